/*
 * Holds its own copy of the picked CustomGallery items and shows one 300 px row per image. Decoded
 * thumbnails are kept in a map keyed by file path and reused. The list and the cache are separate:
 * addAll and clear change only the list, and clearCache empties only the map.
 */
package com.norvitix.liveradiology.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvitix.liveradiology.helper.AppConstant;
import com.norvitix.liveradiology.model.CustomGallery;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * AddCase's list of picked images, one thumbnail a row.
 */
public class AddCaseShowImageAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	/**
	 * Entries outlive addAll and clear, so a path that is picked again reuses its bitmap. They go
	 * only when clearCache is called.
	 */
	private final HashMap<String, Bitmap> thumbs = new HashMap<String, Bitmap>();

	public AddCaseShowImageAdapter(Context c) {
		mContext = c;
	}

	/** Replaces the list: AddCase always passes every image picked so far. */
	public void addAll(ArrayList<CustomGallery> files) {
		// Clearing before adding means a call with the full picked list never duplicates rows.
		data.clear();
		data.addAll(files);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	public void clearCache() {
		thumbs.clear();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView gets every property set again below, because it still carries the
		// previous row's bitmap and tag.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 300));
		image.setPadding(AppConstant.GRID_PADDING, AppConstant.GRID_PADDING, AppConstant.GRID_PADDING, AppConstant.GRID_PADDING);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		String path = data.get(position).sdcardPath;
		// A path is decoded only the first time it is seen. A failed decode stores null, and
		// containsKey then keeps returning that null rather than decoding again.
		if (!thumbs.containsKey(path)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of each side: a 4000x3000 file becomes 1000x750.
			options.inSampleSize = 4;
			thumbs.put(path, BitmapFactory.decodeFile(path, options));
		}
		image.setImageBitmap(thumbs.get(path));
		// The row carries its source path as tag, so code holding the view can find which picked
		// file it shows.
		image.setTag(path);
		return image;
	}
}
