/*
 * Registers a user name with the server once, then acts as the container for the messaging
 * screens. On create, a stored userid other than -1 goes straight to Message; otherwise the form
 * is shown. A non-empty name starts GetData, whose background feedsFromServer posts the name and
 * sets msg and userId from the reply. onPostExecute toasts the message, or Network Error, and if a
 * user id came back it saves userid and user_name and shows Message. Child screens such as Friends
 * and Message call replaceContentView here to swap what is shown.
 */
package co.lorvitix;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import org.json.JSONException;
import org.json.JSONObject;

/* signs the user up, then holds the messaging screens */
public class Signup extends ActivityGroup {

	private SharedPreferences prefs;
	private EditText userNameField;
	private String userName;
	private String userId;
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// -1 is the default that both this class and Friends use for no stored id, so any saved
		// value other than -1 counts as signed up.
		if (!prefs.getString("userid", "-1").equals("-1")) {
			replaceContentView("Message", new Intent(this, Message.class));
			return;
		}
		setContentView(R.layout.activity_signup);
		userNameField = (EditText) findViewById(R.id.user_name);
		Button signupButton = (Button) findViewById(R.id.signup);
		signupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userName = userNameField.getText().toString();
				if (userName.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Enter a user name first", Toast.LENGTH_SHORT)
							.show();
				} else {
					new GetData().execute();
				}
			}
		});
	}

	/* starts the intent's screen inside the group and shows it */
	public void replaceContentView(String id, Intent intent) {
		// With FLAG_ACTIVITY_CLEAR_TOP, the local activity manager restarts a screen already
		// running under this id instead of reusing it, so each call shows a fresh child.
		View view = getLocalActivityManager().startActivity(id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		setContentView(view);
	}

	public void feedsFromServer() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"http://pharmacy-app.example/app/webservice/signup.php");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_name", userName));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			JSONObject json = new JSONObject(EntityUtils.toString(
					response.getEntity())).getJSONObject("response");
			msg = json.getString("message");
			// user_id is read after message, so a reply without it still toasts msg but leaves
			// userId null, and no sign-in follows.
			userId = json.getString("user_id");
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
			Toast.makeText(getApplicationContext(),
					msg == null ? "Network Error" : msg, Toast.LENGTH_SHORT)
					.show();
			if (userId != null) {
				// The id is stored before Message is shown, so Friends, opened from it, finds it
				// under userid in the same prefs file.
				prefs.edit().putString("userid", userId)
						.putString("user_name", userName).commit();
				replaceContentView("Message", new Intent(Signup.this,
						Message.class));
			}
		}
	}
}
