/*
 * Shows a Google map of pins loaded from a web service and lets the user add a new pin with
 * photos. onCreate checks connectivity and Play Services, builds the views and the map, and the
 * first location fix centers the camera and starts a background fetch of nearby pins. getAllPins
 * runs on a worker thread, fills parallel arrays (description, latitude, longitude, type, id,
 * image, name) and then places markers on the UI thread. Each marker carries its description as
 * snippet, which the info window, marker click, info window click and route task look up in
 * descArray to find the row index. Confirming the add-pin dialog switches the ViewSwitcher to the
 * form; the camera or gallery picker fills all_path, and the send button posts the images, the
 * stored coordinates and the form text as one multipart request.
 */
package co.lorvitix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.buildinfo.app.AdListener;
import com.buildinfo.app.AdView;
import com.buildinfo.app.Prm;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class MapActivity extends FragmentActivity implements LocationListener,
		View.OnClickListener, AdListener {
	/**
	 * Latest location fix, set in onLocationChanged; used as the route origin and as the position
	 * offered in the add-pin dialog. It stays null until the first fix arrives.
	 */
	private LatLng point;
	private GoogleMap googleMap;
	private Button addPinButton;
	private ImageView spinner1;
	private MultiDirectionSlidingDrawer mDrawerRight;
	private EditText searchEditText;
	private Button searchButton;
	private SeekBar distanceSeekBar;
	/**
	 * Latitude of the latest fix, sent as slatitude with every pin query; 0.0 until a fix arrives.
	 */
	private double lat;
	/**
	 * String coordinates confirmed in the add-pin dialog, read back from preferences and posted
	 * with the new pin, together with lng.
	 */
	private String lat1;
	private String lng;
	private Button inNatureButton;
	private boolean addPinStatus = false;
	/**
	 * Longitude of the latest fix, sent as slongitude with every pin query.
	 */
	private double long1;
	/**
	 * Parallel arrays rebuilt by each successful getAllPins call; index i in every one of them,
	 * and in descArray, describes the same pin.
	 */
	private String[] latArray, lngArray, locName;
	private String[] imageArray2;
	/**
	 * Holds the location_id values, while imageArray2 holds the location_image URLs downloaded
	 * into info windows.
	 */
	private String[] imageArray;
	private String[] typeArray;
	/**
	 * Kept as a list so a marker's snippet can be mapped back to its row with indexOf; duplicate
	 * descriptions resolve to the first matching row.
	 */
	private ArrayList<String> descArray;
	private TextView minSeekValue;
	private ProgressDialog loadingdialog;
	private TextView maxSeekValue;
	/**
	 * SeekBar progress shifted by 100, so with a max of 900 it ranges from 100 to 1000.
	 */
	private int seekValueSelectedByUser;
	private String msg;
	int count = 0;
	private String provider;
	private Button storesButton;
	private EditText locationDetail;
	private EditText descriptionText;
	private Button sendDataBtn;
	private String x;
	private HttpPost postRequest;
	private HttpResponse response;
	private StringBuilder s;
	/**
	 * Spinner choices on the add-pin form; markers whose type equals "Store" get one icon, every
	 * other type gets the other.
	 */
	public String[] pinType = { "In-Nature", "Store" };
	private Spinner pinTypeSpinner;
	private String type;
	private ViewSwitcher viewSwitcher;
	private ListView filterList;
	// customInfo
	private MapWrapperLayout mapWrapperLayout;
	private ViewGroup myContentsView;
	public OnInfoWindowElemTouchListener infoButtonListener, infoButtonListener1;
	private ImageButton finddrug, news, profile, forum;
	private Button getFromCamera;
	private LinearLayout layout;
	private ConnectionDetector cd;
	private Prm air;
	private GMapV2GetRouteDirection v2GetRouteDirection;
	Handler handler;
	GridView gridGallery;
	Button btnGalleryPickMul;
	ImageView imgSinglePick;
	GalleryAdapter adapter;
	/**
	 * Paths of the images to upload; replaced by each camera result (one path) or gallery result
	 * (the picker's array).
	 */
	private String[] all_path;
	/**
	 * 0 until the first location fix, then 1; guards the one-time camera move and initial pin
	 * fetch.
	 */
	int initialPinsStatus = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set once any camera or gallery result arrives; the send button refuses to post until it is
	 * true.
	 */
	private boolean imagesSelected;
	private AdView adView;
	private String[] locArray;
	private int width;
	DisplayImageOptions options;
	private SharedPreferences prefs;
	/**
	 * Target file of the last camera capture, read back in onActivityResult to get the picture's
	 * path.
	 */
	private Uri fileUri;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final String IMAGE_DIRECTORY_NAME = "LorviTix";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView triggers onContentChanged, which looks up mDrawerRight, so the drawer is
		// ready before setUpView attaches listeners that use it.
		setContentView(R.layout.activity_map);
		// Screen width in pixels, used by MyInfoWindowAdapter to size the info window.
		width = getWindowManager().getDefaultDisplay().getWidth();
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		// Child 0 is the map screen, child 1 the add-pin form.
		viewSwitcher.setDisplayedChild(0);
		// Relaxes the thread policy so blocking network calls on the main thread are not reported
		// on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		air = new Prm(this, this, true);
		adView = (AdView) findViewById(R.id.news111);
		adView.setAdListener(adlistener);
		prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		cd = new ConnectionDetector(getApplicationContext());
		v2GetRouteDirection = new GMapV2GetRouteDirection();
		// Without a connection only a dialog appears; the image loader, map and location updates
		// are never set up.
		if (!cd.isConnectingToInternet()) {
			alert.showAlertDialog(MapActivity.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {
			// Image loader with 3 threads, about 1.5 MB of memory cache, one size per image in
			// memory, and MD5-named disc files; initImageLoader configures the same singleton
			// again later.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					this).threadPoolSize(3).threadPriority(3)
					.memoryCacheSize(1500000)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.build();
			ImageLoader.getInstance().init(config);
			// Display options: ic_stub for empty URIs, memory and disc caching, exact scaling,
			// RGB_565 bitmaps and a 300 ms fade-in.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_stub).cacheInMemory()
					.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getApplicationContext());
			// Views, map and location updates are set up only when Play Services report SUCCESS.
			if (status == ConnectionResult.SUCCESS) {
				Toast.makeText(getApplicationContext(),
						"google play services present", Toast.LENGTH_SHORT)
						.show();
				setUpView();
				// A map setup failure is only printed, so the activity keeps running and googleMap
				// can remain null.
				try {
					initilizeMap();
				} catch (Exception e) {
					e.printStackTrace();
				}

				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// getting GPS status
				boolean enabledGPS = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				// With GPS off the settings screen is opened, but setup continues, since updates
				// below come from the network provider anyway.
				if (!enabledGPS) {
					Toast.makeText(MapActivity.this, "GPS signal not found",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
				Criteria criteria = new Criteria();
				// Passing false lets getBestProvider also return a provider that is currently
				// disabled.
				provider = locationManager.getBestProvider(criteria, false);
				Location location = locationManager
						.getLastKnownLocation(provider);

				// A cached fix is handled at once, which makes onLocationChanged perform the
				// initial fetch; otherwise the first network update does.
				if (location != null) {
					lat = location.getLatitude();
					onLocationChanged(location);
				}
				// Minimum time 0 ms and distance 0 m: every update refreshes point, lat and long1,
				// but only the first one loads pins.
				locationManager.requestLocationUpdates("network", 0, 0, this);
			} else {
				System.out
						.println("--------------------------------------------------------8973857489375987458743");
				Toast.makeText(getApplicationContext(),
						"no google play services", Toast.LENGTH_SHORT).show();
				GooglePlayServicesUtil
						.getErrorDialog(status, MapActivity.this, RQS_GooglePlayServices);
			}
		}
	}

	/***** Sets up the map if it is possible to do so *****/

	private void initilizeMap() {
		// The null check makes repeated calls do nothing once the map exists.
		if (googleMap == null) {
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			googleMap.setMyLocationEnabled(true);

			// CUSTOM INFO
			mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);

			// MapWrapperLayout initialization
			googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
			googleMap.setOnInfoWindowClickListener(info);
			// Passes the wrapper a 59 dp offset converted to pixels, for example 118 px at density
			// 2.0.
			mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));
			myContentsView = (ViewGroup) getLayoutInflater().inflate(
					R.layout.custom_popviewmap, null);
			final ImageView im = (ImageView) myContentsView
					.findViewById(R.id.dp_image);
			// A marker tap looks up the row by snippet and downloads that row's location_image
			// into the dp_image view of the inflated popup.
			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					System.out
							.println("----------------------------fjsdhfjs");
					String description = marker.getSnippet();
					int pos = descArray.indexOf(description);
					new DownloadImageTask(im).execute(imageArray2[pos]);
					// Returning false keeps the default behaviour, so the camera moves to the
					// marker and its info window opens.
					return false;
				}
			});

			// Check if we were successful in obtaining the map.
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Converts dp to pixels with rounding to nearest: 59 dp at density 1.5 gives 59 * 1.5 + 0.5 =
	 * 89.0, so 89.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * OK stores the point's coordinates as strings in the "prefs" preferences, reads them back
	 * into lat1 and lng, shows the form and hides the banner.
	 */
	public void showAlertDialog(Context context, LatLng point) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		final LatLng p=point;

		alertDialog.setTitle("Confirm Pin");
		alertDialog.setMessage("Do you want to add new Pin?");
		alertDialog.setIcon(R.drawable.ic_launcher);

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each edit is committed synchronously before it is read back on the following
				// lines.
				prefs.edit().putString("lat", p.latitude + "").commit();
				prefs.edit().putString("lng", p.longitude + "").commit();
				lat1 = prefs.getString("lat", "");
				lng = prefs.getString("lng", "");
				viewSwitcher.setDisplayedChild(1);
				adView.setVisibility(View.INVISIBLE);
				// Runs before init because the GalleryAdapter created there receives the
				// imageLoader field.
				initImageLoader();
				// init runs on every confirmation, creating a new adapter and rebinding the form's
				// listeners.
				init();
			}
		});
		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();
	}

	private void setUpView() {
		addPinButton = (Button) findViewById(R.id.button1);
		addPinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				air.runSmartWalllAd();
				// Offers the latest location fix as the new pin's position.
				showAlertDialog(MapActivity.this, point);
			}
		});
		spinner1 = (ImageView) findViewById(R.id.spinner1);

		spinner1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The drawer icon toggles the drawer between open and closed.
				if (mDrawerRight.isOpened()) {
					mDrawerRight.close();
				} else {
					mDrawerRight.open();
				}
			}
		});
		searchEditText = (EditText) findViewById(R.id.editText1);
		searchButton = (Button) findViewById(R.id.button11);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerRight.close();
				// The text is read on the UI thread before the worker starts, because views should
				// only be touched from the UI thread.
				final String text = searchEditText.getText().toString();
				// getAllPins dismisses this dialog on the UI thread once a response has been
				// parsed.
				loadingdialog = ProgressDialog.show(MapActivity.this,
						"Loading...", "Please Wait", true);
				// The request blocks, so it runs on its own thread; getAllPins posts its marker
				// work back with runOnUiThread.
				Thread th = new Thread() {
					public void run() {
						getAllPins(
								"http://pinmap.example/webservice/search_cords.php",
								text, "search");
					}
				};
				th.start();
			}
		});
		distanceSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		// With the +100 offset applied in onProgressChanged, the selectable value runs from 100 to
		// 1000.
		distanceSeekBar.setMax(900);
		inNatureButton = (Button) findViewById(R.id.in_nature_btn);
		inNatureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerRight.close();
				// Clearing removes earlier markers and route lines so only pins of the chosen type
				// remain; search above does not clear, so its results add to the map.
				googleMap.clear();
				loadingdialog = ProgressDialog.show(MapActivity.this,
						"Loading...", "Please Wait", true);
				Thread th = new Thread() {
					public void run() {
						getAllPins(
								"http://pinmap.example/webservice/search_type.php",
								"In-Nature", "search_type");
					}
				};
				th.start();
			}

		});
		storesButton = (Button) findViewById(R.id.store_btn);
		storesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerRight.close();
				googleMap.clear();
				loadingdialog = ProgressDialog.show(MapActivity.this,
						"Loading...", "Please Wait", true);
				Thread th = new Thread() {
					public void run() {
						getAllPins(
								"http://pinmap.example/webservice/search_type.php",
								"Store", "search_type");
					}
				};
				th.start();
			}

		});
		minSeekValue = (TextView) findViewById(R.id.textView4);
		maxSeekValue = (TextView) findViewById(R.id.textView5);
		distanceSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Previous shifted value, starting at 0, so the first change always zooms in;
					// moving from 300 to 250 zooms out, from 250 to 300 zooms in.
					private int checkSeekBar = 0;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// On release the map is cleared and pins are refetched by position; the
						// seek value itself is not sent.
						googleMap.clear();
						loadingdialog = ProgressDialog.show(MapActivity.this,
								"Loading...", "Please Wait", true);
						Thread th = new Thread() {
							public void run() {
								// With arg "1" only slatitude and slongitude are posted, so the
								// truncated latitude text (48.86 becomes "48") is not sent.
								getAllPins(
										"http://pinmap.example/webservice/search_latitude.php",
										(int) lat + "", "1");
							}
						};
						th.start();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						seekValueSelectedByUser = progress + 100;
						if (checkSeekBar > seekValueSelectedByUser) {
							googleMap
									.animateCamera(CameraUpdateFactory
											.zoomOut());
						} else {
							googleMap.animateCamera(CameraUpdateFactory
									.zoomIn());
						}

						checkSeekBar = progress + 100;
						// Shows the selected value; maxSeekValue is not changed here.
						minSeekValue.setText((progress + 100) + "");
					}
				});
		finddrug = (ImageButton) findViewById(R.id.finddrug);
		news = (ImageButton) findViewById(R.id.news);
		profile = (ImageButton) findViewById(R.id.profile);
		forum = (ImageButton) findViewById(R.id.forum);
		// The four bottom buttons share one listener that dispatches on each button's tag.
		finddrug.setOnClickListener(click);
		news.setOnClickListener(click);
		profile.setOnClickListener(click);
		forum.setOnClickListener(click);
	}

	// selecting maps type...
	public void selectMap(View view) {
		// Tags "1" to "5" select none, normal, satellite, hybrid and terrain; any other tag leaves
		// the type unchanged after closing the drawer.
		String status = view.getTag().toString();
		mDrawerRight.close();
		if (status.equals("1")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
		} else if (status.equals("2")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		} else if (status.equals("3")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} else if (status.equals("4")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		} else if (status.equals("5")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		}
	}

	/**
	 * getAllPins method will get all pins from server
	 * 
	 * @param url
	 *            from which it hit the service
	 * @param text
	 *            search text
	 * @param arg
	 *            name of the search field, or "1" to send only the position
	 */
	protected void getAllPins(String url, String text, String arg) {

		// Blocking HTTP work; every caller shown runs it on a worker thread and it hands UI work
		// back through runOnUiThread.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// For example ("Store", "search_type") posts search_type=Store plus both coordinates,
			// while arg "1" posts only the coordinates.
			if (!arg.equals("1")) {
				nameValuePairs.add(new BasicNameValuePair(arg, text));
			}
			nameValuePairs.add(new BasicNameValuePair("slatitude", lat + ""));
			nameValuePairs
					.add(new BasicNameValuePair("slongitude", long1 + ""));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			// Read the response
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			// Lines are joined without separators, which does not affect JSON parsing.
			String line = "";
			StringBuffer result = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			System.out.println("----------------" + result.toString());
			final JSONObject json = new JSONObject(result.toString());
			final JSONObject jArray = json.getJSONObject("response");
			msg = jArray.get("message").toString();

			// An exact "No Record Found" message ends the call early, leaving the previous arrays
			// and markers in place.
			if (msg.equals("No Record Found")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadingdialog.dismiss();
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}

			// Every array is read at the indexes of description, so they must all be at least as
			// long; a shorter one makes get(i) throw a JSONException, which is caught below.
			final JSONArray js = jArray.getJSONArray("description");
			final JSONArray js1 = jArray.getJSONArray("latitude");
			final JSONArray jslng = jArray.getJSONArray("longitude");
			final JSONArray js2 = jArray.getJSONArray("type");
			final JSONArray js3 = jArray.getJSONArray("location_id");
			final JSONArray js4 = jArray.getJSONArray("location_image");
			final JSONArray js5 = jArray.getJSONArray("location_name");
			msg = jArray.get("message").toString();
			// Fresh arrays replace the old ones, so indexes held by earlier info windows or route
			// tasks now point into the new data.
			descArray = new ArrayList<String>();
			latArray = new String[js.length()];
			lngArray = new String[js.length()];
			typeArray = new String[js.length()];
			imageArray = new String[js.length()];
			imageArray2 = new String[js.length()];
			locName = new String[js.length()];

			for (int i = 0; i < js.length(); i++) {
				descArray.add(js.get(i).toString());
				latArray[i] = js1.get(i).toString();
				lngArray[i] = jslng.get(i).toString();
				typeArray[i] = js2.get(i).toString();
				imageArray[i] = js3.get(i).toString();
				imageArray2[i] = js4.get(i).toString();
				locName[i] = js5.get(i).toString();
			}

			// Markers must be added on the main thread, so drawing and dismissing the dialog are
			// posted there.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingdialog.dismiss();
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
					for (int i = 0; i < typeArray.length; i++) {
						LatLng co1 = new LatLng(
								Double.parseDouble(latArray[i]),
								Double.parseDouble(lngArray[i]));

						// "Store" pins use drawable r and all others drawable g, each decoded and
						// scaled to 40 by 50 pixels per marker.
						if (typeArray[i].equals("Store")) {
							Bitmap originalImage = BitmapFactory.decodeResource(getResources(), R.drawable.r);
							 Bitmap newOriginalImage= Bitmap.createScaledBitmap(originalImage, 40, 50, true);
							googleMap.addMarker(new MarkerOptions()
									.position(co1)
									.title(locName[i])
									.snippet("" + descArray.get(i))
									.icon(BitmapDescriptorFactory
											.fromBitmap(newOriginalImage)));

						} else {
							Bitmap originalImage = BitmapFactory.decodeResource(getResources(), R.drawable.g);
							 Bitmap newOriginalImage= Bitmap.createScaledBitmap(originalImage, 40, 50, true);
							googleMap.addMarker(new MarkerOptions()
									.position(co1).title(locName[i])
									.snippet("" + descArray.get(i))
									.icon(BitmapDescriptorFactory
											.fromBitmap(newOriginalImage)));
						}
					}
				}
			});

		} catch (ClientProtocolException e) {
			System.out.println("ClientProtocolException--" + e);
		} catch (IOException e) {
			System.out.println("IOException--" + e);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	// on content change, find the drawer and bring it to front
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Called by setContentView, so the drawer exists as soon as the layout is set; bringing it
		// to front keeps it drawn above the map.
		mDrawerRight = (MultiDirectionSlidingDrawer) this
				.findViewById(R.id.drawer1);
		mDrawerRight.bringToFront();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Every fix updates the stored coordinates, which later pin queries and routes use.
		lat = location.getLatitude();
		long1 = location.getLongitude();
		point = new LatLng(lat, long1);
		if (initialPinsStatus == 0) {
			// Only the first fix moves the camera to zoom level 6 and starts the initial fetch.
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 6));
			initialPinsStatus = 1;
			loadingdialog = ProgressDialog.show(MapActivity.this, "Loading...",
					"Please Wait", true);
			Thread th = new Thread() {
				public void run() {
					getAllPins(
							"http://pinmap.example/webservice/search_latitude.php",
							(int)lat + "", "1");
				}
			};
			th.start();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Reconfigures the shared loader with disc caching, stretched exact scaling, RGB_565 bitmaps
	 * and a weak-reference memory cache for the gallery grid.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions).memoryCache(
				new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Supplies one reused contents view for every marker; returning null from getInfoWindow keeps
	 * the default frame around getInfoContents.
	 */
	class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private final View myContentsView;

		/**
		 * The window is two thirds of the screen width, for example 720 px on a 1080 px screen.
		 */
		MyInfoWindowAdapter() {
			myContentsView = getLayoutInflater().inflate(
					R.layout.custom_popviewmap, null);
			myContentsView.setLayoutParams(new RelativeLayout.LayoutParams(
					width * 10 / 15, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		
		@Override
		public View getInfoWindow(Marker arg0) {
			return null;
		}

		@Override
		public View getInfoContents(final Marker marker) {
			String description = marker.getSnippet();
			// Row index of the tapped marker, found by its snippet and captured by the route
			// listener below.
			final int pos = descArray.indexOf(description);

			final ImageView im = (ImageView) myContentsView
					.findViewById(R.id.dp_image);
			new DownloadImageTask(im).execute(imageArray2[pos]);
			new DownloadImageTask(im).execute(imageArray2[pos]);
			final TextView tvTitle = ((TextView) myContentsView
					.findViewById(R.id.title));
			tvTitle.setText(marker.getTitle());
			TextView tvSnippet = ((TextView) myContentsView
					.findViewById(R.id.artist));
			tvSnippet.setText(marker.getSnippet());
			TextView times= ((TextView) myContentsView
					.findViewById(R.id.duration));
			times.setVisibility(View.INVISIBLE);
			RatingBar ratingBar = ((RatingBar) myContentsView
					.findViewById(R.id.myRatingBar));
			ratingBar.setVisibility(View.VISIBLE);
			final Button getPathButton = ((Button) myContentsView
					.findViewById(R.id.getDirections));

			// A new listener is built each time the contents are requested, bound to this marker's
			// row, so a confirmed press on the directions button routes to that pin.
			infoButtonListener = new OnInfoWindowElemTouchListener(
					getPathButton, getResources().getDrawable(
							R.drawable.getdirections),
					getResources().getDrawable(R.drawable.getdirections)) {
				@Override
				protected void onClickConfirmed(View v, Marker mark) {
					GetRouteTask getRoute = new GetRouteTask(pos);
					getRoute.execute();
				}
			};

			getPathButton.setOnTouchListener(infoButtonListener);
			// Hands the marker and its view to the wrapper layout before the view is returned to
			// the map.
			mapWrapperLayout.setMarkerWithInfoWindow(marker, myContentsView);
			return myContentsView;
		}

	}

	/*
	 * ============================================================GET AND DRAW
	 * ROUTE==================================================
	 */

	private class GetRouteTask extends AsyncTask<String, Void, String> {

		/**
		 * Fetches a driving route from the latest fix to a pin, then draws it as a line with a
		 * destination marker.
		 */
		private ProgressDialog Dialog;
		String response = "";
		private Marker destinationMarker;
		private int totalDistanceBetweenLocation;
		private Document document;
		private LatLng mark, destination;
		private MarkerOptions markerOptions;
		private int pos1;

		/**
		 * Index into the parallel arrays as they were when the info window was built.
		 */
		public GetRouteTask(int pos) {
			pos1=pos;
		}

		@Override
		protected void onPreExecute() {
			Dialog = new ProgressDialog(MapActivity.this);
			Dialog.setMessage("Loading route...");
			Dialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			// Destination from the row's stored coordinates; the origin is the latest fix in
			// point.
			destination = new LatLng(Double.parseDouble(latArray[
					pos1]), Double.parseDouble(lngArray[pos1]));

			document = v2GetRouteDirection.getDocument(point, destination,
					"driving");

			// The response field is the success flag read by onPostExecute; it equals the returned
			// result.
			response = document == null ? "Network Error" : "Success";
			return response;

		}

		@Override
		protected void onPostExecute(String result) {
			if (response.equalsIgnoreCase("Success")) {

				ArrayList<LatLng> directionPoint = v2GetRouteDirection
						.getDirection(document);
				PolylineOptions rectLine = new PolylineOptions().width(4)
						.color(Color.GREEN);
				// Integer division by 1000 drops the remainder, so 12345 becomes 12.
				totalDistanceBetweenLocation = v2GetRouteDirection
						.getDistanceValue(document) / 1000;

				for (int i = 0; i < directionPoint.size(); i++) {
					rectLine.add(directionPoint.get(i));
				}
				googleMap.addPolyline(rectLine);

				// The destination marker uses the row's location name as snippet.
				destinationMarker = googleMap.addMarker(new MarkerOptions()
						.position(destination)
						.title("Destination")
						.snippet(""+locName[pos1]).draggable(true)
				);
			} else {
				Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
			}
			Dialog.dismiss();
		}
	}

	/*
	 * ======================================================FINISH
	 * GETANDDRAWROUTE==========================================
	 */
	// CUSTOM INFO WINDOW
	public abstract class OnInfoWindowElemTouchListener implements
			View.OnTouchListener {
		private final View view;
		private final Drawable bgDrawableNormal;
		private final Drawable bgDrawablePressed;
		private final android.os.Handler handler = new android.os.Handler();

		private Marker marker;
		private boolean pressed = false;

		public OnInfoWindowElemTouchListener(View view,
				Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
			this.view = view;
			this.bgDrawableNormal = bgDrawableNormal;
			this.bgDrawablePressed = bgDrawablePressed;
		}

		public void setMarker(Marker marker) {
			this.marker = marker;
		}

		@Override
		public boolean onTouch(View vv, MotionEvent event) {
			// Only touches inside the view's bounds count; with a width of 200, x = -3 or x = 201
			// releases the press.
			if (0 <= event.getX() && event.getX() <= view.getWidth()
					&& 0 <= event.getY() && event.getY() <= view.getHeight()) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					startPress();
					break;

				// We need to delay releasing of the view a little so it shows
				// the pressed state on the screen
				case MotionEvent.ACTION_UP:
					// Confirmation waits 150 ms; a cancel or a move out of bounds in that window
					// runs endPress, which removes the runnable, so no click fires.
					handler.postDelayed(confirmClickRunnable, 150);
					break;

				case MotionEvent.ACTION_CANCEL:
					endPress();
					break;
				default:
					break;
				}
			} else {
				// If the touch goes outside of the view's area
				// (like when moving finger out of the pressed button)
				// just release the press
				endPress();
			}
			// Returning false leaves the event unconsumed for other handlers.
			return false;
		}

		private void startPress() {
			// The flag makes repeated DOWN events idempotent, and removing a pending confirmation
			// lets a new press start over.
			if (!pressed) {
				pressed = true;
				handler.removeCallbacks(confirmClickRunnable);
				view.setBackground(bgDrawablePressed);
				// Re-showing the info window redraws it with the new background; skipped while no
				// marker is set.
				if (marker != null)
					marker.showInfoWindow();
			}
		}

		/**
		 * Returns whether a press was active, so confirmClickRunnable fires onClickConfirmed at
		 * most once per press.
		 */
		private boolean endPress() {
			if (pressed) {
				this.pressed = false;
				handler.removeCallbacks(confirmClickRunnable);
				view.setBackground(bgDrawableNormal);
				if (marker != null)
					marker.showInfoWindow();
				return true;
			} else
				return false;
		}

		private final Runnable confirmClickRunnable = new Runnable() {
			public void run() {
				if (endPress()) {
					onClickConfirmed(view, marker);
				}
			}
		};

		/**
		 * This is called after a successful click
		 */
		protected abstract void onClickConfirmed(View v, Marker marker);
	}

	/**
	 * Tapping an info window opens AddPinActivity with that row: "location" as "lat,lng",
	 * description, the location name under "type" and the location_id under "images".
	 */
	public GoogleMap.OnInfoWindowClickListener info = new GoogleMap.OnInfoWindowClickListener() {

		@Override
		public void onInfoWindowClick(Marker marker) {
			String description = marker.getSnippet();
			int pos = descArray.indexOf(description);
			Intent i = new Intent(getApplicationContext(),
					AddPinActivity.class);
			i.putExtra("location", latArray[pos] + "," + lngArray[pos]);
			i.putExtra("des", descArray.get(pos));
			i.putExtra("type", locName[pos]);
			i.putExtra("images", imageArray[pos]);
			startActivity(i);
		}
	};

	/**
	 * Tag "1" opens NewsActivity and tag "4" opens Signup; tags "2" and "3" do nothing.
	 */
	public View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String status = v.getTag().toString();
			if (status.equals("1")) {
				Intent intent = new Intent(MapActivity.this, NewsActivity.class);
				startActivity(intent);
			} else if (status.equals("2")) {

			} else if (status.equals("3")) {

			} else if (status.equals("4")) {
				Intent intent = new Intent(MapActivity.this, Signup.class);
				startActivity(intent);
			}

		}
	};
	public View.OnClickListener getPic = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing happens unless external storage is mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File filesDir;
				File photo;

				filesDir = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "myDirectory" + File.separator
						+ "LorviTix");
				// mkdirs also creates missing parent folders and returns false without error when
				// the folder already exists.
				filesDir.mkdirs();

				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");

				String path = filesDir.getPath();

				Calendar c = Calendar.getInstance();
				// File named by the current time in milliseconds, so each capture gets a new name.
				photo = new File(path, c.getTimeInMillis() + ".png");

				intent.putExtra(
						android.provider.MediaStore.EXTRA_OUTPUT,
						 Uri.fromFile(photo)
						);
				// Kept so onActivityResult can read the path of the picture the camera wrote.
				fileUri = Uri.fromFile(photo);
				startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
			}
		}
	};

	/**
	 * Builds the add-pin form: type spinner, single-pick gallery grid, and the camera, gallery and
	 * send buttons.
	 */
	private void init() {
		pinTypeSpinner = (Spinner) findViewById(R.id.spinner11);
		ArrayAdapter<String> ad = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1,
				android.R.id.text1, pinType);
		pinTypeSpinner.setAdapter(ad);
		handler = new Handler();
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setFastScrollEnabled(true);
		adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
		adapter.setMultiplePick(false);
		gridGallery.setAdapter(adapter);
		locationDetail = (EditText) findViewById(R.id.editText11);
		descriptionText = (EditText) findViewById(R.id.editText2);

		getFromCamera = (Button) this.findViewById(R.id.buttongetpic);
		getFromCamera.setOnClickListener(getPic);
		sendDataBtn = (Button) this.findViewById(R.id.button12);
		sendDataBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String loacationD = locationDetail.getText().toString();
				final String description = descriptionText.getText()
						.toString();
				// The type is read on the UI thread so the worker below gets a plain string.
				type = pinTypeSpinner.getSelectedItem().toString();
				// Checks run in order (location name, description, images) and only the first
				// failure is reported.
				if (loacationD.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Fill loaction first", Toast.LENGTH_SHORT).show();
				} else if (description.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Fill Description first", Toast.LENGTH_SHORT)
							.show();
				} else if (!imagesSelected) {
					Toast.makeText(getApplicationContext(),
							"Add Images also", Toast.LENGTH_SHORT).show();
				} else {
					loadingdialog = ProgressDialog.show(MapActivity.this,
							"Loading...", "Please Wait", true);
					Thread th = new Thread() {
						public void run() {
							try {
								// The dialog passed in is the one the post dismisses when the
								// server answers.
								executeMultipartPost(loacationD, description,
										loadingdialog, type);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					th.start();
				}

			}
		});
		btnGalleryPickMul = (Button) this.findViewById(R.id.button2);

		btnGalleryPickMul.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Request code 200 is matched in onActivityResult, which takes the chosen paths
				// from the "all_path" extra.
				Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
				startActivityForResult(i, 200);
			}
		});

	}

	/**
	 * Wraps getOutputMediaFile, which returns null when the folder cannot be made or the type is
	 * not MEDIA_TYPE_IMAGE.
	 */
	public Uri getOutputMediaFileUri(int type) {
	    return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * returning image
	 */
	private static File getOutputMediaFile(int type) {

	    // External sdcard location
	    File mediaStorageDir = new File(
	            Environment
	                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
	            IMAGE_DIRECTORY_NAME);

	    // Create the LorviTix directory if it doesn't exist
	    if (!mediaStorageDir.exists()) {
	        // mkdirs runs only when the folder is missing; if creating it fails there is no file
	        // to return.
	        if (!mediaStorageDir.mkdirs()) {
	            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
	                    + IMAGE_DIRECTORY_NAME + " directory");
	            return null;
	        }
	    }

	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
	            Locale.getDefault()).format(new Date());
	    File mediaFile = null;
	    // Only MEDIA_TYPE_IMAGE gets a file, named IMG_ plus a yyyyMMdd_HHmmss stamp with a .jpg
	    // extension.
	    if (type == MEDIA_TYPE_IMAGE) {
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator
	                + "IMG_" + timeStamp + ".jpg");
	    }

	    return mediaFile;
	}

	// to send multiple image and text on server here...
	public void executeMultipartPost(String loacationD, String description,
			ProgressDialog loadingdialog, String type) throws Exception {
		try {
			HttpClient httpClient = new DefaultHttpClient();

			postRequest = new HttpPost(
					"http://pinmap.example/webservice/add_location.php");
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// Each image becomes part image0, image1 and so on, decoded from its path and scaled
			// to 400 by 600 pixels regardless of aspect ratio.
			for (int i = 0; i < all_path.length; i++) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String currentDateandTime = sdf.format(new Date());
				// Part name is the stamp, an underscore and the file name after the last slash, so
				// ".../DCIM/a.jpg" becomes "<stamp>_a.jpg".
				String name = currentDateandTime
						+ "_"
						+ all_path[i].substring(all_path[i].lastIndexOf("/") + 1);
				Bitmap bitmapOrg = BitmapFactory.decodeFile(all_path[i]);
				Bitmap thumb = Bitmap.createScaledBitmap(bitmapOrg, 400, 600,
						false);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// JPEG at quality 95, kept in memory for the ByteArrayBody.
				thumb.compress(Bitmap.CompressFormat.JPEG, 95, bos);
				byte[] data = bos.toByteArray();
				ByteArrayBody bab = new ByteArrayBody(data, name);
				reqEntity.addPart("image" + i, bab);
			}

			// The coordinates come from the add-pin dialog, not from the latest fix.
			reqEntity.addPart("location_latitude", new StringBody(lat1 + ""));
			reqEntity.addPart("location_longitude", new StringBody(lng + ""));
			reqEntity.addPart("location_name", new StringBody(loacationD));
			reqEntity.addPart("description", new StringBody(description));
			reqEntity.addPart("type", new StringBody(type));
			// count tells the server how many imageN parts were sent.
			reqEntity.addPart("count", new StringBody(all_path.length + ""));
			postRequest.setEntity(reqEntity);
			response = httpClient.execute(postRequest);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent(),
							"UTF-8"), 8192);
			s = new StringBuilder();
			String sResponse;
			while ((sResponse = reader.readLine()) != null) {
				s = s.append(sResponse);
			}
			x = s.toString();
			final JSONObject js = new JSONObject(x);
			final String n = js.get("response").toString();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingdialog.dismiss();
					Toast.makeText(getApplicationContext(), n,
							Toast.LENGTH_SHORT).show();
					// Only this exact reply text returns the user to the map screen; any other
					// reply is shown and the form stays open.
					if (n.equals("Pin added successfully :)")) {
						Toast.makeText(
								getApplicationContext(),
								"Please wait for your pin to be approved by admin",
								Toast.LENGTH_LONG).show();
						viewSwitcher.setDisplayedChild(0);
					}
				}
			});

		} catch (Exception e) {
			// Any failure is logged under the exception's class name.
			Log.e(e.getClass().getName(), e.getMessage());
		}
	}

	// to get all images path after choosing here...
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A camera result yields one path, the file named in fileUri; cancelled or failed captures
		// only show a toast.
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				imagesSelected = true;
				all_path = new String[1];
				String selectedImagePath = fileUri.getPath();
				all_path[0] = selectedImagePath;
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(),
						"User cancelled image capture", Toast.LENGTH_SHORT)
						.show();
			} else {
				// failed to capture image
				Toast.makeText(getApplicationContext(),
						"Sorry! Failed to capture image", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (requestCode == 100 && resultCode == RESULT_OK) {
			adapter.clear();
			String single_path = data.getStringExtra("single_path");
			imageLoader.displayImage("file://" + single_path, imgSinglePick);

		} else if (requestCode == 200 && resultCode == RESULT_OK) {
			// Gallery paths replace all_path and are appended to the grid adapter.
			imagesSelected = true;
			all_path = data.getStringArrayExtra("all_path");

			ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
			for (String string : all_path) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = string;

				dataT.add(item);
			}
			adapter.addAll(dataT);
		}

	}

	/**
	 * Downloads one bitmap into an ImageView held by weak reference, so a pending download does
	 * not keep the view alive.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = new WeakReference<ImageView>(bmImage);
		}

		/**
		 * Only the first URL is used; any failure is logged and yields null.
		 */
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			// A cancelled task is treated as a failed download.
			if (isCancelled()) {
				result = null;
			}

			if (bmImage != null) {
				ImageView imageView = (ImageView) bmImage.get();
				// A null bitmap or an already collected view shows the error toast instead.
				if (imageView != null && result != null) {
					imageView.setImageBitmap(result);
				} else {
					Toast.makeText(MapActivity.this,
							"Error while downloading the image!",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * AdListener callbacks required by the interface; they do nothing here.
	 */
	@Override
	public void noAdAvailableListener() {

	}

	@Override
	public void onAdCached(AdListener.AdType paramAdType) {

	}

	@Override
	public void onSmartWallAdShowing() {

	}

	@Override
	public void onSmartWallAdClosed() {

	}

	@Override
	public void onAdError(String paramString) {

	}

	@Override
	public void onSDKIntegrationError(String paramString) {

	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this manager
	 * already exists for the no-connection dialog.
	 */
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Request code passed to getErrorDialog when Play Services are missing.
	 */
	final int RQS_GooglePlayServices = 1;

	@Override
	public void onBackPressed() {
		// On the map screen Back opens the home screen and leaves the activity alive; on the form
		// it returns to the map and shows the banner again.
		int d=viewSwitcher.getDisplayedChild();
		if( d== 0){
			 
		// this work for home button
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
		}else{
			viewSwitcher.setDisplayedChild(0);
			adView.setVisibility(View.VISIBLE);
		}
    }
	/**
	 * Banner callbacks registered in onCreate; every one of them is empty.
	 */
	AdListener.BannerAdListener adlistener = new AdListener.BannerAdListener() {
		@Override
		public void onAdLoadingListener() {
		}

		@Override
		public void onAdLoadedListener() {
		}

		@Override
		public void onErrorListener(String paramString) {
		}

		@Override
		public void onCloseListener() {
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
	};
}
