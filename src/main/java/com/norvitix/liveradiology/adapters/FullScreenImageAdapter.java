/*
 * Pages through images stored under the LiveRadiologist folder of external storage, one page per
 * file name in the list. Each page decodes its file at full size; if decoding gives null, it shows
 * a loading drawable and a visible progress bar. Tapping a page opens DisplayFullImage with the
 * file's full path. Because every item reports POSITION_NONE, the pager rebuilds all pages on each
 * data change, which refreshes pages whose files have since appeared on disk.
 */
package com.norvitix.liveradiology.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.activities.DisplayFullImage;
import com.norvitix.liveradiology.helper.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

	private Activity _activity;
	private LayoutInflater inflater;
	private ArrayList<String> _imagePaths;
	private int flag;

	public FullScreenImageAdapter(Activity activity,
			ArrayList<String> imagePaths, int flag) {
		this._activity = activity;
		this._imagePaths = imagePaths;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return this._imagePaths.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces the pager to destroy and re-instantiate pages on notifyDataSetChanged instead of
		// keeping the old views.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the inflated root, which must be a RelativeLayout for this cast to
		// succeed.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image,
				container, false);

		TouchImageView imgDisplay = (TouchImageView) viewLayout
				.findViewById(R.id.imgDisplay);
		ProgressBar pb = (ProgressBar) viewLayout.findViewById(R.id.pb);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Log.i("data", "Position:" + position);
		// The position is kept as a tag so the click handler looks up the path at tap time.
		imgDisplay.setTag(position);
		viewLayout.setTag(position);
		// Decodes at full resolution with ARGB_8888, four bytes per pixel; it returns null when
		// the file is missing or cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory()
				+ File.separator
				+ "LiveRadiologist" + File.separator + _imagePaths.get(position));
		if (bitmap != null) {
			Log.i("data", "Bitmap:" + bitmap.toString());
			imgDisplay.setImageBitmap(bitmap);
			pb.setVisibility(View.GONE);
		} else {
			Drawable drawable = _activity.getResources().getDrawable(R.drawable.loading);
			imgDisplay.setImageDrawable(drawable);
			pb.setVisibility(View.VISIBLE);
		}
		imgDisplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int index = (Integer) view.getTag();
				Intent i = new Intent(_activity, DisplayFullImage.class);
				i.putExtra(
						"path",
						Environment.getExternalStorageDirectory()
								+ File.separator + "LiveRadiologist"
								+ File.separator + _imagePaths.get(index));
				_activity.startActivity(i);
			}
		});

		((ViewPager) container).addView(viewLayout);
		return viewLayout;
	}

	public Bitmap decodeFile(File f, int WIDTH, int HIGHT) {
		try {
			// Decode width and height of bitmap without loading the bitmap in
			// memory
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
			// are allocated.
			o.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(f)) { BitmapFactory.decodeStream(in, null, o); }

			// The new size we want to scale to
			final int REQUIRED_WIDTH = WIDTH;
			final int REQUIRED_HIGHT = HIGHT;
			// Find the correct scale value. It should be the power of 2.
			int scale = 1;
			// Doubles the scale while both halved sides still reach the target. For a 4000x3000
			// image and a 1000x700 target, the scale goes to 2 and then 4, and stops because 500
			// is below 1000, giving 1000x750.
			while (o.outWidth / scale / 2 >= REQUIRED_WIDTH
					&& o.outHeight / scale / 2 >= REQUIRED_HIGHT)
				scale *= 2;

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// A second stream is opened because the bounds pass consumed the first one.
			try (FileInputStream in = new FileInputStream(f)) { return BitmapFactory.decodeStream(in, null, o2); }
		} catch (IOException e) {
		}
		// Reached on any IOException, including a missing file, so callers get null.
		return null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

}
