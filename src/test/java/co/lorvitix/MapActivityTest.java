/*
 * Robolectric tests drive MapActivity, started through Host, and check its pins, search, type
 * filters, distance bar, map-type drawer, info window with route, pin details and bottom bar. Pins
 * and map state are read through Host's markers and map helpers and, by reflection, from private
 * fields of the map and its model objects (zoom, mapType, polylines, options), so those field
 * names must stay as they are. Pins and pictures arrive after the action that asks for them, so
 * each test waits on a condition with waitFor. The server's down flag makes the next requests
 * fail, which the app reports as a Network Error toast.
 */
package co.lorvitix;

import static co.lorvitix.Host.map;
import static co.lorvitix.Host.markers;
import static co.lorvitix.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	/* the start: the pins near the location stand on the map, nearest first; the README's start command prints them */
	@Test
	public void start() throws Exception {
		MapActivity activity = Host.startMap();
		List<Marker> markers = markers(activity);
		for (Marker marker : markers) {
			System.out.println("Pin on the map: " + marker.getTitle() + " - " + marker.getSnippet());
		}
		// A height above zero shows the layout was measured and the view switcher got room on
		// screen.
		assertTrue(activity.findViewById(R.id.viewSwitcher).getHeight() > 0);
		// Exactly three pins load at start, and index 0 must be Green Leaf Store with its
		// description as the snippet.
		assertEquals(3, markers.size());
		assertEquals("Green Leaf Store", markers.get(0).getTitle());
		assertEquals("Organic goods and herbs", markers.get(0).getSnippet());
		// The icon colour is sampled at pixel (5,5): the first pin's icon is rgb(211,47,47) and
		// the second's is rgb(56,142,60), so these two pins get differently coloured icons.
		assertEquals(Color.rgb(211, 47, 47), icon(markers.get(0)).getPixel(5, 5));
		assertEquals(Color.rgb(56, 142, 60), icon(markers.get(1)).getPixel(5, 5));
	}

	@Test
	public void withoutNetworkTheDialogTellsSo() {
		Host.assertOfflineDialog(MapActivity.class);
	}

	@Test
	public void searchAddsThePinsThatHoldTheTextOrSaysNone() throws Exception {
		MapActivity activity = Host.startMap();
		View drawer = activity.findViewById(R.id.drawer1);
		// A click on the spinner shows the drawer before the search text is typed.
		activity.findViewById(R.id.spinner1).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		((EditText) activity.findViewById(R.id.editText1)).setText("HERBS");
		// The search text is upper case while the snippet says herbs, so the match ignores case.
		// The found pin is added after the three start pins, as index 3, rather than replacing
		// them.
		activity.findViewById(R.id.button11).performClick();
		waitFor(() -> markers(activity).size() == 4);
		assertEquals("Green Leaf Store", markers(activity).get(3).getTitle());
		assertEquals(View.GONE, drawer.getVisibility());

		((EditText) activity.findViewById(R.id.editText1)).setText("volcano");
		activity.findViewById(R.id.button11).performClick();
		// A text that no pin holds gives the No Record Found toast and leaves the four pins on the
		// map.
		waitFor(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, markers(activity).size());
	}

	@Test
	public void filtersShowOnlyThatType() throws Exception {
		MapActivity activity = Host.startMap();
		activity.findViewById(R.id.in_nature_btn).performClick();
		// A filter clears the map at once, before the pins of that type arrive, so the empty check
		// must come before the wait.
		assertTrue(markers(activity).isEmpty());
		waitFor(() -> markers(activity).size() == 2);
		assertEquals("Pine Ridge Trail", markers(activity).get(0).getTitle());
		assertEquals("Lakeside Meadow", markers(activity).get(1).getTitle());

		activity.findViewById(R.id.store_btn).performClick();
		// A second filter replaces the first filter's pins, so two pins become one.
		waitFor(() -> markers(activity).size() == 1);
		assertEquals("Green Leaf Store", markers(activity).get(0).getTitle());
	}

	@Test
	public void distanceZoomsAndReloadsOnRelease() throws Exception {
		MapActivity activity = Host.startMap();
		SeekBar seekBar = activity.findViewById(R.id.seekBar1);
		// The stub map's zoom field is read before the bar moves, so the later checks compare
		// against it.
		float zoom = ReflectionHelpers.getField(map(activity), "zoom");
		seekBar.setProgress(300);
		// Progress 300 shows as 400 in the label.
		assertEquals("400", ((TextView) activity.findViewById(R.id.textView4)).getText().toString());
		// Raising the bar zooms in by exactly one level, as the stub's zoomIn adds 1 to zoom.
		assertEquals(zoom + 1, (float) ReflectionHelpers.getField(map(activity), "zoom"), 0);
		seekBar.setProgress(100);
		// Going back to 100 returns to the start zoom, so lowering the bar undoes the earlier
		// step.
		assertEquals(zoom, (float) ReflectionHelpers.getField(map(activity), "zoom"), 0);

		// setProgress only reports a change, not a release, so the test takes the listener from
		// the SeekBar's private field and calls onStopTrackingTouch itself.
		SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(seekBar, "mOnSeekBarChangeListener");
		listener.onStopTrackingTouch(seekBar);
		// Release empties the map first, and then the three pins reload.
		assertTrue(markers(activity).isEmpty());
		waitFor(() -> markers(activity).size() == 3);
	}

	@Test
	public void drawerTogglesAndMapTypeButtonsSetTheTypeAndCloseIt() throws Exception {
		MapActivity activity = Host.startMap();
		View spinner = activity.findViewById(R.id.spinner1);
		View drawer = activity.findViewById(R.id.drawer1);
		// The array is indexed by tag minus one, and its order differs from the constants' values,
		// so tag 4 must give HYBRID (4) and tag 5 must give TERRAIN (3).
		int[] types = { GoogleMap.MAP_TYPE_NONE, GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE,
				GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_TERRAIN };
		for (int tag = 1; tag <= 5; tag++) {
			spinner.performClick();
			assertEquals(View.VISIBLE, drawer.getVisibility());
			drawer.findViewWithTag(String.valueOf(tag)).performClick();
			assertEquals(types[tag - 1], (int) ReflectionHelpers.getField(map(activity), "mapType"));
			assertEquals(View.GONE, drawer.getVisibility());
		}
		spinner.performClick();
		// Two clicks open and then close the drawer, so the spinner toggles it.
		spinner.performClick();
		assertEquals(View.GONE, drawer.getVisibility());
	}

	/* a marker's window, then a touch on its Get Directions button draws the route */
	@Test
	public void infoWindowAndRoute() throws Exception {
		MapActivity activity = Host.startMap();
		Marker store = markers(activity).get(0);
		// The stub calls the app's marker listener and, when there is none or it returns false,
		// shows the info window through the adapter.
		map(activity).performMarkerClick(store);
		MapWrapperLayout wrapper = activity.findViewById(R.id.map_relative_layout);
		// This is the window the wrapper keeps, read from its private infoWindow field.
		View window = ReflectionHelpers.getField(wrapper, "infoWindow");
		assertEquals("Green Leaf Store", ((TextView) window.findViewById(R.id.title)).getText().toString());
		assertEquals("Organic goods and herbs", ((TextView) window.findViewById(R.id.artist)).getText().toString());
		assertEquals(View.VISIBLE, window.findViewById(R.id.myRatingBar).getVisibility());
		ImageView image = window.findViewById(R.id.dp_image);
		// The picture loads later, and the wait ends when its pixel (1,1) is rgb(198,40,40).
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) == Color.rgb(198, 40, 40));

		View button = window.findViewById(R.id.getDirections);
		// The test starts at the button's centre and adds the left and top of each view up to the
		// window, which gives that centre in the window's own coordinates.
		int x = button.getWidth() / 2, y = button.getHeight() / 2;
		for (View v = button; v != window; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		// The window is expected to sit centred over the marker's screen point with its bottom
		// 59dp above it. For example, a centre at (50,20) in a 200x100 window over a marker at
		// (300,400), where 59dp is 59px, gives a touch at (250,261). If the window is placed
		// otherwise, the touch misses the button.
		Point point = map(activity).getProjection().toScreenLocation(store.getPosition());
		x += point.x - window.getWidth() / 2;
		y += point.y - window.getHeight() - MapActivity.getPixelsFromDp(activity, 59);
		long now = SystemClock.uptimeMillis();
		// The tap runs first with the server down, expecting Network Error, and then with it up,
		// expecting the route's destination pin as a fourth marker.
		for (boolean down : new boolean[] { true, false }) {
			Host.server().down = down;
			wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
			// This advances the paused main looper by 200 ms, so that tasks the tap posted with a
			// delay run before the wait.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			waitFor(() -> down ? "Network Error".equals(ShadowToast.getTextOfLatestToast()) : markers(activity).size() == 4);
		}
		Marker destination = markers(activity).get(3);
		// The destination pin sits at latitude 28.62, the same latitude the details test shows for
		// the store.
		assertEquals("Destination", destination.getTitle());
		assertEquals(28.62, destination.getPosition().latitude, 0);
		List<Object> lines = ReflectionHelpers.getField(map(activity), "polylines");
		// The first line drawn must have two points, starting at latitude 28.6 and ending at
		// longitude 77.22.
		List<LatLng> points = ReflectionHelpers.getField(lines.get(0), "points");
		assertEquals(2, points.size());
		assertEquals(28.6, points.get(0).latitude, 0);
		assertEquals(77.22, points.get(1).longitude, 0);
	}

	@Test
	public void infoWindowClickOpensThePinsDetails() throws Exception {
		MapActivity activity = Host.startMap();
		map(activity).performMarkerClick(markers(activity).get(0));
		// The stub passes on the marker whose window is shown, so the marker click above must come
		// first.
		map(activity).performInfoWindowClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Robolectric does not start the next activity itself, so the intent the map sent is used
		// to build the details screen.
		AddPinActivity details = Robolectric.buildActivity(AddPinActivity.class, intent).setup().get();
		assertEquals("Green Leaf Store", ((TextView) details.findViewById(R.id.pin_name)).getText().toString());
		assertEquals("Organic goods and herbs",
				((TextView) details.findViewById(R.id.pin_description)).getText().toString());
		assertEquals("28.62,77.22", ((TextView) details.findViewById(R.id.pin_location)).getText().toString());
		LinearLayout images = details.findViewById(R.id.pin_images);
		// Five image views are added and the fifth's picture arrives later, so both waits are
		// needed before its colour is read.
		waitFor(() -> images.getChildCount() == 5);
		waitFor(() -> ((ImageView) images.getChildAt(4)).getDrawable() != null);
		assertEquals(Color.rgb(239, 108, 0),
				((BitmapDrawable) ((ImageView) images.getChildAt(4)).getDrawable()).getBitmap().getPixel(1, 1));
		// When the screen is built again from the same intent with the server down, the details
		// load gives Network Error.
		Host.server().down = true;
		Robolectric.buildActivity(AddPinActivity.class, intent).setup();
		waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bottomBarOpensNewsAndProfileAndBackGoesHome() throws Exception {
		MapActivity activity = Host.startMap();
		activity.findViewById(R.id.news).performClick();
		// getNextStartedActivity takes the started intents in order, so news is checked before
		// profile.
		assertEquals(NewsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.profile).performClick();
		assertEquals(Signup.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onBackPressed();
		// Back starts the home screen instead of finishing, so the activity stays.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());
	}

	private static Bitmap icon(Marker marker) {
		// The bitmap is dug out through fields named options, icon and bitmap, which must match
		// the model classes.
		Object options = ReflectionHelpers.getField(marker, "options");
		return ReflectionHelpers.getField(ReflectionHelpers.getField(options, "icon"), "bitmap");
	}
}
