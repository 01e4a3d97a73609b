/*
 * Lists the stored user's messages fetched from the server, and offers navigation to the Message
 * and Friends screens through the host activity. onCreate builds the views, shows a progress
 * dialog and starts GetData. Its background step posts the user id and fills three parallel arrays
 * plus firstMessage. onPostExecute dismisses the dialog and, depending on firstMessage, reports a
 * network error, binds a CustumAdapter over the arrays, or shows the no-messages text. The arrays
 * and firstMessage are fields handed from the background step to the main thread.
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
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class MyMessagesActivity extends Activity implements View.OnClickListener,AdListener {

	/**
	 * Host activity, cast from getParent(), so this screen must run embedded in a Signup. It
	 * supplies replaceContentView and the progress dialog's context.
	 */
	private Signup parentActivity;
	private Prm air;
	private String userId;
	private SharedPreferences prefs;
	private Button button1; 
	private Button sendMessage; 
	private ListView listView;
	private ProgressDialog loadingdialog;
	/**
	 * Parallel arrays; index i of each describes the same message.
	 */
	private String[] messagesArray;
	private String[] namearray;
	private String[] datearray;
	private AdView adView;
	private String msg;
	/**
	 * First entry of the reply's messages array. It stays null when the fetch or parse fails, and
	 * holds the no-messages text when there is nothing to list.
	 */
	private String firstMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_messages);
		
		parentActivity=(Signup) this.getParent();
		prefs=getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// Falls back to "-1" when no user id is stored, and that value is posted as is.
		userId=prefs.getString("userid", "-1");
		air=new Prm(parentActivity, this, true);
		adView = (AdView) findViewById(R.id.news111);
		adView.setAdListener(adlistener);
		setUpView();
		// Dismissed in GetData.onPostExecute once the fetch started next completes.
		loadingdialog=ProgressDialog.show(parentActivity, "Loading...", "Please Wait", true);
		getFeeds();
		
	}

	private void getFeeds(){
		GetData getD=new GetData();
		getD.execute();
		 
	}

	private void setUpView() {
		 button1 = (Button) findViewById(R.id.button1);
		 // Both buttons swap the host's content under the same "Message" key: this one to Message,
		 // the next to Friends.
		 button1.setOnClickListener(
		 		new View.OnClickListener(){
		 
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(parentActivity,Message.class);
						parentActivity.replaceContentView("Message", intent);
					}});
		 sendMessage = (Button) findViewById(R.id.button2);
		 sendMessage.setOnClickListener(
			 		new View.OnClickListener(){
			 
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(parentActivity,Friends.class);
							  parentActivity.replaceContentView("Message", intent);
							
						}}); 
		 
		listView = (ListView) findViewById(R.id.listView1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_messages, menu);
		return true;
	}
	
	/* get all messages of the user from server */
			public void feedsFromServer(){

				// Runs on the background thread. Network and JSON exceptions are printed and
				// swallowed, leaving firstMessage null.
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("http://pharmacy-app.example/app/webservice/fetch_all_messages.php");
				try {
					// Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

					nameValuePairs.add(new BasicNameValuePair("user_id", userId));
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

					JSONObject jArray=json.getJSONObject("response");
					 JSONArray messages=jArray.getJSONArray("messages");
					 // getString(0) throws JSONException on an empty array, so an empty list also
					 // ends with firstMessage null and a network-error toast.
					 firstMessage = messages.getString(0);
					// The server marks an empty inbox with this text as the first entry. The
					// runnable posted here does nothing, and the return skips filling the arrays,
					// so no adapter is built.
					if(firstMessage.equals("You have no messages")){
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
						}
						});
						return;
					}
					JSONArray name=jArray.getJSONArray("username");
					JSONArray dates=jArray.getJSONArray("date");
					// Sizes come from messages alone, so username and date need at least as many
					// entries. For example, two messages give rows 0 and 1, each pairing
					// messagesArray[i] with namearray[i] and datearray[i].
					messagesArray = new String[messages.length()];
					namearray = new String[messages.length()];
					datearray = new String[messages.length()];
					
					for(int i = 0; i < messages.length(); i++)
					{
						messagesArray[i] = messages.get(i).toString();
						namearray[i] = name.get(i).toString();
						datearray[i] = dates.get(i).toString();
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
	 * Runs the fetch off the main thread, then turns the shared fields into either a list or a
	 * toast.
	 */
	public class GetData extends AsyncTask<Void, Void, Void>{


		@Override 
		protected Void doInBackground(Void... params) {
			feedsFromServer();
			return null;
		} 
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadingdialog.dismiss();
			// Three outcomes: null means the fetch failed, the no-messages text is shown as a
			// toast, and anything else means the arrays are filled.
			if(firstMessage==null){
				Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
			}else if(!firstMessage.equals("You have no messages")){
				loadingdialog.dismiss();
				// Built only after the arrays are filled, since getCount and getView read them
				// directly.
				CustumAdapter ca = new CustumAdapter(getApplicationContext());
				listView.setAdapter(ca);
				
			}else{
				Toast.makeText(getApplicationContext(), firstMessage, Toast.LENGTH_SHORT).show();
			}  
		}
	}
	/* 
	 *  Custom Adapter to show the message listing
	 */
	public class CustumAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private ImageView  Img;
		private ViewHolder holder;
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
			return messagesArray.length;
		}

		public Object getItem(int position) {
			return messagesArray[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows. A new row is inflated and its views cached in a ViewHolder tag; a reused
		 * row reads the tag. The image is hidden, and name, date and text come from the same
		 * index.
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
			holder. title.setText((namearray[position]));
			holder.time.setText(datearray[position]);
			holder.message.setText(messagesArray[position]);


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
