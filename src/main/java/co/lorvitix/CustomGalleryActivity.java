/*
 * Lets the user pick several images from the device's media store and returns their file paths.
 * onCreate fills a multiple-pick GalleryAdapter with one CustomGallery per media row, and each tap
 * toggles that item's selection in the adapter. The OK button gathers the selected items' paths
 * into a String array under all_path, sets RESULT_OK and finishes.
 */
package co.lorvitix;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/* the picker for luminous.ACTION_MULTIPLE_PICK: returns the chosen images' paths as all_path */
public class CustomGalleryActivity extends Activity {

	GridView gridGallery;
	GalleryAdapter adapter;
	Button btnGalleryOk;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		gridGallery = (GridView) findViewById(R.id.gridGallery);
		adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
		adapter.setMultiplePick(true);
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				adapter.changeSelection(position);
			}
		});
		adapter.addAll(getGalleryPhotos());

		btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
		btnGalleryOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<CustomGallery> selected = adapter.getSelected();
				// The array holds the selected items in gallery order, not in tap order. With
				// nothing selected it is empty, but the result is still RESULT_OK.
				String[] allPath = new String[selected.size()];
				for (int i = 0; i < allPath.length; i++) {
					allPath[i] = selected.get(i).sdcardPath;
				}
				setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));
				finish();
			}
		});
	}

	private ArrayList<CustomGallery> getGalleryPhotos() {
		ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
		// Only the DATA column, the file path, is requested, sorted by _ID, so column 0 below is
		// that path.
		Cursor imagecursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media._ID);
		while (imagecursor.moveToNext()) {
			CustomGallery item = new CustomGallery();
			item.sdcardPath = imagecursor.getString(0);
			galleryList.add(item);
		}
		imagecursor.close();
		return galleryList;
	}
}
