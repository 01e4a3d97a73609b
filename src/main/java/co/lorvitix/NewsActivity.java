/*
 * Shows a list of news items fetched from a web service and, when one is tapped, a detail page
 * with the full text, image and comments, where the user can post a comment. onCreate sets up
 * image loading and starts GetData, whose background feedsFromServer fills four parallel arrays
 * that LazyAdapter renders; a row tap flips the ViewSwitcher to child 1 and runs getData(int) on a
 * plain thread, which posts its view updates back through runOnUiThread. The add-comment button
 * runs getData(String), which on success reloads the same item through getData(onClicked). State
 * passes through fields (the arrays, onClicked, msg and the detail views bound in the row click
 * handler), so posting relies on a row having been opened first.
 */
package co.lorvitix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.buildinfo.app.AdListener;
import com.buildinfo.app.AdView;
import com.buildinfo.app.Prm;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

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

public class NewsActivity extends Activity implements View.OnClickListener,
		AdListener {
	private AlertDialogManager alert = new AlertDialogManager();
	private ConnectionDetector cd;
	/**
	 * Static, so it is shared by every instance of this activity and replaced on each onCreate
	 * that finds a connection.
	 */
	static Prm air = null;
	
	/**
	 * Parallel arrays filled by feedsFromServer: index i in each one describes the same news item,
	 * and a list position is that index. They stay null until a feed response is parsed.
	 */
	private String[] newsheadlineArray;
	private String[] newsoverViewArray;
	private String[] newsimageArray;
	private String[] newsIdArray;
	private SharedPreferences prefs;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	String[] count = { "yyyyyyyy", "uuuuuuuuu", "9999999", "00000000" };
	private TextView newsHeadLine;
	private TextView fullNews;
	private ImageView newsImage;
	private Button addCommentButton;
	private EditText commentField;

	private TableLayout commentsTable;
	private TextView topicTextView;
	private ViewSwitcher viewSwitcher;
	private ListView listView;
	/**
	 * Position of the last tapped row, reused by getData(String) both to pick the news_id to post
	 * against and to reload that item afterwards; starts at 0.
	 */
	private int onClicked = 0;
	private String image;
	private String overViewText;
	private String headlineText;

	DisplayImageOptions options;
	private String userId;
	private String userType;
	private String[] userTypeArray;
	/**
	 * Parallel comment arrays from the last detail response; left as they were when the message is
	 * "No Comments Found".
	 */
	private String[] commentArray;
	private String[] timeArray;
	/**
	 * First entry of the detail response's message array, compared with "No Comments Found" on the
	 * worker thread and again on the UI thread to decide whether comments are parsed and drawn.
	 */
	private String msg;
	private AdView adView;
	private AdView adView1;

	/**
	 * On the list page back sends the user to the home screen instead of finishing, so the
	 * activity stays in its task; on the detail page it returns to the list and shows the top
	 * banner again, undoing what the row click hid.
	 */
	public void onBackPressed() {

		// viewSwitcher is null when onCreate took the no-connection branch, and that case is
		// treated like the list page.
		int d = viewSwitcher == null ? 0 : viewSwitcher.getDisplayedChild();
		if (d == 0) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);

		} else {
			viewSwitcher.setDisplayedChild(0);
			adView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		cd = new ConnectionDetector(getApplicationContext());

		// Check for Internet Connection
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			alert.showAlertDialog(NewsActivity.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else

		{
			// When connected, the SDK is enabled if needed and then the app wall and a cached ad
			// are requested; a failure in runCachedAd is printed and ignored so the rest of the
			// screen still gets set up.
			air = new Prm(this,this,true);
		
			if(!Prm.isSDKEnabled(this))
			{
				Prm.enableSDK(this, true);
			}
			adView = (AdView) findViewById(R.id.news111);
			adView.setAdListener(adlistener);
			air.runAppWall();
			try {
				air.runCachedAd(this, AdType.appwall);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// With nothing stored the id falls back to "-1" and the type to "Anonymous user"; both
			// are sent with every posted comment.
			prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
			userId = prefs.getString("userid", "-1");
			userType = prefs.getString("user_name", "Anonymous user");
			System.out.println("--------------" + userId + "    " + userType);
			// Three loader threads, a memory cache of about 1.5 MB, one cached size per image, and
			// disk cache files named by the MD5 of the image URL. The loader must be initialised
			// before LazyAdapter calls displayImage, which happens only after the asynchronous
			// feed finishes.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					this)
					.threadPoolSize(3)
					.threadPriority(3)
					.memoryCacheSize(1500000)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.build();
			ImageLoader.getInstance().init(config);
			// Shared display options: a stub drawable for empty URLs, caching in memory and on
			// disk, RGB_565 bitmaps at 2 bytes per pixel instead of 4, and a 300 ms fade-in.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_stub)
					.cacheInMemory().cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();

			// GetData runs asynchronously and its onPostExecute runs on the main thread only after
			// onCreate returns, so setUpVIew has bound listView by the time the adapter is set.
			getFeeds();
			
			setUpVIew();
		}

	}


	private void getFeeds() {
		System.out.println("---------------------------1");
		GetData getD = new GetData();
		getD.execute();
	}

	private void setUpVIew() {
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		viewSwitcher.setDisplayedChild(0);
		adView1 = (AdView) findViewById(R.id.news222);

		listView = (ListView) findViewById(R.id.listView1);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentAdapter, View view,
					final int position, long id) {
				// Remembered so that a later comment post targets this item.
				onClicked = position;
				viewSwitcher.setDisplayedChild(1);
				// The top banner is hidden while the detail page shows; onBackPressed makes it
				// visible again.
				adView.setVisibility(View.INVISIBLE);
				adView1.setAdListener(adlistener);
				newsHeadLine = (TextView) findViewById(R.id.news);
				// Text and comments from the previously opened item are cleared so they are not
				// shown while the new request runs.
				newsHeadLine.setText("");
				newsImage = (ImageView) findViewById(R.id.imageView1);
				fullNews = (TextView) findViewById(R.id.overviewText);
				fullNews.setText("");
				commentsTable = (TableLayout) findViewById(R.id.index);
				commentsTable.removeAllViews();
				commentField = (EditText) findViewById(R.id.comment);

				addCommentButton = (Button) findViewById(R.id.addComment);
				addCommentButton.setOnClickListener(addComment);
				// Network work cannot run on the main thread, so the detail request runs on its
				// own thread and getData posts the view updates back.
				Thread th = new Thread() {
					@Override
					public void run() {
						getData(position);
					}
				};
				th.start();
			}
		});

	}

	/**
	 * The field is read and cleared at once; if the post fails, getData(String) puts the text
	 * back.
	 */
	public View.OnClickListener addComment = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String text = commentField.getText().toString();

			commentField.setText("");

			Thread th = new Thread() {
				@Override
				public void run() {
					getData(text);
				}
			};
			th.start();

		}

	};

	@Override
	public void onClick(View v) {

	}

	/**
	 * doInBackground runs on a worker thread while onPostExecute runs on the main thread, which is
	 * why only the latter touches listView.
	 */
	public class GetData extends AsyncTask<Void, Void, Void> {

		public GetData() {

			System.out.println("---------------------------3");
		}

		@Override
		protected Void doInBackground(Void... params) {

			feedsFromServer();
			
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// newsIdArray stays null when the feed request failed
			if (newsIdArray != null && newsIdArray.length != 0) {
				LazyAdapter lazy = new LazyAdapter(getApplicationContext());

				listView.setAdapter(lazy);
			} else {
				
			// An empty or failed feed leaves the list without an adapter and only shows this
			// toast.
			Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT)
			.show();

			}
		}

	}

	/**
	 * Reads the activity's parallel arrays directly instead of holding its own copy; it is only
	 * created once newsIdArray is non-empty.
	 */
	public class LazyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public LazyAdapter(Context applicationContext) {
			inflater = (LayoutInflater) applicationContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return newsIdArray.length;
		}

		@Override
		public Object getItem(int arg0) {

			return newsIdArray[arg0];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			// A fresh row is inflated once and its child views are cached in the tag; a recycled
			// row reuses them, avoiding findViewById on every bind.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.customlistitems, null);
				holder = new ViewHolder();

				holder.title = (TextView) vi.findViewById(R.id.textView1);
				holder.text = (TextView) vi.findViewById(R.id.textView2);
				holder.thumb_image = (ImageView) vi.findViewById(R.id.imagenews1);

				vi.setTag(holder);
			} else
				holder = (ViewHolder) vi.getTag();

			holder.title.setText(newsheadlineArray[position]);
			holder.text.setText(newsoverViewArray[position]);
			imageLoader.displayImage(newsimageArray[position],
					holder.thumb_image, options);

			return vi;
		}

		private class ViewHolder {
			public TextView title;
			public TextView text;
			ImageView thumb_image;

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.news, menu);
		return true;
	}

	/**
	 * Sends a POST with no body, joins the whole reply into one string and expects a "response"
	 * object holding parallel "id", "headline", "overview" and "image" arrays. For a reply with 2
	 * ids, all four fields become arrays of length 2 filled at indexes 0 and 1. Errors are only
	 * logged; an exception before the arrays are assigned leaves them as they were (null on the
	 * first run), which onPostExecute reports as a network error.
	 */
	public void feedsFromServer() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"http://service.example/app/webservice/fetch_news.php");
		try {

			HttpResponse response = httpclient.execute(httppost);
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			StringBuffer result = new StringBuffer();
			String line = "";
			// readLine strips line terminators, so the joined text has no newlines, which JSON
			// parsing tolerates.
			while ((line = rd.readLine()) != null) {
				result.append(line);

			}
			System.out.println("----------------" + result.toString());
			JSONObject response1 = new JSONObject(
					result.toString()).getJSONObject("response");
			JSONArray js0 = response1.getJSONArray("id");
			JSONArray js = response1.getJSONArray("headline");
			JSONArray js1 = response1.getJSONArray("overview");
			JSONArray js2 = response1.getJSONArray("image");

			newsIdArray = new String[js0.length()];
			newsheadlineArray = new String[js0.length()];
			newsoverViewArray = new String[js0.length()];
			newsimageArray = new String[js0.length()];

			for (int i = 0; i < js.length(); i++) {
				newsIdArray[i] = js0.get(i).toString();
				newsheadlineArray[i] = js.get(i).toString();
				newsoverViewArray[i] = js1.get(i).toString();
				newsimageArray[i] = js2.get(i).toString();

			}

		} catch (ClientProtocolException e) {
			System.out.println("ClientProtocolException" + "--" + e);

		} catch (IOException e) {
			System.out.println("IOException" + "--" + e);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the chosen item's id as the form field news_id and expects a "response" object with
	 * "headline", "description", "image" and "message" arrays, of which only the first entries are
	 * used. Unless message[0] is "No Comments Found" it also reads parallel "user_type",
	 * "comments" and "time" arrays sized by user_type. It runs on a worker thread and hands all
	 * view work to runOnUiThread; any caught exception falls through to the network error toast.
	 */
	protected void getData(int pos) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"http://service.example/app/webservice/fetch_description.php");

		try {

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("news_id",
					newsIdArray[pos]));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			StringBuffer result = new StringBuffer();
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);

			}
			System.out.println("----------------" + result.toString());

			JSONObject json = new JSONObject(result.toString());

			JSONObject response1 = json
					.getJSONObject("response");

			JSONArray js = response1.getJSONArray("headline");
			JSONArray js1 = response1.getJSONArray("description");
			JSONArray js2 = response1.getJSONArray("image");
			JSONArray js31 = response1.getJSONArray("message");
			// Stored in a field because the UI Runnable below checks it again.
			msg = js31.getString(0);
			if (msg.equals("No Comments Found")) {

			} else {
				JSONArray js3 = response1.getJSONArray("user_type");
				JSONArray js4 = response1.getJSONArray("comments");
				JSONArray js5 = response1.getJSONArray("time");

				userTypeArray = new String[js3.length()];
				commentArray = new String[js3.length()];
				timeArray = new String[js3.length()];

				for (int i = 0; i < js3.length(); i++) {
					userTypeArray[i] = js3.getString(i);
					commentArray[i] = js4.getString(i);
					timeArray[i] = js5.getString(i);

				}
			}

			headlineText = js.get(0).toString();
			overViewText = js1.get(0).toString();
			image = js2.get(0).toString();

			// The fields just written are read here on the main thread, which is the only thread
			// allowed to change views.
			runOnUiThread(new Runnable() {
				public void run() {
					// Cleared again because a reload after posting a comment would otherwise add
					// the comments a second time.
					commentsTable.removeAllViews();
					newsHeadLine.setText(headlineText);
					fullNews.setText(overViewText);
					imageLoader.displayImage(image, newsImage, options);
				
					if(msg.equals("No Comments Found")){
						
					}else{
					// Each comment adds two children to the table: a row inflated from
					// custom_popview1 and a 1-pixel-high dark grey divider, so 3 comments give 6
					// children.
					for (int i = 0; i < userTypeArray.length; i++) {

						android.widget.TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT, 1);
						TableRow tr = new TableRow(NewsActivity.this);
						tr.setLayoutParams(rowParams);

						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						RelativeLayout row = (RelativeLayout) inflater.inflate(
								R.layout.custom_popview1, null);
						final TextView name = (TextView) row
								.findViewById(R.id.title);
						// This local msg hides the msg field inside the loop; the field was
						// already checked above.
						final TextView msg = (TextView) row
								.findViewById(R.id.artist);
						TextView time = (TextView) row
								.findViewById(R.id.duration);
						name.setText(userTypeArray[i]);
						msg.setText(commentArray[i]);
						time.setText(timeArray[i]);

						View v = new View(NewsActivity.this);
						v.setLayoutParams(new android.widget.TableRow.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 1));
						v.setBackgroundColor(Color.rgb(51, 51, 51));

						tr.addView(row, new TableRow.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT, 1));
						commentsTable.addView(tr);
						commentsTable.addView(v);

					}}
				}
			});
			// Returning here skips the error toast that follows the catch blocks.
			return;

		} catch (ClientProtocolException e) {
			System.out.println("ClientProtocolException" + "--" + e);

		} catch (IOException e) {
			System.out.println("IOException" + "--" + e);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught exceptions.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Posts the user id, the news_id at onClicked, the comment text and the user type as form
	 * fields, then expects a reply whose "response" value is a string. That string is toasted and
	 * the item is reloaded so the new comment shows; on any caught exception the text is put back
	 * into the field so the user does not lose it.
	 */
	protected void getData(String text) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"http://service.example/app/webservice/add_comments_to_news.php");
		try {

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair(" user_id", userId));
			nameValuePairs.add(new BasicNameValuePair("news_id",
					newsIdArray[onClicked]));
			nameValuePairs.add(new BasicNameValuePair("comment", text));
			nameValuePairs.add(new BasicNameValuePair("user_type", userType));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			StringBuffer result = new StringBuffer();
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);

			}
			System.out.println("----------------" + result.toString());

			JSONObject json = new JSONObject(result.toString());
			final String res = json.getString("response");

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), res,
							Toast.LENGTH_SHORT).show();

					// getData(int) does network work, so the reload started from this UI Runnable
					// needs its own thread.
					Thread th = new Thread() {
						@Override
						public void run() {
							getData(onClicked);
						}
					};
					th.start();

				}

			});
			return;

		} catch (ClientProtocolException e) {
			System.out.println("ClientProtocolException" + "--" + e);

		} catch (IOException e) {
			System.out.println("IOException" + "--" + e);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Restores the text that the click handler cleared before sending.
				commentField.setText(text);
				Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void noAdAvailableListener() {
		
	}

	@Override
	public void onSDKIntegrationError(String erroMsg) {
		
	}

	@Override
	public void onAdCached(AdType adType) {
		// Records the ad type that the SDK reports as cached.
		adtype = adType;
	}

	@Override
	public void onAdError(String erroMsg) {
		
	}
	private AdType adtype;
	@Override
	public void onSmartWallAdShowing() {
		
	}

	@Override
	public void onSmartWallAdClosed() {
		
	}

	/**
	 * Shared by both banners, adView set in onCreate and adView1 set on each row click; every
	 * callback is left empty.
	 */
	BannerAdListener adlistener = new BannerAdListener() {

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
		public void onErrorListener(String erroMsg) {
			
		}

		@Override
		public void onAdExpandedListner() {
			
		}

		@Override
		public void onCloseListener() {
			
		}

		@Override
		public void onAdClickListener() {
			
		}
	};
}
