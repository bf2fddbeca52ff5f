/*
 * Reads the file path from extra "path", decodes the whole file into a bitmap and puts it in the
 * layout's TouchImageView. Once a bitmap has loaded, the progress view pb is hidden.
 */
package com.norvitix.liveradiology.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.helper.TouchImageView;

/**
 * Shows the image file at extra "path" whole, zoomable.
 */
public class DisplayFullImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_fullscreen_image);
		TouchImageView image = (TouchImageView) findViewById(R.id.imgDisplay);
		String path = getIntent().getStringExtra("path");
		// A missing extra, or a file BitmapFactory cannot decode, leaves bitmap null. The
		// placeholder drawable is shown and the progress view stays visible.
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			findViewById(R.id.pb).setVisibility(View.GONE);
		} else {
			image.setImageResource(R.drawable.loading);
		}
	}
}
