package co.lorvitix;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/* hands touches on a shown info window to its view, so that its buttons work */
public class MapWrapperLayout extends RelativeLayout {

	private GoogleMap map;
	private int bottomOffsetPixels;
	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * bottomOffsetPixels is the gap between the marker's point and the window's bottom edge.
	 */
	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (marker != null && marker.isInfoWindowShown() && map != null
				&& infoWindow != null) {
			// the window stands centred above the marker, its bottom the offset above it
			Point point = map.getProjection().toScreenLocation(
					marker.getPosition());
			MotionEvent copyEv = MotionEvent.obtain(ev);
			// Moves the touch into the window's own coordinates. Example: the marker is at (500,
			// 800), the window is 200×100 and the offset is 40. A touch at (450, 700) lands at
			// (50, 40).
			copyEv.offsetLocation(-point.x + (infoWindow.getWidth() / 2),
					-point.y + infoWindow.getHeight() + bottomOffsetPixels);
			ret = infoWindow.dispatchTouchEvent(copyEv);
		}
		// A touch the window does not consume still goes to the map.
		return ret || super.dispatchTouchEvent(ev);
	}
}
