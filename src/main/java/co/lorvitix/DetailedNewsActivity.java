/*
 * Lets a user post a new thread, made of a title and a topic, to the forum whose id arrives in the
 * forum_id intent extra. The add button copies both fields, clears msg and starts GetData. Its
 * background step posts user, forum, title and topic and stores the reply's response string in
 * msg. onPostExecute then clears the fields and shows that string, or shows a network error when
 * msg is still null. Without a stored user id the button is disabled from the start.
 */
package co.lorvitix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailedNewsActivity extends Activity {

	private SharedPreferences prefs;

	private String forum_id;

	private String userId;

	private String msg;

	private String title;

	private String topic;

	private EditText titleField;

	private EditText topicField;

	private Button addThread;
	
	
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed_news);

		forum_id = getIntent().getStringExtra("forum_id");

		prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		userId = prefs.getString("userid", "-1");
		
		titleField = (EditText) findViewById(R.id.titlefield);
		topicField = (EditText) findViewById(R.id.topicfield);
		addThread = (Button) findViewById(R.id.add);
		// "-1" is the fallback from the preferences lookup above, meaning no user id is stored.
		if (userId.equals("-1")) {
			Toast.makeText(getApplicationContext(),"Login to add new Thread",Toast.LENGTH_SHORT).show();
			addThread.setEnabled(false);
		}
		addThread.setOnClickListener(
				new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Both fields are sent as typed, empty ones included.
						title=titleField.getText().toString();
						topic=topicField.getText().toString();
						// Cleared so a post that fails, which leaves msg untouched, is shown as a
						// network error.
						msg=null;
						getFeeds();
					}}
				
				);
		

	}

	private void getFeeds(){
		GetData getD=new GetData();
		getD.execute();
	}
	/* posts the new thread to the server */
	public void feedsFromServer(){

		// Runs on the background thread. Exceptions are printed and swallowed, so msg stays null
		// on any failure.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://pharmacy-app.example/app/webservice/add_topics.php");
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", userId));
			nameValuePairs.add(new BasicNameValuePair("forum_id", forum_id));
			nameValuePairs.add(new BasicNameValuePair("title", title));
			nameValuePairs.add(new BasicNameValuePair("topic", topic));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer result = new StringBuffer();
			String line = "";

			while ((line = rd.readLine()) != null)
			{   

				result.append(line);
			}
			/// parsing server response in json format 
			System.out.println("----------------"+result.toString());
			JSONObject json=new JSONObject(result.toString());
			// The top-level response value, read as a string, is the text the toast later shows.
			msg=json.getString("response");

		}
		catch (ClientProtocolException e){
			System.out.println("ClientProtocolException--"+e);
		} catch (IOException e)  {

			System.out.println("IOException--"+e);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes a View, the signature a layout onClick attribute needs, and closes the screen.
	 */
	public void cancelActivity(View v){
		finish();
	}
	/**
	 * Runs the post off the main thread and reports the outcome. It takes no arguments and reads
	 * the fields set by the click handler.
	 */
	public class GetData extends AsyncTask<Void, Void, Void>{

		public GetData(){
			System.out.println("---------------------------3");
		}

		@Override 
		protected Void doInBackground(Void... params) {
			feedsFromServer();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (msg != null) {
				// Fields are cleared only when a reply arrives, so a failed post keeps the typed
				// text for another try.
				titleField.setText("");
				topicField.setText("");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
