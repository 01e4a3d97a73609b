/*
 * Shows one conversation between the stored user and the friend id passed in the launching intent,
 * and sends new messages into it. onCreate builds the views and starts a fetch. getFeeds runs
 * feedsFromServer off the main thread through GetData. With status 1 it posts the two ids and
 * fills three parallel arrays; with any other status it also posts the typed text and keeps the
 * server's reply in msg. GetData.onPostExecute then reads those shared fields on the main thread,
 * binds a CustumAdapter or shows a toast, and fetches again after a successful send.
 */
package co.lorvitix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.buildinfo.app.AdListener;
import com.buildinfo.app.AdView;
import com.buildinfo.app.Prm;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends Activity implements View.OnClickListener,AdListener {

	/**
	 * Host activity, obtained by casting getParent(), so this screen must run embedded in a
	 * Signup. It supplies replaceContentView for navigation and is the context for the progress
	 * dialog and Prm.
	 */
	private Signup parentActivity ;
	private String userId;
	private SharedPreferences prefs;
	/**
	 * Server reply to a send. It is set to null before each send, so onPostExecute can tell a
	 * parsed reply from a failed request.
	 */
	private String msg;
	private Prm air;
	private AdView adView;
	private ProgressDialog loadingdialog;
	/**
	 * Parallel arrays filled by a status 1 fetch; entry i of each array describes the same
	 * message.
	 */
	private String[] nameArray;
	private String[] messageArray;
	private String[] timeArray;
	/**
	 * The fetch reply's messages string, compared with the literal no-messages text to decide
	 * whether the arrays were filled.
	 */
	private String statusMessage;
	/**
	 * Conversation partner id from the friend_id intent extra, posted with every request.
	 */
	private String friend_id;
	/**
	 * Text captured on the send click and read later by the background post.
	 */
	private String message;
	public String[] messagearray;
	private ListView messageList;
	private EditText addText;
	private Button addTextButton;
	private Button button1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat);

		parentActivity=(Signup) this.getParent();
		prefs=getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// "-1" is the fallback when no user id is stored, and it is then posted as user_id
		// unchanged.
		userId=prefs.getString("userid", "-1");
		air=new Prm(parentActivity, this, true);
		adView = (AdView) findViewById(R.id.news111);
		adView.setAdListener(adlistener);
		friend_id=getIntent().getStringExtra("friend_id");
		setUpView();
		// Dismissed in GetData.onPostExecute once the fetch started on the next line completes.
		loadingdialog=ProgressDialog.show(parentActivity, "Loading...", "Please Wait", true);
		getFeeds("http://pharmacy-app.example/app/webservice/fetch.php",1);
	}

	private void setUpView() {

		button1 = (Button) findViewById(R.id.button1);
		// Switches the host's content to the Friends screen under the "Message" key.
		button1.setOnClickListener(
				new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(parentActivity,Friends.class);
						parentActivity.replaceContentView("Message", intent);
					}});
		messageList = (ListView) findViewById(R.id.listView1);

		addText = (EditText) findViewById(R.id.comment);
		addTextButton = (Button) findViewById(R.id.addComment);
		addTextButton.setOnClickListener(
				new View.OnClickListener(){

					@Override
					public void onClick(View v) {

						message = addText.getText().toString();

						// Only a completely empty box is skipped; whitespace-only text is not
						// empty and is sent.
						if(! message.equals("")){
							// Cleared so a send that fails before parsing still leaves msg null
							// and is reported as a network error.
							msg=null;
							getFeeds("http://pharmacy-app.example/app/webservice/send_message.php",2);
						}
					}


				});

	}
	private void getFeeds(String link,int status){
		// A new GetData is needed per call because an AsyncTask instance can execute only once.
		// The status travels with it to both the request and the result handling.
		GetData getD=new GetData(link, status);
		getD.execute();
	}
	/* status 1 fetches the conversation, any other status sends the typed message */
	public void feedsFromServer(String link,int status){

		// Runs on the background thread and only writes fields, which onPostExecute reads
		// afterwards. Network and JSON exceptions are printed and swallowed, leaving those fields
		// as they were.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(link);
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("user_id", userId));
			nameValuePairs.add(new BasicNameValuePair("friend_id", friend_id));
			// Only sends carry the message text; a fetch posts just the two ids.
			if(status!=1)
				nameValuePairs.add(new BasicNameValuePair("message", message));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			// The whole body is read into one string, with line breaks dropped, before it is
			// parsed.
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer result = new StringBuffer();
			String line = "";

			while ((line = rd.readLine()) != null)
			{   

				result.append(line);
			}
			/// parsing server response in json format 
			JSONObject json=new JSONObject(result.toString());
			// Both kinds of reply wrap their payload in a response object.
			JSONObject jArray=json.getJSONObject("response");
			if(status==1){
				statusMessage=jArray.getString("messages");
				// Any value other than the no-messages text means the message, username and time
				// arrays are present and read in step. For example, three entries in message give
				// three rows, and nameArray[1] and timeArray[1] belong with messageArray[1].
				if(!statusMessage.equals("No Messages Found")){
					JSONArray message=jArray.getJSONArray("message");
					JSONArray name=jArray.getJSONArray("username");
					JSONArray msg_time=jArray.getJSONArray("time");
					// Sizes come from the message array alone, so username and time need at least
					// as many entries.
					messageArray = new String[message.length()];
					nameArray = new String[message.length()];
					timeArray=new String[message.length()];

					for(int i = 0; i < message.length(); i++)
					{

						messageArray[i] = message.get(i).toString();
						nameArray[i] = name.get(i).toString();
						timeArray[i] = msg_time.get(i).toString();

					}
				}
			}else{
				// On a send, this server text becomes the toast shown on success.
				msg = jArray.getString("message");
			}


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
	 * Every banner callback here is empty, so ad events change nothing on this screen.
	 */
	AdListener.BannerAdListener adlistener=new AdListener.BannerAdListener() {

		@Override
		public void onErrorListener(String error) {

		}

		@Override
		public void onAdLoadingListener() {

		}

		@Override
		public void onAdLoadedListener() {

		}

		@Override
		public void noAdAvailableListener() {

		}

		@Override
		public void onAdExpandedListner() {

		}

		@Override
		public void onAdClickListener() {

		}

		@Override
		public void onCloseListener() {

		}
	};
	@Override
	public void onClick(View v) {

	}
	/**
	 * Carries link and status into the background call and back to the main thread, where
	 * onPostExecute branches on the same status.
	 */
	public class GetData extends AsyncTask<Void, Void, Void>{
		private String link;
		private int status;
		public GetData(String link,int status){
			this.link=link;
			this.status=status;
		}


		@Override 
		protected Void doInBackground(Void... params) {
			feedsFromServer(link,status);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed for both statuses, before any branching.
			loadingdialog.dismiss();
			if(status==1){
				// A null statusMessage means no fetch has yet parsed a reply. The no-messages text
				// leaves the list as it was.
				if(statusMessage==null){
					Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
				}else if(!statusMessage.equals("No Messages Found")){
					// A new adapter is built each time so that it picks up the arrays from this
					// latest fetch.
					CustumAdapter ca = new CustumAdapter(getApplicationContext());
					messageList.setAdapter(ca);
				}
			}else if(msg==null){
				Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
			}else{
				// A successful send shows the server text, clears the input and refetches with
				// status 1, so the new message appears in the list.
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				addText.setText("");
				getFeeds("http://pharmacy-app.example/app/webservice/fetch.php",1);
			}
		}
	}
	/* 
	 *  Custom Adapter to show the chat messages
	 */
	public class CustumAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private ImageView  Img;
		private ViewHolder holder;
		/* the conversation as it stood when the list was set; a refetch fills new arrays */
		private String[] messageArray=ChatActivity.this.messageArray, nameArray=ChatActivity.this.nameArray, timeArray=ChatActivity.this.timeArray;
		public CustumAdapter(Context applicationContext) {

			inflater=(LayoutInflater) applicationContext  
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private class ViewHolder {
			public TextView title;
			public TextView time;
			public TextView message;
			public ImageView   Img;
		}

		public int getCount() {
			return messageArray.length;
		}

		public Object getItem(int position) {
			return messageArray[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows. A new row is inflated and its views cached in a ViewHolder tag; a reused
		 * row just reads the tag. The image is hidden on every bind, and name, time and text all
		 * come from the same index.
		 */
		public View getView(int position, View convertView,  ViewGroup parent) {
			View  vi=convertView;
			if(convertView==null){
				vi=inflater.inflate(R.layout.custom_popview, null);
				holder = new ViewHolder();
				holder.title=(TextView)vi.findViewById(R.id.title);
				holder.message = (TextView) vi.findViewById(R.id.artist);
				holder.time = (TextView) vi.findViewById(R.id.duration);
				holder.Img=(ImageView)vi.findViewById(R.id.dp_image);
				vi.setTag(holder);
			}
			else{
				holder=(ViewHolder) vi.getTag();
			}
			holder.Img.setVisibility(View.GONE);
			holder. title.setText((nameArray[position]));
			holder.time.setText(timeArray[position]);
			holder.message.setText(messageArray[position]);


			return vi;

		} 
	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed without action, so pressing back does not leave this screen;
		// other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
			return true;
		else
			return super.onKeyDown(keyCode, event);

	}

	/**
	 * The AdListener callbacks implemented from here on are all empty.
	 */
	@Override
	public void onAdError(String errorMessage) {


	}

	@Override
	public void onAdCached(AdType adType) {

	}

	@Override
	public void noAdAvailableListener() {

	}

	@Override
	public void onSmartWallAdShowing() {

	}

	@Override
	public void onSmartWallAdClosed() {

	}

	@Override
	public void onSDKIntegrationError(String errorMessage) {

	}
}
