/*
 * Binds a list of CaseModel objects to case_list_row views. Member details, notification counts
 * and image lists come from the database held by MyApplication, and images are shown through its
 * shared image loader. getView inflates every row anew, fills names, dates, counts and labels, and
 * picks a thumbnail. Cases whose id starts with "C" show their first stored image path. Other
 * cases use a Thumb_ file under LiveRadiologist on external storage, or load it remotely while
 * ImageLoadTask saves a copy there for later binds. The delete button removes a favourite and
 * reloads the favourites, and tapping a row opens DisplayCase unless the case is still waiting to
 * be submitted.
 */
package com.norvitix.liveradiology.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.activities.DisplayCase;
import com.norvitix.liveradiology.model.CaseModel;
import com.norvitix.liveradiology.model.MemberModel;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class AllCaseAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Every element is cast to CaseModel in getView; after a delete this is replaced by the
	 * database's favourite case details.
	 */
	private ArrayList listData = null;
	/**
	 * Reassigned for each "C" case in getView, so the size logged before that lookup is the one
	 * left by an earlier row.
	 */
	ArrayList<String> case_images = new ArrayList<String>();
	private Context context;
	/**
	 * "Favorite" shows the delete layout on every row; any other value hides it.
	 */
	String flag;

	/**
	 * Besides holding the row views, the holder becomes the row's tag, which is how the row click
	 * handler reaches the case stored on the delete button.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView Name;
		TextView date;
		TextView toptitle;
		TextView likecount;
		TextView commentcount;
		TextView title;
		TextView CaseId;
		TextView rank;
		TextView notification_count;
		RelativeLayout ItemLayout;
		LinearLayout deleteCase;
		ImageButton delete;
		String ImageUrl;
		ImageView sendflag;

	}

	/**
	 * data must contain CaseModel objects, and context must have MyApplication as its application
	 * context; row clicks also cast it to Activity.
	 */
	public AllCaseAdapter(ArrayList data, Context context, String flag) {
		Log.i("data", "in adapter");
		this.listData = data;
		this.context = context;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// Reads listData each time, so the list replaced by a delete is what the refreshed list
		// counts.
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("data", "aaa");

		// convertView is ignored and a new row inflated on each call, so every row starts from
		// layout defaults and the GONE visibilities set below never carry over to another
		// position.
		ViewHolder holder = null;
		layoutInflater = LayoutInflater.from(parent.getContext());
		convertView = layoutInflater.inflate(R.layout.case_list_row, null);
		holder = new ViewHolder();
		holder.ItemLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
		holder.Name = (TextView) convertView.findViewById(R.id.name);
		holder.date = (TextView) convertView.findViewById(R.id.date);
		holder.likecount = (TextView) convertView.findViewById(R.id.likecount);
		holder.commentcount = (TextView) convertView
				.findViewById(R.id.commentcount);
		holder.rank = (TextView) convertView.findViewById(R.id.rank);
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.imageView = (ImageView) convertView.findViewById(R.id.image);
		holder.toptitle = (TextView) convertView.findViewById(R.id.toptitle);
		holder.notification_count = (TextView) convertView.findViewById(R.id.case_notification);
		holder.deleteCase = (LinearLayout) convertView
				.findViewById(R.id.deletelayout);
		holder.delete = (ImageButton) convertView.findViewById(R.id.delete);
		holder.sendflag = (ImageView) convertView.findViewById(R.id.sendflag);
		convertView.setTag(holder);

		CaseModel casemodel = (CaseModel) listData.get(position);
		Log.i("datainadapter", "case:" + casemodel.getCaseid());

		// The member is looked up by the case's member id; its name and rank fill the name and
		// "GR-" rank views.
		MemberModel membermodel = ((MyApplication) context
				.getApplicationContext()).db.getMemberDetails(casemodel
				.getMemberid());
		holder.Name.setText(titleize(membermodel.getName()));
		Log.i("datainadapter", "case:" + membermodel.getName());
		holder.date.setText(((MyApplication) context.getApplicationContext())
				.change_date_format(casemodel.getDate()));
		Log.i("datainadapter", "date:"
				+ ((MyApplication) context.getApplicationContext())
						.change_date_format(casemodel.getDate()));
		holder.likecount.setText(casemodel.getLikecount());
		holder.commentcount.setText(casemodel.getCommentcount());
		holder.rank.setText("GR-" + membermodel.getRank());
		// A history equal to the empty string hides the title view instead of showing blank text.
		if (casemodel.getHistory().equals("")) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setText(casemodel.getHistory());
		}

		// For reposts the current user is compared with the reposter, otherwise with the poster;
		// sendflag becomes visible only on a match when the case id starts with "C".
		if (casemodel.getPostedmethod().equals("Repost")) {
			if (casemodel
					.getRepostedby()
					.equals(
							((MyApplication) context
									.getApplicationContext()).user
									.getUserid())) {
				if (casemodel.getCaseid().startsWith("C")) {
					holder.sendflag.setVisibility(View.VISIBLE);
				} else {
					holder.sendflag.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.sendflag.setVisibility(View.INVISIBLE);
			}
		} else {
			if (casemodel
					.getMemberid()
					.equals(
							((MyApplication) context
									.getApplicationContext()).user
									.getUserid())) {
				if (casemodel.getCaseid().startsWith("C")) {
					holder.sendflag.setVisibility(View.VISIBLE);
				} else {
					holder.sendflag.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.sendflag.setVisibility(View.INVISIBLE);
			}
		}
		
		// A positive count is shown as text, e.g. 3 becomes "3"; zero or less makes the badge
		// INVISIBLE, which keeps its space in the layout.
		int ncount = ((MyApplication) context
				.getApplicationContext()).db.GetCasetNotificationCount(casemodel.getCaseid());
		if(ncount>0)
		{	
			holder.notification_count.setText("" + ncount);
			holder.notification_count.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.notification_count.setVisibility(View.INVISIBLE);
		}
		
		if (casemodel.getNewcaseflag().equals("New"))
			holder.ItemLayout
					.setBackgroundResource(R.drawable.case_layout_corners_new);
		else
			holder.ItemLayout
					.setBackgroundResource(R.drawable.case_layout_corners);

		// Four cases: repost plus "Invite" gives "Case Invitation and Reposted By <name>", repost
		// alone gives "Reposted By <name>", "Invite" alone gives "Case Invitation", and anything
		// else hides the top title.
		if (casemodel.getPostedmethod().equals("Repost")) {
			if (casemodel.getFlag().equals("Invite")) {
				holder.toptitle
						.setText("Case Invitation and Reposted By "
								+ titleize(((MyApplication) context
										.getApplicationContext()).db
										.getMemberName(casemodel.getRepostedby())));
			} else {
				holder.toptitle.setText("Reposted By "
						+ titleize(((MyApplication) context
								.getApplicationContext()).db
								.getMemberName(casemodel.getRepostedby())));
			}
		} else {
			if (casemodel.getFlag().equals("Invite")) {
				holder.toptitle.setText("Case Invitation");
			} else {
				holder.toptitle.setVisibility(View.GONE);
			}
		}

		 Log.i("log","caseid:"+casemodel.getCaseid()+" img:"+case_images.size());
		// "C" cases show their first stored image path when that file exists, and the loading
		// drawable when it doesn't; with no stored images the view keeps its layout default.
		if (casemodel.getCaseid().startsWith("C")) {
			case_images = ((MyApplication) context.getApplicationContext()).db
					.getCaseImages(casemodel.getCaseid());

			if (case_images.size() > 0) {
				final File f = new File(case_images.get(0));
				if (f.exists()) {
					((MyApplication) context.getApplicationContext()).UniversalImageLoader
							.displayImage("file://" + case_images.get(0),
									holder.imageView,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											super.onLoadingStarted(imageUri,
													view);
										}
									});
				} else {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.loading);

					holder.imageView.setImageDrawable(drawable);
				}
			}
		} else {

			// For example, case id 42 gives "Thumb_42.jpg", which is looked for in the
			// LiveRadiologist folder on external storage.
			holder.ImageUrl = "Thumb_" + casemodel.getCaseid() + ".jpg";

			if (holder.imageView != null) {
				Log.i("Get", "DownLoad Image is-:" + holder.ImageUrl.toString());

				final File f = new File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ "LiveRadiologist"
						+ File.separator + holder.ImageUrl.toString());
				if (f.exists()) {

					((MyApplication) context.getApplicationContext()).UniversalImageLoader
							.displayImage(
									"file://"
											+ Environment
													.getExternalStorageDirectory()
											+ File.separator
											+ "LiveRadiologist"
											+ File.separator
											+ holder.ImageUrl.toString(),
									holder.imageView,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											super.onLoadingStarted(imageUri,
													view);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {

											// Retry the download using the file name taken from the failed URI
											String newstr = "";
											if (imageUri != null
													&& imageUri.length() > 0) {
												int endIndex = imageUri
														.lastIndexOf("/");
												if (endIndex != -1) {
													newstr = imageUri
															.substring(endIndex + 1);

												}
											}

											new ImageLoadTask()
													.execute(newstr);

										}

									});

				} else {

					((MyApplication) context.getApplicationContext()).UniversalImageLoader
							.displayImage(
									"https://cases.example/SmartRadiologist/assets/Images/"
											+ holder.ImageUrl.toString(),
									holder.imageView,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											super.onLoadingStarted(imageUri,
													view);

										}
									});

					// While the loader shows the remote image, this task downloads the same file
					// to external storage, so later binds of the row take the local branch above.
					new ImageLoadTask().execute(holder.ImageUrl);
				}

			} else
				Log.i("Get", "DownLoad Image-:" + holder.ImageUrl.toString());
		}
		// This runs after the ownership checks above, so the temp-image result is what sendflag
		// finally shows: 1 shows it with the load icon, and any other value hides it.
		if (((MyApplication) context.getApplicationContext()).db
				.CheckTempCasesImage(casemodel.getCaseid()) == 1) {
			holder.sendflag.setImageResource(R.drawable.load);
			holder.sendflag.setVisibility(View.VISIBLE);
		} else {
			holder.sendflag.setVisibility(View.INVISIBLE);
		}
		if (flag.equals("Favorite")) {
			holder.deleteCase.setVisibility(View.VISIBLE);
		} else {
			holder.deleteCase.setVisibility(View.GONE);
		}
		// The case travels on the delete button's tag; both click listeners read it from there
		// instead of from position.
		holder.delete.setTag(casemodel);

		convertView.setTag(holder);
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CaseModel re = (CaseModel) v.getTag();
				Log.i("data", "case:" + re.getCaseid());
				((MyApplication) context.getApplicationContext()).db
						.DeleteFavouriteCase(re.getCaseid());
				// The list is replaced by all favourite cases from the database, and
				// notifyDataSetChanged redraws rows from it.
				listData = ((MyApplication) context.getApplicationContext()).db
						.getFavouriteCaseDetails();
				notifyDataSetChanged();
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row's tag is its ViewHolder, and the case is taken from that holder's delete
				// button.
				ViewHolder h = (ViewHolder) v.getTag();
				CaseModel re = (CaseModel) h.delete.getTag();
				((MyApplication) context.getApplicationContext()).selectedcase = re;
				if (((MyApplication) context.getApplicationContext()).selectedcase
						.getCaseid() == null) {
					Log.i("nullval", "selected case is null");
				} else {
					Log.i("taggg", "isss"
							+ ((MyApplication) context.getApplicationContext()).db.CheckTempCasesImage(((MyApplication) context.getApplicationContext()).selectedcase
									.getCaseid()));
					Log.i("taggg",
							"iiii"
									+ ((MyApplication) context
											.getApplicationContext()).selectedcase
											.getCaseid());
					// Cases whose id starts with "C", or that still have temporary images (check
					// result 1), only get a toast and don't open.
					if (((MyApplication) context
							.getApplicationContext()).selectedcase
							.getCaseid().startsWith("C")) {
						Toast.makeText(context,
								"Please wait till case is submitted.",
								Toast.LENGTH_LONG).show();
					} else if (((MyApplication) context.getApplicationContext()).db.CheckTempCasesImage(((MyApplication) context
							.getApplicationContext()).selectedcase.getCaseid()) == 1) {
						Toast.makeText(context,
								"Please wait till case is submitted.",
								Toast.LENGTH_LONG).show();
					} else {
						Log.i("erris", "in else view on click");
						((Activity) context).finish();
						((MyApplication) context.getApplicationContext()).scrollX = position;
						Intent i9 = new Intent(context,
								DisplayCase.class);
						context.startActivity(i9);
					}
				}

			}
		});

		return convertView;
	}

	/**
	 * Clears both the disc and memory caches of the image loader shared through MyApplication, so
	 * this affects every user of that loader.
	 */
	public void clearCache() {
		((MyApplication) context.getApplicationContext()).UniversalImageLoader
				.clearDiscCache();
		((MyApplication) context.getApplicationContext()).UniversalImageLoader
				.clearMemoryCache();
	}

	/**
	 * Reads the file twice: first only its bounds, then the pixels with a sample size. An
	 * IOException leaves the result null.
	 */
	public Bitmap decodeFile(File f, int WIDTH, int HIGHT) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			try (FileInputStream in = new FileInputStream(f)) { BitmapFactory.decodeStream(in, null, o); }

			// Largest power of two that keeps both sides at or above the requested size
			int scale = 1;
			// For a 1000x800 image and a 200x200 request: 500/400 fit, so scale becomes 2; then
			// 250/200 fit, so scale becomes 4; then 125 is below 200 and the loop stops. The image
			// is decoded at about 250x200.
			while (o.outWidth / scale / 2 >= WIDTH
					&& o.outHeight / scale / 2 >= HIGHT) {
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			try (FileInputStream in = new FileInputStream(f)) { b = BitmapFactory.decodeStream(in, null, o2); }
		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * Returns an empty string for null. Otherwise it upper-cases the first non-whitespace
	 * character at the start and after each whitespace run, leaving the rest unchanged: "x-ray of
	 * knee" becomes "X-ray Of Knee".
	 */
	String titleize(String source) {
		if (source != null) {
			boolean cap = true;
			char[] out = source.toCharArray();
			int len = source.length();
			for (int i = 0; i < len; i++) {
				if (Character.isWhitespace(out[i])) {
					cap = true;
				} else if (cap) {
					out[i] = Character.toUpperCase(out[i]);
					cap = false;
				}
			}
			return new String(out);
		} else {
			return "";
		}
	}

	/**
	 * Saves downloadUrl as imageName in the LiveRadiologist folder on external storage.
	 * IOExceptions are dropped silently and other exceptions are only printed.
	 */
	private void downloadImagesToSdCard(String downloadUrl, String imageName) {
		try {
			URL url = new URL(downloadUrl);

			/* making a directory in sdcard */
			File myDir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "LiveRadiologist");

			/*
			 * if specified not exist create new
			 */
			if (!myDir.exists()) {
				// mkdir creates only the last folder, which is enough here because the external
				// storage directory is its parent.
				myDir.mkdir();
				Log.v("", "inside mkdir");
			}

			File file = new File(myDir, imageName);

			/*
			 * downloads the file if it is missing, otherwise deletes the existing one when it
			 * can't be decoded, so that the next bind downloads it again
			 */
			if (!file.exists()) {
				/* Open a connection */
				URLConnection ucon = url.openConnection();
				InputStream inputStream = null;
				// The cast relies on downloadUrl being an http or https URL.
				HttpURLConnection httpConn = (HttpURLConnection) ucon;
				httpConn.setRequestMethod("GET");
				httpConn.connect();

				// Any response other than 200 leaves inputStream null, so the method disconnects
				// and returns without creating a file.
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inputStream = httpConn.getInputStream();
				}
				if (inputStream == null) {
					httpConn.disconnect();
					return;
				}

				FileOutputStream fos = new FileOutputStream(file);
				try {
				// A 1 MiB buffer; each read writes exactly the bytes returned until the stream
				// ends.
				int totalSize = 1048576;
				int downloadedSize = 0;
				byte[] buffer = new byte[totalSize];
				int bufferLength = 0;
				while ((bufferLength = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;
				}
				fos.close();
				} catch (IOException e) {
					// A broken download leaves no partial file behind.
					fos.close();
					file.delete();
				} finally {
					fos.close();
					inputStream.close();
					httpConn.disconnect();
				}
			} else if (BitmapFactory.decodeFile(file.getPath()) == null) {
				file.delete();
			}

		} catch (IOException io) {

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Runs the thumbnail download off the UI thread. Nothing updates the row on completion; the
	 * saved file is picked up the next time the row is bound.
	 */
	private class ImageLoadTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			Log.i("ImageLoadTask", "Loading image...");
		}

		// This is done in a background thread
		@Override
		protected Boolean doInBackground(String... params) {
			Log.i("ImageLoadTask", "Attempting to load image URL: ");
			try {
				// The download is attempted only when the application reports an internet
				// connection; params[0] is the file name, used both in the remote path and as the
				// local name.
				if(((MyApplication)context.getApplicationContext()).isInternetOn())
				{
					downloadImagesToSdCard(
							"https://cases.example/SmartRadiologist/assets/Images/"
									+ params[0], params[0]);
				}
				
			} catch (Exception e) {
				e.printStackTrace();

			}

			// Always returns null whether or not the download succeeded.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.i("data", "finished");

		}

	}

}
