/*
 * Binds member rows for an invite list, with one row per member showing name, location, id, rank,
 * a follow button, a selection checkbox and a profile picture. Selected member ids are kept in a
 * shared list on the application object. A shared ischecked flag of "yes" or "no" forces every row
 * checked or unchecked; otherwise each box reflects whether its id is in that list. Tapping the
 * follow button runs the activity's async task with the row's id and label. Pictures are read from
 * a LiveRadiologist folder on external storage: a stored file triggers a refresh request, and a
 * missing one is fetched and saved through the same Volley queue.
 */
package com.norvitix.liveradiology.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.norvitix.liveradiology.activities.DisplayInviteMemberList;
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

public class InviteMemberAdapter extends BaseAdapter {
	
	/**
	 * listData holds the rows that are counted and drawn; wholelist is only read when the
	 * select-all flag rebuilds the shared id list.
	 */
	private ArrayList listData = null;
	private ArrayList wholelist = null;
	private LayoutInflater layoutInflater;
	private Context context;
	DisplayInviteMemberList.Async senddata;
	ImageLoader imageLoader;
	RequestQueue mrequest;

	/**
	 * The async task receives member id and button label on each follow tap, and the request queue
	 * carries both picture downloads.
	 */
	public InviteMemberAdapter(ArrayList data, Context context, DisplayInviteMemberList.Async Data, ImageLoader imageiconloader, RequestQueue mrequest, ArrayList wholedata) {
		Log.i("data","in adapter");
		this.wholelist=wholedata;
		this.listData = data;
		this.context = context;
		this.senddata = Data;
		this.imageLoader=imageiconloader;
		this.mrequest=mrequest;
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
		// The id is just the position, so it changes whenever listData is reordered or shrunk.
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Log.i("data","aaa");
		// Views are inflated and listeners attached only for a fresh row; recycled rows keep their
		// listeners, which fetch the holder from the tag at event time and so act on whatever
		// member the row currently shows.
		if (convertView == null) {
			layoutInflater = LayoutInflater.from(parent.getContext());
			convertView = layoutInflater.inflate(
					R.layout.invite_member_list_row, null);
			holder = new ViewHolder();
			
			holder.Name = (TextView) convertView.findViewById(R.id.name);

			holder.Location = (TextView) convertView.findViewById(R.id.location);
			holder.memberid = (TextView) convertView.findViewById(R.id.memberid);
			holder.select= (CheckBox) convertView.findViewById(R.id.select);
			holder.followbutton= (Button) convertView.findViewById(R.id.followbutton);
			holder.rank= (TextView) convertView.findViewById(R.id.rank);
			holder.profilepic= (ImageView) convertView.findViewById(R.id.pic);
			holder.followbutton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					Log.i("Data", "msg:"+holder.followbutton.getText().toString());
					// The label is sent trimmed, so the task sees exactly "Follow" or "Unfollow"
					// as set during binding.
					senddata.execute(holder.memberid.getText().toString(),holder.followbutton.getText().toString().trim());
				}
			});
			// Calling setChecked during binding also fires this listener when the state changes,
			// so binding a row can itself add or remove its id.
			holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					ViewHolder holder = (ViewHolder) buttonView.getTag();

					if (isChecked) {

						((MyApplication)context.getApplicationContext()).memberlist.add(holder.memberid.getText().toString());
						
					} else {
						((MyApplication)context.getApplicationContext()).memberlist.remove(holder.memberid.getText().toString());
						
					}
					Log.i("wholelist", " "+String.valueOf(wholelist));
					// With the flag "yes", the shared list is rebuilt from wholelist, overriding
					// the toggle just made; three members in wholelist always yield three ids.
					if(((MyApplication)context.getApplicationContext()).ischecked.equals("yes"))
					{
						((MyApplication)context.getApplicationContext()).memberlist.clear();
						for (int i = 0; i < wholelist.size(); i++) {
							MemberModel mm = (MemberModel) wholelist.get(i);
							System.out.println("memids" +mm.getMemberid());
							((MyApplication)context.getApplicationContext()).memberlist.add(mm.getMemberid().toString());	
						}
						Log.i("inmyapp", "yes");
					}
					else if(((MyApplication)context.getApplicationContext()).ischecked.equals("no"))
					{
						((MyApplication)context.getApplicationContext()).memberlist.clear();
						for (int i = 0; i < wholelist.size(); i++) {
							MemberModel mm = (MemberModel) wholelist.get(i);
							Log.i("inmyapp", "no");
							((MyApplication)context.getApplicationContext()).memberlist.clear();

						}
						// Forcing the box off re-enters this listener with isChecked false, which
						// removes the id from the already empty list.
						holder.select.setChecked(false);
					}

				}
			});
			convertView.setOnClickListener(null);
			
			// Associate the Holder with the View for later Lookup
			holder.select.setTag(holder);
			holder.followbutton.setTag(holder);
			convertView.setTag(holder);
		} else {
			((ViewHolder) convertView.getTag()).followbutton.setTag(((ViewHolder) convertView.getTag()));
			((ViewHolder) convertView.getTag()).select.setTag(((ViewHolder) convertView.getTag()));
			holder = (ViewHolder) convertView.getTag();
		}

		// Populate the data into the template view using the data object
		MemberModel membermodel = (MemberModel) listData.get(position);
		holder.Name.setText(titleize(membermodel.getName()));
		// Location is shown as "(country,state)", for example "(India,Kerala)".
		holder.Location.setText("("+membermodel.getCountry()+","+membermodel.getState()+")");
		holder.memberid.setText(membermodel.getMemberid());
		holder.rank.setText("Global Rank:"+membermodel.getRank());
		// These comparisons are case-sensitive, so only "Yes" counts. Each branch sets the label,
		// as a reused row may carry the other one.
		if(membermodel.getIsfollowedby().equals("Yes"))
		{
			holder.followbutton.setText("Unfollow");
			if(membermodel.getIsfollowed().equals("Yes"))
			{
				holder.followbutton.setBackgroundResource(R.drawable.green_button);
			}else
			{
				holder.followbutton.setBackgroundResource(R.drawable.red_button);
			}
			
		}else
		{
			
			holder.followbutton.setText("Follow");

			if(membermodel.getIsfollowed().equals("Yes"))
			{
				holder.followbutton.setBackgroundResource(R.drawable.blue_button);
			}else
			{
				holder.followbutton.setBackgroundResource(R.drawable.grey_button);
			}

		}
		// check follow request send or not
		int checkdata=((MyApplication)context.getApplicationContext()).db.CheckStatusOfMemberData(membermodel.getMemberid());
		if(checkdata==1)
		{
			holder.followbutton.setBackgroundResource(R.drawable.uneditable_button);
			
		}
		// set profile pic
		File f=new File(Environment.getExternalStorageDirectory()+File.separator+"LiveRadiologist"+File.separator+membermodel.getProfilepic());
		if(f.exists())
		{
			holder.profilepic.setImageURI(Uri.parse(Environment.getExternalStorageDirectory()+File.separator+"LiveRadiologist"+File.separator+membermodel.getProfilepic()));
			// Spaces in the update timestamp become %20 for the query string; every bind of a row
			// with a stored file sends this request again.
			downloadUpdatedImage("https://api.example/SmartRadiologist/api/MemberController/getProfilePic?ProfilePic="+membermodel.getProfilepic()+"&MemberID="+membermodel.getMemberid()+"&ProfilePicUpdate="+membermodel.getProfilepicupdate().replace(" ","%20"), membermodel.getMemberid());
		}else
		{
			Log.i("image", "not exists"+membermodel.getProfilepic());
			holder.profilepic.setImageResource(R.drawable.user);
			// The callback looks up the file name from listData at this position when the image
			// arrives, not from this model.
			downloadimage("https://api.example/SmartRadiologist/assets/Images/"+membermodel.getProfilepic(),position);
		}


		// The flag takes precedence; only when it is neither "yes" nor "no" does the shared id
		// list decide the box.
		if(((MyApplication)context.getApplicationContext()).ischecked.equals("yes"))
		{
			holder.select.setChecked(true);
		}
		else if(((MyApplication)context.getApplicationContext()).ischecked.equals("no"))
		{


			holder.select.setChecked(false);

		}
		else{
			if(((MyApplication)context.getApplicationContext()).memberlist.contains(membermodel.getMemberid()))
			{
				holder.select.setChecked(true);
			}else
			{
				holder.select.setChecked(false);
			}
		}
		
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout ItemLayout;
		TextView Name;
		TextView Location;
		CheckBox select;
		TextView memberid;
		Button followbutton;
		TextView rank;
		ImageView profilepic;
	}
	
	/**
	 * Upper-cases the first non-whitespace character after each whitespace run and leaves the rest
	 * unchanged, so "john  mcDONALD" becomes "John  McDONALD"; source must not be null.
	 */
	String titleize(String source){
		char[] out = source.toCharArray();
		int len=source.length();
		boolean cap = true;

		for (int i = 0; i < len; i++) {
			if (Character.isWhitespace(out[i])) {
				cap = true;
			} else if (cap) {
				out[i] = Character.toUpperCase(out[i]);
				cap = false;
			}
		}
		source=new String(out);
		return source;
	}

	/**
	 * Returns the file only when its canonical path lies strictly inside the base folder, so a
	 * name like "../x.jpg" resolves outside and yields null.
	 */
	private File profilePicFile(String name) {
		File base = new File(Environment.getExternalStorageDirectory()+File.separator+"LiveRadiologist");
		File f = new File(base, name);
		try {
			if (f.getCanonicalPath().startsWith(base.getCanonicalPath()+File.separator)) {
				return f;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// download updated image and set to the profile pic
	public void downloadUpdatedImage(String path,final String memberid)
	{
		// The response is expected to be a JSON array of objects with success, data (Base64 image
		// bytes), name and updateDate fields.
		JsonArrayRequest jsonRequest = new JsonArrayRequest(path, 
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {

						Log.i("image","on responce");
						for (int i = 0; i < response.length(); i++) {
							FileOutputStream os = null;
							try{
								JSONObject obj= response.getJSONObject(i);
								String flag=obj.getString("success");
								String data=obj.getString("data");
								if(flag.equals("true"))
								{
									// A null file means the returned name fell outside the picture
									// folder, and that entry is skipped.
									File f=profilePicFile(obj.getString("name"));
									if(data!=null && f!=null)
									{
										try{
											Log.i("image","on responce in");
											// Deletion is tried three ways in turn, through the
											// plain file, its canonical file, then an app-private
											// file of the same name, because the stream below
											// opens in append mode.
											f.delete();
											if (f.exists()) {
												f.getCanonicalFile().delete();

												if (f.exists()) {
													context.getApplicationContext().deleteFile(f.getName());

												}
											}

											byte[] b;
											b = Base64.decode(data, Base64.DEFAULT);
											os= new	FileOutputStream(f,true);
											os.write(b);
											os.flush();
											os.close();
											((MyApplication)context.getApplicationContext()).db.UpdateProfilePicUpdateMember(memberid,obj.getString("updateDate"));
											for(int j=0;j<listData.size();j++)
											{
												MemberModel model=(MemberModel) listData.get(j);
												if(model.getMemberid().equals(memberid))
												{
													Log.i("update", "m:"+memberid);
													model.setProfilepicupdate(obj.getString("updateDate"));
													notifyDataSetChanged();
													break;
												}
											}
										}catch(Exception e){
											Log.i("update", "ex:"+ e.getMessage());
											// Any failure during writing closes the stream if it
											// was opened and skips the timestamp update.
											try { if (os != null) os.close(); } catch (IOException x) { }
										}

									}		
								}else
								{
									Log.i("image","flag:"+flag);
								}
							}catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				}, 
				new Response.ErrorListener() {

					//Volley calls this method if a Volley error has been received
					@Override
					public void onErrorResponse(VolleyError error) {

						Log.i("image","on responce error"+error.getMessage());


					}
				});
		mrequest.add(jsonRequest);
	}
	
	// download profile pic image if it does not exists
	public void downloadimage(String image,final int position)
	{
		// Zero maximum width and height leave the decoded bitmap unscaled.
		ImageRequest request = new ImageRequest(image,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						Log.i("image", "in not exists");
						if(bitmap!=null)
						{
							if(bitmap!=null){
								try {
									MemberModel membermodel = (MemberModel) listData.get(position);
									File target = profilePicFile(membermodel.getProfilepic());
									if (target != null) {
										OutputStream fout = new FileOutputStream(target);
										// The image is always re-encoded as JPEG at quality 100,
										// whatever extension the stored name has.
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
										fout.close();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
								}
								}
							}
						}, 
						0, 0, null,
						new Response.ErrorListener() {
							// Errors are ignored, so the row keeps the default user image until a
							// later bind retries.
							public void onErrorResponse(VolleyError error) {

							}
						});
				mrequest.add(request);
	}

}
