package co.lorvitix;

import static co.lorvitix.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void listDetailCommentAndBack() throws Exception {
		StandInServer server = Host.server();
		// The name stored here is the one shown as the author of the comments below.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("user_name", "ben")
				.commit();
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listView1);
		// The adapter appears only once the feed has loaded, so the test waits for it and then
		// expects two entries.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// A fresh row is made for position 0 instead of reading one on screen.
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("Trail reopens", text(item, R.id.textView1));
		assertEquals("The ridge trail is open again", text(item, R.id.textView2));
		ImageView image = item.findViewById(R.id.imagenews1);
		// The row's picture loads later, and the wait ends when its pixel (1,1) turns
		// rgb(106,27,154).
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) == Color.rgb(106, 27, 154));

		// Position 1 is clicked, so the detail page must show the second entry's title, not the
		// title of the row passed in.
		list.performItemClick(item, 1, 1);
		ViewSwitcher switcher = activity.findViewById(R.id.viewSwitcher);
		// The switcher moves to its second child, the detail page.
		assertEquals(1, switcher.getDisplayedChild());
		View detail = switcher.getCurrentView();
		waitFor(() -> text(detail, R.id.news).equals("Stores on the map"));
		assertEquals("Stores can now be added as pins, with photos.", text(detail, R.id.overviewText));
		TableLayout comments = activity.findViewById(R.id.index);
		assertEquals(0, comments.getChildCount());

		((EditText) activity.findViewById(R.id.comment)).setText("Good to know");
		activity.findViewById(R.id.addComment).performClick();
		// The field is cleared at once, before the server answers.
		assertEquals("", text(detail, R.id.comment));
		// Each comment adds two table rows, and the first of them carries the author in title and
		// the text in artist.
		waitFor(() -> comments.getChildCount() == 2);
		assertEquals("Comment added successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("ben", text(comments.getChildAt(0), R.id.title));
		assertEquals("Good to know", text(comments.getChildAt(0), R.id.artist));

		((EditText) activity.findViewById(R.id.comment)).setText("Thanks");
		activity.findViewById(R.id.addComment).performClick();
		// A second comment is appended after the first, at rows 2 and 3, while the first stays at
		// row 0.
		waitFor(() -> comments.getChildCount() == 4 && text(comments.getChildAt(2), R.id.artist).equals("Thanks"));
		assertEquals("Good to know", text(comments.getChildAt(0), R.id.artist));

		server.down = true;
		((EditText) activity.findViewById(R.id.comment)).setText("Lost?");
		activity.findViewById(R.id.addComment).performClick();
		waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed send, the text stays in the field so it can be sent again.
		assertEquals("Lost?", text(detail, R.id.comment));
		server.down = false;

		// The first back returns from the detail page to the list, and only a second back starts
		// the home screen.
		activity.onBackPressed();
		assertEquals(0, switcher.getDisplayedChild());
		activity.onBackPressed();
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void anUnreadableFeedOrNoNetworkIsTold() throws Exception {
		StandInServer server = Host.server();
		// The feed is copied, emptied while holding the server's lock, and restored in finally so
		// other tests still get it.
		List<StandInServer.News> news = new ArrayList<StandInServer.News>(server.news);
		synchronized (server) {
			server.news.clear();
		}
		try {
			Robolectric.buildActivity(NewsActivity.class).setup();
			// An empty feed is reported with the same Network Error toast as a failed request.
			waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			synchronized (server) {
				server.news.addAll(news);
			}
		}
		Activity offline = Host.assertOfflineDialog(NewsActivity.class);
		// Back on the offline screen also starts the home screen.
		offline.onBackPressed();
		assertTrue(shadowOf(offline).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void aSignedUpUserAddsAThread() throws Exception {
		StandInServer server = Host.server();
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("userid", "2").commit();
		Activity activity = thread();
		((EditText) activity.findViewById(R.id.titlefield)).setText("Best trails");
		((EditText) activity.findViewById(R.id.topicfield)).setText("Which ones do you like?");
		server.down = true;
		activity.findViewById(R.id.add).performClick();
		waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
		// A failed add keeps the typed title.
		assertEquals("Best trails", text(activity.getWindow().getDecorView(), R.id.titlefield));
		server.down = false;
		activity.findViewById(R.id.add).performClick();
		waitFor(() -> "Thread added successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(activity.getWindow().getDecorView(), R.id.titlefield));
		assertEquals("", text(activity.getWindow().getDecorView(), R.id.topicfield));
		// The server records the new thread as user id, forum id from the intent, title and topic.
		assertArrayEquals(new String[] { "2", "7", "Best trails", "Which ones do you like?" },
				server.topics.get(server.topics.size() - 1));
	}

	@Test
	public void withoutSignUpAddIsDisabledAndCancelCloses() {
		Activity activity = thread();
		// Without a userid, the screen says so at once and disables Add.
		assertEquals("Login to add new Thread", ShadowToast.getTextOfLatestToast());
		View add = activity.findViewById(R.id.add);
		assertFalse(add.isEnabled());
		((ViewGroup) add.getParent()).getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
	}

	/* the host starts the new-thread screen with a forum id */
	private static Activity thread() {
		// forum_id "7" is what the server stores as the thread's second field.
		Intent intent = new Intent().putExtra("forum_id", "7");
		return Robolectric.buildActivity(DetailedNewsActivity.class, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
