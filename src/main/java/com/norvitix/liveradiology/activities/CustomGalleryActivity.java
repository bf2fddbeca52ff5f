/*
 * Lists the MediaStore images newest first, keeps those whose file extension is in
 * AppConstant.FILE_EXTN, and shows them in a grid built in code above an OK button. A tap toggles
 * a CustomGallery item's isSeleted flag and redraws the grid, so the tiles get their highlight
 * from that flag. OK collects the paths of the selected items, in grid order, into the result
 * intent and closes the screen. The images list is filled once in onCreate and shared by the
 * adapter and both listeners.
 */
package com.norvitix.liveradiology.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvitix.liveradiology.helper.AppConstant;
import com.norvitix.liveradiology.model.CustomGallery;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The gallery picker behind norvitix.ACTION_MULTIPLE_PICK: a grid of the device's images; the
 * ticked ones go back as String[] "all_path".
 */
public class CustomGalleryActivity extends Activity {

	private final ArrayList<CustomGallery> images = new ArrayList<CustomGallery>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the DATA column, the file path, is read, which is why the loop reads column 0.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Takes the text after the last dot and lower-cases it: "/x/IMG.JPG" gives "jpg".
				// A path with no dot makes lastIndexOf return -1, so the whole path is compared.
				String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
				if (AppConstant.FILE_EXTN.contains(extension)) {
					CustomGallery item = new CustomGallery();
					item.sdcardPath = path;
					images.add(item);
				}
			}
			cursor.close();
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(AppConstant.NUM_OF_COLUMNS);
		// A height of 0 with weight 1 makes the grid take all the height the OK button leaves.
		grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		adapter = new BaseAdapter() {
			public int getCount() { return images.size(); }
			public Object getItem(int position) { return images.get(position); }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled tiles are reused. Size, padding, bitmap and background are set again
				// every time, because a reused view still shows the previous position's image.
				ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(CustomGalleryActivity.this);
				image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
				image.setPadding(AppConstant.GRID_PADDING, AppConstant.GRID_PADDING, AppConstant.GRID_PADDING, AppConstant.GRID_PADDING);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at one eighth of each side, so a 4000x3000 photo becomes a 500x375
				// bitmap. That keeps the tiles small in memory.
				options.inSampleSize = 8;
				image.setImageBitmap(BitmapFactory.decodeFile(images.get(position).sdcardPath, options));
				// The background is only visible as a frame inside the padding, so the frame marks
				// which tiles are selected.
				image.setBackgroundColor(images.get(position).isSeleted ? Color.rgb(0x1e, 0x88, 0xe5) : Color.TRANSPARENT);
				return image;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the same tile twice returns it to unselected. notifyDataSetChanged makes
				// getView run again so the highlight follows the flag.
				images.get(position).isSeleted = !images.get(position).isSeleted;
				adapter.notifyDataSetChanged();
			}
		});
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> picked = new ArrayList<String>();
				for (CustomGallery item : images) {
					if (item.isSeleted) {
						picked.add(item.sdcardPath);
					}
				}
				// With nothing selected the result is still RESULT_OK, with an empty array. The
				// paths come in grid order (newest first), not in the order they were tapped.
				setResult(RESULT_OK, new Intent().putExtra("all_path", picked.toArray(new String[picked.size()])));
				finish();
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(grid);
		root.addView(ok);
		setContentView(root);
	}
}
