/*
 * Lists the user's friends inside the Signup activity group and opens a chat with the one tapped.
 * onCreate reads the stored userid (-1 when absent) and starts GetData, whose background
 * feedsFromServer posts it and fills msg, friendIdArray and nameArray from the reply.
 * onPostExecute then branches on msg: null means the request or parsing failed, No Friends Found
 * is shown as a toast, and anything else fills the list with nameArray. A tap passes the friend id
 * at the same index to ChatActivity, shown in the parent's Message slot.
 */
package co.lorvitix;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* inside the Signup group: the users to chat with */
public class Friends extends ListActivity {

	private Signup parentActivity;
	private String userId;
	private String msg;
	private String[] friendIdArray;
	private String[] nameArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen must run as a child of Signup, since list taps call replaceContentView on
		// this parent.
		parentActivity = (Signup) this.getParent();
		userId = getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("userid", "-1");
		new GetData().execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(parentActivity, ChatActivity.class);
		// Positions line up with friendIdArray because the list shows nameArray, and both arrays
		// are filled index by index from the reply.
		intent.putExtra("friend_id", friendIdArray[position]);
		parentActivity.replaceContentView("Message", intent);
	}

	public void feedsFromServer() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"http://pharmacy-app.example/app/webservice/fetch_friends.php");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", userId));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			JSONObject json = new JSONObject(EntityUtils.toString(
					response.getEntity())).getJSONObject("response");
			msg = json.getString("message");
			if (!msg.equals("No Friends Found")) {
				JSONArray ids = json.getJSONArray("friend_id");
				JSONArray names = json.getJSONArray("username");
				// Both arrays are sized by friend_id, and the username array is read at the same
				// indexes, so the two reply arrays are taken as parallel.
				friendIdArray = new String[ids.length()];
				nameArray = new String[ids.length()];
				for (int i = 0; i < ids.length(); i++) {
					friendIdArray[i] = ids.getString(i);
					nameArray[i] = names.getString(i);
				}
			}
		} catch (IOException e) {
			System.out.println("IOException--" + e);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class GetData extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			feedsFromServer();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (msg == null) {
				Toast.makeText(getApplicationContext(), "Network Error",
						Toast.LENGTH_SHORT).show();
			} else if (msg.equals("No Friends Found")) {
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
			} else {
				setListAdapter(new ArrayAdapter<String>(Friends.this,
						android.R.layout.simple_list_item_1, nameArray));
			}
		}
	}
}
