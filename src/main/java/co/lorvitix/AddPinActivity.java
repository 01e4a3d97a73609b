/*
 * Shows a pin whose name, description and location arrive as intent extras, then fetches the pin's
 * image addresses in the background and lays them out. onCreate fills the three text views and
 * starts GetData. GetData runs feedsFromServer off the main thread: it posts an id to the server
 * and fills imageArray from the reply's response.image JSON array. onPostExecute then reads that
 * shared array on the main thread. If the array is still null, a Network Error toast appears;
 * otherwise each address gets a new ImageView that ImageLoader fills.
 */
package co.lorvitix;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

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

/* a pin's details: its name, description, location and images */
public class AddPinActivity extends Activity {

	private LinearLayout imagesLayout;
	private String locationId;
	private String[] imageArray;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_pin);
		((TextView) findViewById(R.id.pin_name)).setText(getIntent()
				.getStringExtra("type"));
		((TextView) findViewById(R.id.pin_description)).setText(getIntent()
				.getStringExtra("des"));
		((TextView) findViewById(R.id.pin_location)).setText(getIntent()
				.getStringExtra("location"));
		imagesLayout = (LinearLayout) findViewById(R.id.pin_images);
		// The value sent to the server as location_id is read from the images extra.
		locationId = getIntent().getStringExtra("images");
		new GetData().execute();
	}

	public void feedsFromServer() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"http://pinmap.example/webservice/fetch_images.php");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("location_id", locationId));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			JSONArray images = new JSONObject(EntityUtils.toString(response
					.getEntity())).getJSONObject("response").getJSONArray(
					"image");
			// imageArray is only assigned once the reply has parsed as far as the array. If an
			// IOException or JSONException comes earlier, it stays null, and onPostExecute tests
			// for exactly that. An empty array gives no images and no toast.
			imageArray = new String[images.length()];
			for (int i = 0; i < images.length(); i++) {
				imageArray[i] = images.getString(i);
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
			if (imageArray == null) {
				Toast.makeText(getApplicationContext(), "Network Error",
						Toast.LENGTH_SHORT).show();
				return;
			}
			for (String image : imageArray) {
				ImageView imageView = new ImageView(AddPinActivity.this);
				// Each image takes the full width and a fixed height of 400 pixels, stacked in the
				// order the server lists them.
				imagesLayout.addView(imageView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 400));
				imageLoader.displayImage(image, imageView);
			}
		}
	}
}
