/*
 * Shows a list of members with name, location, rank, a follow button and a profile picture, and
 * keeps follow state and picture files in step with the database held by MyApplication. getView
 * fills each row from listData. A follow click writes the change to the database, possibly queues
 * it, flips the member's isfollowedby flag, starts DataSendingService and redraws the list.
 * Pictures are read from a folder on external storage: a present file triggers
 * downloadUpdatedImage to fetch a newer copy as Base64 JSON, while a missing one shows a
 * placeholder and triggers downloadimage to save a JPEG. Both downloads use the Volley queue
 * passed to the constructor, and both check that the target path stays inside the image folder
 * before writing.
 */
package com.norvitix.liveradiology.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.activities.DataSendingService;
import com.norvitix.liveradiology.activities.OtherMemberProfile;
import com.norvitix.liveradiology.model.MemberModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	/**
	 * Holds the caller's list by reference, so model changes made here are seen by the caller;
	 * setListData swaps the list without calling notifyDataSetChanged.
	 */
	private ArrayList<MemberModel> listData = null;

	private Context context;

	ImageLoader imageLoader;

	RequestQueue mrequest;

	public MemberAdapter(ArrayList data, Context applicationContext,

			ImageLoader imageLoader, RequestQueue mrequest) {

		Log.i("data", "in adapter");

		this.listData = data;

		this.context = applicationContext;

		this.imageLoader = imageLoader;

		this.mrequest = mrequest;

	}

	@Override
	public int getCount() {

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

	public void setListData(ArrayList listData) {
		this.listData = listData;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("data", "aaa");

		ViewHolder holder;

		// Listeners are attached only when a row is first built, and they read the holder from the
		// view's tag, so a click acts on whatever member the row shows at that moment.
		if (convertView == null) {

			layoutInflater = LayoutInflater.from(parent.getContext());

			convertView = layoutInflater.inflate(R.layout.member_list_row, null);

			holder = new ViewHolder();

			holder.Name = (TextView) convertView.findViewById(R.id.name);

			holder.Location = (TextView) convertView.findViewById(R.id.location);
			
			holder.memberid = (TextView) convertView.findViewById(R.id.memberid);
			


			holder.followbutton = (Button) convertView
					.findViewById(R.id.followbutton);

			holder.rank = (TextView) convertView.findViewById(R.id.rank);

			holder.profilepic = (ImageView) convertView.findViewById(R.id.pic);
			
			holder.id=(TextView)convertView.findViewById(R.id.id);
			
			holder.id.setText(position + "");

			holder.followbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ViewHolder m = (ViewHolder) v.getTag();
					Log.i("Data", "msg:"
							+ m.followbutton.getText().toString());
					int id = 0;

					// The button's current label ("Follow" or "Unfollow") is passed as the action
					// taken; a positive id means a temporary record was stored, and only then is
					// it added to the "follower" queue.
					id = ((MyApplication) context.getApplicationContext()).db
							.StoreTempFollowerData(((MyApplication) context
									.getApplicationContext()).user.getUserid(),
									m.memberid.getText()
											.toString(), m.followbutton
											.getText().toString().trim());

					if (id > 0) {
						((MyApplication) context.getApplicationContext()).db
								.StoreQurue("follower", id + "");
						((MyApplication) context.getApplicationContext()).db
								.UpdateUserFollowes(
										((MyApplication) context
												.getApplicationContext()).user
												.getUserid(),
										m.memberid.getText()
												.toString(),
										m.followbutton.getText()
												.toString().trim());
					} else

						((MyApplication) context.getApplicationContext()).db
								.UpdateUserFollowes(
										((MyApplication) context
												.getApplicationContext()).user
												.getUserid(),
										m.memberid.getText()
												.toString(),
										m.followbutton.getText()
												.toString().trim());

					MemberModel membermodel = null;

					// The member is matched by the id shown in the row rather than by the captured
					// position, because the row may have been reused for another member.
					for (MemberModel m1 : listData) {

						if (m1.getMemberid().equals(
								m.memberid.getText().toString())) {
							Log.i("MemberN: ", m1.getMemberid());
							membermodel = m1;
							break;
						}
					}


					String str_follo = m.followbutton.getText().toString()
							.trim();
					Log.i("str_follo_" + membermodel.getName(), str_follo);

					// Clicking "Follow" means the user now follows the member, so the flag becomes
					// "Yes" and the next bind shows "Unfollow"; any other label sets "No".
					if (str_follo.equals("Follow")) {
						membermodel.setIsfollowedby("Yes");
					} else {
						membermodel.setIsfollowedby("No");
					}

					// position is the one this row was made for; a reused row shows another member.
					((MyApplication) context.getApplicationContext()).itemposition = listData.indexOf(membermodel);

					Log.i("scroll", "real position" + membermodel
							+ " id " + id);

					Log.i("scroll", "name is =" + m.Name.getText().toString());

					Intent pushIntent = new Intent(context,
							DataSendingService.class);

					pushIntent.putExtra("net", "on");

					context.startService(pushIntent);

					// The redraw rebinds the rows so the label and colour follow the changed flag.
					notifyDataSetChanged();
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ViewHolder m = (ViewHolder) v.getTag();

					Intent i = new Intent(context, OtherMemberProfile.class);
					i.putExtra("memberid", m.memberid.getText().toString());
					context.startActivity(i);

				}
			});

			convertView.setTag(holder);

			// Both tags must hold the holder before any click, since each click handler reads its
			// row's fields through getTag.
			holder.followbutton.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		MemberModel membermodel = listData.get(position);

		holder.Name.setText(titleize(membermodel.getName()));

		holder.Location.setText("(" + membermodel.getCountry() + ","
				+ membermodel.getState() + ")");
		
		holder.memberid.setText(membermodel.getMemberid());

		holder.rank.setText("GR - " + membermodel.getRank());

		holder.profilepic.setTag(position);

		Log.i(membermodel.getName() + "_getIsFollowedby_"
				+ membermodel.getIsfollowed(), membermodel.getIsfollowedby()
				+ "");

		// The background comes from two flags, isfollowedby then isfollowed: Yes/Yes gives green,
		// Yes/No red, No/Yes blue, No/No grey.
		if (membermodel.getIsfollowedby().equals("Yes")) {

			holder.followbutton.setText("Unfollow");

			if (membermodel.getIsfollowed().equals("Yes")) {

				holder.followbutton.setBackgroundResource((R.drawable.green_button));

			} else {

				holder.followbutton.setBackgroundResource((R.drawable.red_button));

			}

		} else {

			holder.followbutton.setText("Follow");

			if (membermodel.getIsfollowed().equals("Yes")) {

				holder.followbutton.setBackgroundResource((R.drawable.blue_button));

			} else {

				holder.followbutton.setBackgroundResource((R.drawable.grey_button));

			}

		}
		
		// A status of 1 overrides the colour chosen above with the uneditable background and
		// leaves the label unchanged.
		if (((MyApplication) context.getApplicationContext()).db
				.CheckStatusOfMemberData(membermodel.getMemberid()) == 1) {

			holder.followbutton
			.setBackgroundResource((R.drawable.uneditable_button));

		}

		// The picture name from the model is resolved under the image folder on external storage;
		// the same path is rebuilt in both download methods.
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "LiveRadiologist" + File.separator
				+ membermodel.getProfilepic());

		if (f.exists()) {

			Log.i("image", "exists:"
					+ Environment.getExternalStorageDirectory()
					+ File.separator + "LiveRadiologist" + File.separator
					+ membermodel.getProfilepic());

			holder.profilepic.setImageURI(Uri
					.parse(Environment.getExternalStorageDirectory()
							+ File.separator + "LiveRadiologist"
							+ File.separator + membermodel.getProfilepic()));

			Log.i("image",
					"https://app-server.example/SmartRadiologist/api/MemberController/getProfilePic?ProfilePic="
							+ membermodel.getProfilepic()
							+ "&MemberID="
							+ membermodel.getMemberid()
							+ "&ProfilePicUpdate="
							+ membermodel.getProfilepicupdate());

			// A request is queued every time a row with a cached picture is bound. Only spaces in
			// the update value are encoded as %20, so "a b" is sent as "a%20b".
			downloadUpdatedImage(
					"https://app-server.example/SmartRadiologist/api/MemberController/getProfilePic?ProfilePic="
							+ membermodel.getProfilepic()
							+ "&MemberID="
							+ membermodel.getMemberid()
							+ "&ProfilePicUpdate="
									+ membermodel
											.getProfilepicupdate().replace(" ",
													"%20"),
					membermodel.getMemberid());

		} else {

			Log.i("image", "not exists" + membermodel.getProfilepic());

			holder.profilepic
					.setImageResource(R.drawable.user);

			// Only the position is passed, so the callback reads the member's picture name from
			// listData when the response arrives.
			downloadimage(
					"https://app-server.example/SmartRadiologist/assets/Images/"
							+ membermodel.getProfilepic(), position);

		}
		return convertView;

	}

	static class ViewHolder {

		TextView Name, Location,memberid,id;

		Button followbutton;

		TextView rank;

		ImageView profilepic;

		RelativeLayout ItemLayout;

	}

	/**
	 * Uppercases the first non-whitespace character at the start and after each whitespace
	 * character and leaves all others unchanged, so "ab  cd" becomes "Ab  Cd"; null gives an empty
	 * string.
	 */
	String titleize(String source) {
		if (source != null) {
			boolean cap = true;
			// get the array characters
			char[] out = source.toCharArray();
			int len = source.length();
			for (int i = 0; i < len; i++) {
				// to check white spaces
				if (Character.isWhitespace(out[i])) {
					// whitespace starts a new word
					cap = true;
				} else if (cap) {
					// to capitalize the current character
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
	 * Expects a JSON array of objects with success, data, name and updateDate. For each entry
	 * whose success is "true", it replaces the file of that name with the decoded data, then
	 * stores updateDate in the database and the matching model.
	 */
	public void downloadUpdatedImage(String path, final String memberid) {

		JsonArrayRequest ir = new JsonArrayRequest(path,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {

						Log.i("image", "on responce");

						for (int index = 0; index < response.length(); index++) {

							JSONObject obj;

							try {

								obj = response.getJSONObject(index);

								// A missing key throws JSONException, which skips only this entry;
								// later entries are still processed.
								String flag = obj.getString("success");

								String Data = obj.getString("data");

								if (flag.equals("true")) {

									File f = new File(
											Environment
													.getExternalStorageDirectory()
													+ File.separator
													+ "LiveRadiologist"
													+ File.separator
													+ obj.getString("name"));

									FileOutputStream os = null;

									if (Data != null) {

										try {
											Log.i("image", "on responce in");

											// A name such as "../x" resolves outside the folder
											// and is rejected here, before anything is deleted or
											// written.
											if (!isInsideImageFolder(f)) {
												throw new IOException(
														"Invalid file name: "
																+ obj.getString("name"));
											}
											
											// Removal is tried by path, by canonical path, and
											// then as an app-private file, so that the append-mode
											// write below starts from an empty file.
											f.delete();

											if (f.exists()) {

												f.getCanonicalFile().delete();

												if (f.exists()) {

													context.getApplicationContext()
															.deleteFile(
																	f.getName());

												}
											}

											File filepath = new File(
													Environment
															.getExternalStorageDirectory()
															+ File.separator
															+ "LiveRadiologist"
															+ File.separator
															+ obj.getString("name"));

											// Base64.DEFAULT accepts line breaks in the data;
											// malformed input throws IllegalArgumentException,
											// which the catch below handles.
											byte[] decodedString = Base64
													.decode(Data,
															Base64.DEFAULT);
										
											
												os = new FileOutputStream(
																filepath, true);
											

											os.write(decodedString);

											os.flush();

											os.close();
											
											
											((MyApplication) context
													.getApplicationContext()).db
													.UpdateProfilePicUpdateMember(
															memberid,
															obj.getString("updateDate"));

											

											for (int j = 0; j < listData
													.size(); j++) {

												MemberModel m = listData
														.get(j);
												
												if (m.getMemberid()
														.equals(memberid)) {
													
													Log.i("update","m:"+memberid);

													m.setProfilepicupdate(obj
															.getString("updateDate"));
													
													// The redraw binds this row again, and that bind
													// queues another request carrying the new update
													// value.
													notifyDataSetChanged();
													
													
													
													break;
												}

											}
											

											
											
											

										} catch (Exception ex) {

											// Any failure skips the database and model updates,
											// which run only after a successful write; the stream
											// is closed if it was opened.
											Log.i("update","ex:"+ex.getMessage());
											try { if (os != null) os.close(); } catch (IOException e) { }

										} 

									}
								} else

									Log.i("image", "flag:" + flag);

							} catch (JSONException e) {

								e.printStackTrace();
								
								

							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.i("image", "on responce error" + error.getMessage());

					}
				});

		mrequest.add(ir);

	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The trailing separator on the base
	 * stops a sibling folder whose name merely starts with the folder's name, such as
	 * "LiveRadiologistX", from passing the prefix test.
	 */
	private boolean isInsideImageFolder(File f) throws IOException {
		String base = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "LiveRadiologist").getCanonicalPath()
				+ File.separator;
		return f.getCanonicalPath().startsWith(base);
	}

	public void downloadimage(String path, final int position) {

		// Zero width and height ask Volley not to scale the bitmap down. Errors are ignored, so
		// the placeholder stays until a later bind.
		ImageRequest ir = new ImageRequest(path,

		new Response.Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap response) {

				Log.i("image", "in not exists");

				if (response != null) {

					if (response != null) {

						try {

							// The name comes from whatever model is at this position when the
							// response arrives.
							MemberModel membermodel = listData.get(position);

							File target = new File(
									Environment.getExternalStorageDirectory()
											+ File.separator + "LiveRadiologist"
											+ File.separator
											+ membermodel.getProfilepic());

							if (!isInsideImageFolder(target)) {
								throw new IOException("Invalid file name: "
										+ membermodel.getProfilepic());
							}

							OutputStream o = new FileOutputStream(target);

							// The bitmap is always saved as JPEG at quality 100, whatever
							// extension the name has. Nothing is redrawn here, so the saved file
							// is shown on the row's next bind.
							response.compress(Bitmap.CompressFormat.JPEG, 100,
									o);
							o.close();

						} catch (IOException e) {

							e.printStackTrace();

						}
					}

				}

			}
		},

		0, 0, null, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

		});

		mrequest.add(ir);

	}

}
