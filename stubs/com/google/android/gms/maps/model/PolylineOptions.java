/* Stand-in for Google Play services' line options (see README): the points, width and colour of a line. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Width and colour start at 0 here; Play services starts them at 10 and opaque black.
	 */
	private float width;
	private int color;

	public PolylineOptions width(float value) {
		width = value;
		return this;
	}

	public PolylineOptions color(int value) {
		color = value;
		return this;
	}

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}
}
