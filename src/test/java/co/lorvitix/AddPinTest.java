/*
 * Robolectric tests of adding a pin from MapActivity against StandInServer. They cover picking
 * gallery photos through CustomGalleryActivity, taking one with the camera, cancelling, and the
 * form's checks for missing fields. MediaStoreProvider answers media store queries, so the picker
 * sees exactly the rows a test adds. openForm starts the map through Host, confirms the Add Pin
 * dialog and checks that the form shows. send fills and submits the form, waits for the approval
 * toast, and returns the pin the server recorded under that name.
 */
package co.lorvitix;

import static co.lorvitix.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.ViewSwitcher;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddPinTest {

	/* the device's media store, holding the images the test puts there */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Every query gets this same cursor, whatever the uri, projection or order. Its only
		 * column is DATA, which CustomGalleryActivity reads as column 0.
		 */
		final MatrixCursor images = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return images;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void addAPinWithPhotosFromTheGallery() throws Exception {
		MapActivity activity = openForm();
		// The form keeps the latitude Host placed the device at, so the pin later carries 28.6 and
		// 77.2.
		assertEquals("28.6", activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("lat", ""));
		MediaStoreProvider media = new MediaStoreProvider();
		media.images.addRow(new Object[] { photo("lake.png") });
		media.images.addRow(new Object[] { photo("trail.png") });
		// Registered under the media authority, so the picker's MediaStore.Images query lands
		// here. The photos are copied to external storage first, so their paths exist when
		// ImageLoader opens them.
		ShadowContentResolver.registerProviderInternal("media", media);

		activity.findViewById(R.id.button2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// Resolving the intent checks that the manifest maps the pick action to
		// CustomGalleryActivity. The picker is then built by hand from the same intent, since a
		// started activity is only recorded, not run.
		assertEquals(CustomGalleryActivity.class.getName(),
				activity.getPackageManager().resolveActivity(pick.intent, 0).activityInfo.name);
		CustomGalleryActivity picker = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(pick.intent)).setup().get();
		GridView pickerGrid = picker.findViewById(R.id.gridGallery);
		assertEquals(2, pickerGrid.getAdapter().getCount());
		// Tapping 0, then 1 twice, leaves only image 0 selected, so one path comes back and the
		// form's grid shows one image.
		pickerGrid.performItemClick(null, 0, 0);
		pickerGrid.performItemClick(null, 1, 1);
		pickerGrid.performItemClick(null, 1, 1);
		picker.findViewById(R.id.btnGalleryOk).performClick();
		// The picker's result intent is fed back to MapActivity as the answer to the request it
		// made.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(1, ((GridView) activity.findViewById(R.id.gridGallery)).getAdapter().getCount());

		// Type index 1 of the two-entry spinner reaches the server as Store, and the new pin is
		// not yet approved.
		StandInServer.Pin pin = send(activity, "Quiet Pond", "Still water", 1);
		assertFalse(pin.approved);
		assertEquals("Still water", pin.description);
		assertEquals("Store", pin.type);
		assertEquals(28.6, pin.latitude, 0);
		assertEquals(77.2, pin.longitude, 0);
		assertEquals(1, pin.images.size());
	}

	/* the test plays the camera: it writes the picture where the app asked for it */
	@Test
	public void aPhotoFromTheCameraBecomesThePinsImage() throws Exception {
		// External storage is mounted so the file named in EXTRA_OUTPUT can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MapActivity activity = openForm();
		activity.findViewById(R.id.buttongetpic).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the picture to the path the app asked for, and returns no data intent,
		// so the app must use the file it named.
		Files.copy(Paths.get("stubs/standin/images/lake.png"), Paths.get(output.getPath()));
		shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);

		StandInServer.Pin pin = send(activity, "Camera Spot", "Seen by the camera", 0);
		// Type index 0 reaches the server as In-Nature.
		assertEquals("In-Nature", pin.type);
		assertEquals(1, pin.images.size());
	}

	@Test
	public void cancelKeepsTheMapAndAnIncompleteFormIsRefused() throws Exception {
		MapActivity activity = Host.startMap();
		ViewSwitcher switcher = activity.findViewById(R.id.viewSwitcher);
		activity.findViewById(R.id.button1).performClick();
		// Cancelling the Add Pin dialog leaves the switcher on child 0, the map.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, switcher.getDisplayedChild());

		activity = openForm();
		activity.findViewById(R.id.button12).performClick();
		// Each press with a field still empty names the first missing one, in the order location,
		// description, images.
		assertEquals("Fill loaction first", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.editText11)).setText("Somewhere");
		activity.findViewById(R.id.button12).performClick();
		assertEquals("Fill Description first", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.editText2)).setText("Something");
		activity.findViewById(R.id.button12).performClick();
		assertEquals("Add Images also", ShadowToast.getTextOfLatestToast());
		// Back from the form returns the switcher to child 0, the map.
		activity.onBackPressed();
		assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.viewSwitcher)).getDisplayedChild());
	}

	/* the map, Add Pin, OK: the pin form */
	private static MapActivity openForm() throws Exception {
		MapActivity activity = Host.startMap();
		activity.findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewSwitcher) activity.findViewById(R.id.viewSwitcher)).getDisplayedChild());
		// The type spinner offers exactly two entries, which are the indexes send uses.
		assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner11)).getAdapter().getCount());
		return activity;
	}

	private static String photo(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// Files.copy without options throws when the target already exists, so each name can be
		// copied only once per storage directory.
		Files.copy(Paths.get("stubs/standin/images", name), file.toPath());
		return file.getPath();
	}

	/* fills the form, sends it, and gives the pin that the stand-in then holds */
	private static StandInServer.Pin send(MapActivity activity, String name, String description, int type)
			throws Exception {
		((EditText) activity.findViewById(R.id.editText11)).setText(name);
		((EditText) activity.findViewById(R.id.editText2)).setText(description);
		((Spinner) activity.findViewById(R.id.spinner11)).setSelection(type);
		activity.findViewById(R.id.button12).performClick();
		// The approval toast shows the upload finished; waitFor keeps idling the main looper so
		// the background task's result can post.
		waitFor(() -> "Please wait for your pin to be approved by admin".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.viewSwitcher)).getDisplayedChild());
		// Pins are matched by name, and the first match is returned.
		for (StandInServer.Pin pin : Host.server().pins) {
			if (pin.name.equals(name)) {
				return pin;
			}
		}
		throw new AssertionError(name + " not on the server");
	}
}
