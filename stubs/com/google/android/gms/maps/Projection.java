/* Stand-in for Google Play services' projection (see README): Web Mercator around the camera's target, the target at the view's centre. */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {

	private final LatLng target;
	private final double scale;
	private final int width, height;

	Projection(LatLng target, float zoom, int width, int height) {
		this.target = target;
		// Bearing and tilt are ignored here; Play services applies them.
		this.scale = 256 * Math.pow(2, zoom);
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round((x(location) - x(target)) * scale) + width / 2,
				(int) Math.round((y(location) - y(target)) * scale) + height / 2);
	}

	private static double x(LatLng location) {
		return (location.longitude + 180) / 360;
	}

	private static double y(LatLng location) {
		double sin = Math.sin(Math.toRadians(location.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
