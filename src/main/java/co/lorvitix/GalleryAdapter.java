/*
 * Backs a grid of image thumbnails with a list of CustomGallery items and tracks selection through
 * each item's isSeleted flag. addAll replaces the whole list, changeSelection flips one flag, and
 * getSelected gathers the flagged items in list order. Every mutator calls notifyDataSetChanged so
 * the grid redraws. getView loads each item's file through ImageLoader and marks selected ones.
 */
package co.lorvitix;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/* the images of CustomGallery items, and in multiple pick which of them are chosen */
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	private ImageLoader imageLoader;
	private boolean isActionMultiplePick;

	public GalleryAdapter(Context c, ImageLoader imageLoader) {
		mContext = c;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever addAll or clear replaces the list.
		return position;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

	public ArrayList<CustomGallery> getSelected() {
		ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
		for (CustomGallery item : data) {
			if (item.isSeleted) {
				dataT.add(item);
			}
		}
		return dataT;
	}

	public void addAll(ArrayList<CustomGallery> files) {
		data.clear();
		data.addAll(files);
		notifyDataSetChanged();
	}

	public void changeSelection(int position) {
		data.get(position).isSeleted = !data.get(position).isSeleted;
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every view this adapter makes is an ImageView, so a recycled one is cast and reused as
		// is. Only a new one is given the 200-pixel height, centre crop and padding.
		ImageView imgQueue = (ImageView) convertView;
		if (imgQueue == null) {
			imgQueue = new ImageView(mContext);
			imgQueue.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 200));
			imgQueue.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgQueue.setPadding(8, 8, 8, 8);
		}
		CustomGallery item = data.get(position);
		imageLoader.displayImage("file://" + item.sdcardPath, imgQueue);
		// a chosen image stands on a green frame
		imgQueue.setBackgroundColor(isActionMultiplePick && item.isSeleted ? Color.GREEN
				: Color.TRANSPARENT);
		return imgQueue;
	}
}
