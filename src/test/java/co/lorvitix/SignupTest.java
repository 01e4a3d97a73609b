/*
 * Robolectric tests of Signup, an activity group whose local activity manager shows one child
 * screen at a time: Message after sign-up, then My Messages, Friends and Chat. current() gives the
 * child on screen and click() presses a view inside it, so each step acts on whatever screen the
 * previous step opened. A user id is the 1-based position of the name in the server's user list,
 * kept with the name in the prefs file. Writing a userid before building Signup makes it open as
 * that user. Failures are forced with the server's down flag and seen as Network Error toasts.
 */
package co.lorvitix;

import static co.lorvitix.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

	private StandInServer server;

	@Before
	public void host() throws Exception {
		server = Host.server();
		Host.allowActivityGroups();
	}

	@Test
	public void signUpStoresTheUserAndShowsMessage() throws Exception {
		Signup group = Robolectric.buildActivity(Signup.class).setup().get();
		group.findViewById(R.id.signup).performClick();
		// An empty name is turned away with a toast.
		assertEquals("Enter a user name first", ShadowToast.getTextOfLatestToast());
		((EditText) group.findViewById(R.id.user_name)).setText("dana");
		server.down = true;
		group.findViewById(R.id.signup).performClick();
		// A failed sign-up gives Network Error, and the same button is pressed again once the
		// server is back.
		waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
		server.down = false;
		group.findViewById(R.id.signup).performClick();
		waitFor(() -> current(group) instanceof Message);
		SharedPreferences prefs = group.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// The stored userid is the name's index plus one: for example, index 2 in users gives "3".
		assertEquals(String.valueOf(server.users.indexOf("dana") + 1), prefs.getString("userid", ""));
		assertEquals("dana", prefs.getString("user_name", ""));

		Signup again = Robolectric.buildActivity(Signup.class).setup().get();
		// With the user already in the prefs, a new Signup opens straight at Message.
		assertTrue(current(again) instanceof Message);
	}

	/* erin writes to asha through My Messages, Friends and Chat; asha finds it in her My Messages */
	@Test
	public void messaging() throws Exception {
		Signup group = signUp("erin");
		server.down = true;
		click(group, R.id.my_messages);
		// Opening My Messages with the server down reports Network Error.
		waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
		server.down = false;
		click(group, R.id.button1);
		click(group, R.id.my_messages);
		assertTrue(current(group) instanceof MyMessagesActivity);
		// erin has no messages yet, and a toast says so.
		waitFor(() -> "You have no messages".equals(ShadowToast.getTextOfLatestToast()));
		click(group, R.id.button1);
		assertTrue(current(group) instanceof Message);
		click(group, R.id.my_messages);
		// button2 on My Messages opens Friends.
		click(group, R.id.button2);
		ListView friends = ((Friends) current(group)).getListView();
		waitFor(() -> friends.getAdapter() != null);
		server.down = true;
		// The server goes down before the pick, so Chat's conversation load fails;
		// performItemClick needs no row view here.
		friends.performItemClick(null, position(friends.getAdapter(), "asha"), 0);
		ChatActivity chat = (ChatActivity) current(group);
		// asha's friend_id is 1, so she is first in the server's user list.
		assertEquals("1", chat.getIntent().getStringExtra("friend_id"));
		// The wait ends when the loading dialog closes. Only then is the toast checked, and the
		// conversation still has no adapter.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
		ListView conversation = chat.findViewById(R.id.listView1);
		assertNull(conversation.getAdapter());

		int sent = server.messages.size();
		click(group, R.id.addComment);
		// An empty message is not sent, so the server's message count stays the same.
		assertEquals(sent, server.messages.size());
		((EditText) chat.findViewById(R.id.comment)).setText("Hello asha");
		// This clears the earlier Network Error toast, so the wait below sees the toast from this
		// send.
		ShadowToast.reset();
		click(group, R.id.addComment);
		waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
		// The text stays in the field after a failed send.
		assertEquals("Hello asha", ((EditText) chat.findViewById(R.id.comment)).getText().toString());
		server.down = false;
		click(group, R.id.addComment);
		// The adapter is set once the conversation reloads after a successful send.
		waitFor(() -> conversation.getAdapter() != null);
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) chat.findViewById(R.id.comment)).getText().toString());
		assertEquals("Hello asha", conversation.getAdapter().getItem(0));
		// The last row names the sender, erin, in its title.
		assertEquals("erin", text(conversation.getAdapter(), R.id.title));
		click(group, R.id.button1);
		// button1 on Chat goes back to Friends.
		assertTrue(current(group) instanceof Friends);

		// Writing userid 1 makes the next Signup open as asha without signing up.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("userid", "1").commit();
		Signup asha = Robolectric.buildActivity(Signup.class).setup().get();
		click(asha, R.id.my_messages);
		ListView mine = current(asha).findViewById(R.id.listView1);
		waitFor(() -> mine.getAdapter() != null);
		// erin's message is the last in asha's list, so the newest comes last.
		assertEquals("Hello asha", mine.getAdapter().getItem(mine.getAdapter().getCount() - 1));
		assertEquals("erin", text(mine.getAdapter(), R.id.title));
		server.down = true;
		click(asha, R.id.button2);
		// button2 with the server down reports Network Error from the friends load.
		waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withNoOtherUserFriendsSaysSo() throws Exception {
		// The user list is copied, replaced by the single user solo (id 1), and restored in
		// finally.
		List<String> users = new ArrayList<String>(server.users);
		synchronized (server) {
			server.users.clear();
			server.users.add("solo");
		}
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("userid", "1")
					.commit();
			Signup group = Robolectric.buildActivity(Signup.class).setup().get();
			// send_message on Message opens Friends, which finds no user besides solo.
			click(group, R.id.send_message);
			assertTrue(current(group) instanceof Friends);
			waitFor(() -> "No Friends Found".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			synchronized (server) {
				server.users.clear();
				server.users.addAll(users);
			}
		}
	}

	private static Signup signUp(String name) throws Exception {
		Signup group = Robolectric.buildActivity(Signup.class).setup().get();
		((EditText) group.findViewById(R.id.user_name)).setText(name);
		group.findViewById(R.id.signup).performClick();
		// The helper returns only once Message is the child on screen.
		waitFor(() -> current(group) instanceof Message);
		return group;
	}

	private static Activity current(Signup group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	private static void click(Signup group, int id) {
		current(group).findViewById(id).performClick();
	}

	/**
	 * This returns the first position whose item equals the name, and an AssertionError fails the
	 * test when the name is absent.
	 */
	private static int position(ListAdapter adapter, String item) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (item.equals(adapter.getItem(i))) {
				return i;
			}
		}
		throw new AssertionError(item + " not listed");
	}

	private static String text(ListAdapter adapter, int id) {
		// This builds the last row afresh with no parent and reads one of its text views.
		return ((TextView) adapter.getView(adapter.getCount() - 1, null, null).findViewById(id)).getText().toString();
	}
}
