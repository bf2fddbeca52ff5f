/*
 * Shows a live camera preview and, on a button press, captures a JPEG that it saves to a new file
 * and also hands to the application object in a reduced form. The surface callbacks own the
 * camera: surfaceCreated opens and configures it, surfaceChanged starts the preview, and
 * surfaceDestroyed stops and releases it, so the buttons work only while the surface exists.
 * onPictureTaken writes the raw bytes to the public Pictures directory. It then decodes them,
 * scales them to 448x336, rotates them when the flag was set in portrait, and recompresses them
 * into the application's shared ByteArray stream. It stores the result there as bytes in ba and as
 * Base64 text in phototostring.
 */
package com.norvitix.liveradiology.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.Base64;
import com.norvitix.liveradiology.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class TakePhoto extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {
	/**
	 * Opened in surfaceCreated and released in surfaceDestroyed; both click handlers use it
	 * without a null check.
	 */
	Camera camera;
	String mCurrentPhotoPath;
	Button startButton;
	Camera.Parameters parameters;
	SurfaceHolder surfaceHolder;
	SurfaceView cameraView;
	Button takeagain;
	/**
	 * Set to 1 by surfaceCreated in portrait and read by onPictureTaken to choose a 90 or 0 degree
	 * rotation.
	 */
	int flag = 0;
	int x;
	int j = 0, i, k = 0, m;
	byte[] ba;
	LocationListener mlocListener;
	LocationManager mlocManager = null;
	String accu;

	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.photo);
		

		cameraView = (SurfaceView) findViewById(R.id.CameraView);
		surfaceHolder = cameraView.getHolder();
		// Push buffers is the surface type camera preview needs on older platform versions; newer
		// ones ignore it.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		takeagain = (Button) findViewById(R.id.takeagainButton);

		startButton = (Button) findViewById(R.id.CountDownButton);
		startButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The label doubles as state: onPictureTaken sets "Take_Again" after a capture, so
				// the next tap restarts the preview, which takePicture had stopped, instead of
				// capturing.
				if (startButton.getText().equals("Take_Again")) {
					startButton.setText("Start_Capture");
					camera.startPreview();
				} 
				else {
					// Only the JPEG callback is given, so onPictureTaken receives compressed JPEG
					// bytes and no shutter or raw callback runs.
					camera.takePicture(null, null, TakePhoto.this);
				}

				
			}
		});

		

		takeagain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarts the preview but leaves the start button's label as it is.
				camera.startPreview();
			}
		});

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	    getWindowManager().getDefaultDisplay();
		// The preview starts here, once the surface has a size, and again on every later size
		// change.
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = getCamera();
		flag=0;

		try {
			camera.setPreviewDisplay(holder);
			parameters = camera.getParameters();
			// Quality is on the 1 to 100 scale; the picture is taken at full quality.
			parameters.setJpegQuality(100);
			// In portrait the preview is turned, and flag marks that the picture must be turned too
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				parameters.set("orientation", "portrait");
				camera.setDisplayOrientation(90);
				flag=1;
				
			}
			camera.setParameters(parameters);


		} catch (IOException exception) {
			camera.release();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		camera.stopPreview();
		camera.release();
		
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		
		try {
			Log.i("data","inn");
			File file=createImageFile();
			
			// Try-with-resources closes the stream even if write throws; a failed save is only
			// logged, and processing goes on from the in-memory bytes.
			try (FileOutputStream fo = new FileOutputStream(file)) {
			fo.write(data);
			fo.close();
			}
			
			
		} catch (IOException e1) {
			Log.i("data", "Exception:" + e1.getMessage());
			e1.printStackTrace();
		}

		
		
		
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

		x = bmp.getWidth();

		// The fixed 448x336 size is 4:3 landscape and ignores the source aspect ratio; after the
		// 90 degree turn the result is 336x448.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, 448, 336, true);
		
		Matrix matrix = new Matrix();
		   
	    if(flag==1)
	     {  
	    	matrix.postRotate(90);
		   }
		 else
		 {
			 matrix.postRotate(0);
		 }
		// Applies the matrix; with flag 0 it is the identity, so the copy keeps 448x336.
		scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, false);
		matrix.reset();
		((MyApplication) getApplication()).ByteArray.reset();
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ((MyApplication) getApplication()).ByteArray);

		((MyApplication) getApplication()).ba = null;
		((MyApplication) getApplication()).ba = ((MyApplication) getApplication()).ByteArray.toByteArray();

		// Frees the scaled pixels once they are compressed; the bitmap must not be used after
		// this.
		scaledBitmap.recycle();
		((MyApplication) getApplication()).phototostring = Base64.encodeBytes(((MyApplication) getApplication()).ba);
		String x = String.valueOf(((MyApplication) getApplication()).ByteArray.size());

		startButton.setText("Take_Again");

		try {
			((MyApplication) getApplication()).ByteArray.close();

		} catch (IOException e) {

			e.printStackTrace();
		}
		
	}

	public Camera getCamera() {
		int cameraid = 0;
		// Id 0 is the first camera; a device with none gets null.
		if (cameraid < Camera.getNumberOfCameras()) {
			return Camera.open(cameraid);
		} else {
			return null;

		}

	}
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "Smart_" + timeStamp + "_";
		// createTempFile inserts random digits between prefix and suffix, so two captures in the
		// same second still get distinct names.
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		mCurrentPhotoPath = "file:" + image.getAbsolutePath();
		Log.i("data","Path:"+mCurrentPhotoPath);
		return image;
	}
}
