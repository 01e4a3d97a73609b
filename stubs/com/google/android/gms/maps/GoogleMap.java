/*
 * Stand-in for Google Play services' map (see README): a plain map that keeps its markers, lines, camera
 * and type, and draws no tiles. performMarkerClick and performInfoWindowClick are what a tap does on a real map.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	private final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private int mapType = MAP_TYPE_NORMAL;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	private boolean myLocationEnabled;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private Marker shownMarker;

	GoogleMap(View view) {
		this.view = view;
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		shownMarker = null;
	}

	/**
	 * This stub applies the move at once with no limit on zoom, unlike the Maps SDK, which
	 * animates the move and keeps zoom between the map's minimum and maximum.
	 */
	public void animateCamera(CameraUpdate update) {
		if (update.target == null) {
			zoom += update.zoom;
		} else {
			target = update.target;
			zoom = update.zoom;
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public Projection getProjection() {
		return new Projection(target, zoom, view.getWidth(), view.getHeight());
	}

	/* lays out the window that the adapter gives for the marker, as a map does before it shows it */
	public void showInfoWindow(Marker marker) {
		View window = infoWindowAdapter.getInfoWindow(marker);
		// If getInfoContents also gives null, the measure below throws in this stub, unlike the
		// Maps SDK, which then shows its default window.
		if (window == null) {
			window = infoWindowAdapter.getInfoContents(marker);
		}
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		window.measure(unspecified, unspecified);
		window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
		shownMarker = marker;
	}

	public boolean isInfoWindowShown(Marker marker) {
		return marker == shownMarker;
	}

	public void performMarkerClick(Marker marker) {
		if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
			marker.showInfoWindow();
		}
	}

	public void performInfoWindowClick() {
		onInfoWindowClickListener.onInfoWindowClick(shownMarker);
	}
}
