package co.lorvitix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/* a drawer whose content shows only while it is open */
public class MultiDirectionSlidingDrawer extends LinearLayout {

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void open() {
		setVisibility(VISIBLE);
	}

	/**
	 * GONE rather than INVISIBLE, so a closed drawer takes no layout space.
	 */
	public void close() {
		setVisibility(GONE);
	}

	public boolean isOpened() {
		return getVisibility() == VISIBLE;
	}
}
