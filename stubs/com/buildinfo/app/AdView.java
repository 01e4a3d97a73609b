/* Stand-in for the ad service's banner view: a plain empty view that shows no ad (see README). */
package com.buildinfo.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* no ad is shown, so the banner takes no room */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}

	public void setAdListener(AdListener.BannerAdListener listener) {
		listener.noAdAvailableListener();
	}
}
