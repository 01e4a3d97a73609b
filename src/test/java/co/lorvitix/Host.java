package co.lorvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/* The host's part of the tests: the stand-in server, the device's location, the ActivityGroup's needs. */
public class Host {

	/* Robolectric keeps its own parent field; an ActivityGroup's child needs the real one */
	@Implements(Activity.class)
	public static class ParentShadow extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			// Set by LocalActivityManager when Signup starts a child. Friends and Message cast it
			// to Signup.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	public static StandInServer server() throws Exception {
		StandInServer server = StandInServer.start();
		// down is cleared so an outage from an earlier test does not carry over.
		server.down = false;
		return server;
	}

	/* lets the main looper and the app's background work run until the condition holds */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 20 ms, about ten seconds. Idling the main looper each round lets
		// onPostExecute and the toasts run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Checked once more, so a condition met in the last round still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/* LocalActivityManager fails on SDK 35 while the SDK-sandbox flag is on */
	public static void allowActivityGroups() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// The flags are swapped statically, so this must be called before a group screen is
		// created.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/* with no network the screen says so in a dialog */
	public static Activity assertOfflineDialog(Class<? extends Activity> screen) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what ConnectionDetector reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		assertEquals("Internet Connection Error",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		return activity;
	}

	/* the device stands at this place, GPS on */
	public static void locate(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
	}

	/* MapActivity started near the seed's pins, once its pins stand on the map */
	public static MapActivity startMap() throws Exception {
		server();
		locate(28.6, 77.2);
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		// Markers on the map show that the pin fetch has finished.
		waitFor(() -> !markers(activity).isEmpty());
		return activity;
	}

	public static GoogleMap map(Activity activity) {
		// Read by field name, so renaming googleMap or markers breaks these helpers.
		return ReflectionHelpers.getField(activity, "googleMap");
	}

	public static List<Marker> markers(Activity activity) {
		return ReflectionHelpers.getField(map(activity), "markers");
	}
}
