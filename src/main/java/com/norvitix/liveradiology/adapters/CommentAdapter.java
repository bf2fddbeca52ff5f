/*
 * Builds one list row per comment, showing the author's details from the application database, the
 * comment text, its date and its like and correct state. Each row is inflated fresh and gets the
 * comment model as a tag, so click handlers read the row's comment from the tapped view. Taps on
 * the author name open that member's profile; taps on the like or correct control pass arguments
 * to one shared AsyncLikeComment task. That task can run once, so after the first tap the other
 * taps do nothing until a new adapter with a new task replaces this one.
 */
package com.norvitix.liveradiology.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.activities.DisplayCase;
import com.norvitix.liveradiology.activities.OtherMemberProfile;
import com.norvitix.liveradiology.model.CommentModel;
import com.norvitix.liveradiology.model.MemberModel;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Raw list: getView casts every element to CommentModel, so it must hold only CommentModel
	 * objects.
	 */
	private ArrayList listData = null;
	/**
	 * One task shared by every row, since an AsyncTask can be executed only once.
	 */
	DisplayCase.AsyncLikeComment likecomment;
/**
 * "1" shows the Correct/Incorrect text control and hides the tick icon; any other value hides the
 * control and shows the tick only for correct comments. It must not be null, since it is compared
 * with equals.
 */
String flag;
	public CommentAdapter(ArrayList list, Context context,
			DisplayCase.AsyncLikeComment likecomment,String flag) {
		Log.i("data", "in adapter");
		listData = list;
		this.context = context;
		this.likecomment = likecomment;
		this.flag=flag;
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	static class ViewHolder {
		RelativeLayout ItemLayout;
		TextView Name, Location, date, comment, like, rank, makecorrect;
		ImageView sendflag, correct;
		LinearLayout layout;
	}

	/**
	 * convertView is ignored, so every call inflates and binds a new row; the holder is filled
	 * here and stored as the view tag only at the end.
	 */
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("data", "aaa");
		layoutInflater = LayoutInflater.from(parent.getContext());
		View view = layoutInflater.inflate(R.layout.comment_list_row, null);
		ViewHolder holder = new ViewHolder();
		holder.Name = ((TextView) view.findViewById(R.id.name));
		holder.Location = ((TextView) view.findViewById(R.id.location));
		holder.date = ((TextView) view.findViewById(R.id.date));
		holder.comment = ((TextView) view.findViewById(R.id.comment));
		holder.like = ((TextView) view.findViewById(R.id.like));
		holder.sendflag = ((ImageView) view.findViewById(R.id.sendflag));
		holder.rank = ((TextView) view.findViewById(R.id.rank));
		holder.makecorrect = ((TextView) view.findViewById(R.id.makecorrect));
		holder.correct = ((ImageView) view.findViewById(R.id.correct));
		holder.layout = ((LinearLayout) view.findViewById(R.id.lll2));
		CommentModel commentmodel = (CommentModel) listData.get(position);
		// Member details are read from the database on every bind, keyed by the comment's member
		// id.
		MemberModel membermodel = ((MyApplication) context
				.getApplicationContext()).db
				.getMemberDetails(commentmodel.getMemberid());
		holder.Name.setText(titleize(membermodel.getName()));
		holder.Location.setText("(" + membermodel.getCountry() + ","
				+ membermodel.getState() + ")");
		holder.date.setText(((MyApplication) context.getApplicationContext())
				.change_date_format(commentmodel.getDatetime()));
		holder.comment.setText(commentmodel.getComment());
		holder.rank.setText("GR-" + membermodel.getRank());
		holder.sendflag.setVisibility(View.VISIBLE);
		// The load icon shows when the comment id starts with "CO" or the database holds a like or
		// correct record for it; otherwise the icon goes INVISIBLE and keeps its space in the
		// layout.
		if (commentmodel.getCommentid().startsWith("CO")
				|| ((MyApplication) context.getApplicationContext()).db
						.CheckStatusOfCommentLikeData(commentmodel
								.getCommentid()) > 0
				|| ((MyApplication) context.getApplicationContext()).db
						.CheckStatusOfCommentCorrectData(commentmodel
								.getCommentid()) > 0) {
			holder.sendflag.setImageResource(R.drawable.load);

		} else {
			holder.sendflag.setVisibility(View.INVISIBLE);
		}
		if(flag.equals("1"))
		{
			holder.correct.setVisibility(View.GONE);
			holder.makecorrect.setVisibility(View.VISIBLE);
			// The label names the action a tap performs: a comment marked "No" offers "Correct".
			if(commentmodel.getCorrect().equals("No"))
			{
				holder.makecorrect.setText("Correct");
			}
			else
			{
				holder.makecorrect.setText("Incorrect");
			}
		}else
		{
			holder.makecorrect.setVisibility(View.GONE);
			Log.i("data","correct:"+commentmodel.getCorrect());
			if(commentmodel.getCorrect().equals("No"))
			{
				holder.correct.setVisibility(View.GONE);
			}
			else
			{
				holder.correct.setVisibility(View.VISIBLE);
			}
		}
		// Same rule as the correct label: a comment already liked offers "Unlike".
		if (commentmodel.getLikebyuser().equals("Yes")) {
			holder.like.setText("Unlike");
		} else {
			holder.like.setText("Like");
		}
		// Four backgrounds: own or other member, crossed with correct "Yes" or not. For example,
		// the user's own comment marked "Yes" gets pink_my, and another member's unmarked comment
		// gets white_other.
		if (commentmodel.getMemberid()
				.equals(((MyApplication) context.getApplicationContext()).user
						.getUserid())) {
			if(commentmodel.getCorrect().equals("Yes"))
			{
				holder.layout.setBackgroundResource(R.drawable.pink_my);
			}
			else
			{
				holder.layout.setBackgroundResource(R.drawable.white_my);
			}
		}else
		{
			if(commentmodel.getCorrect().equals("Yes"))
			{
				holder.layout.setBackgroundResource(R.drawable.pink_ur);
			}
			else
			{
				holder.layout.setBackgroundResource(R.drawable.white_other);
			}
		}
		holder.makecorrect.setTag(commentmodel);
		holder.Name.setTag(commentmodel);
		holder.like.setTag(commentmodel);
		// This tag is replaced by the holder further down, so the row view's final tag is the
		// holder.
		view.setTag(commentmodel);
		holder.Name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentModel model = (CommentModel) v.getTag();
				MemberModel membermodel = ((MyApplication) context
						.getApplicationContext()).db.getMemberDetails(model
						.getMemberid());
				// The status is read again at tap time, so a member who became inactive after
				// binding gets the toast.
				if (membermodel.getStatus().equals("Active")) {
					Intent i = new Intent(context, OtherMemberProfile.class);
					i.putExtra("memberid", model.getMemberid());
					context.startActivity(i);
				} else {
					Toast.makeText(context, "This Is Inactive Member.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		holder.makecorrect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list has one task, which runs once; a tap before it rebuilds the list waits.
				if (likecomment.getStatus() != AsyncTask.Status.PENDING) return;
				CommentModel commentmodel = (CommentModel) v.getTag();
				if (commentmodel.getCorrect().equals("No")) {
						// Arguments are action, comment id, new value and case id; the new value
						// is the opposite of the current one, so a comment marked "No" sends
						// "Yes".
						likecomment.execute("correct",commentmodel.getCommentid(),"Yes",commentmodel.getCaseid());	
				} else {
						likecomment.execute("correct",commentmodel.getCommentid(),"No",commentmodel.getCaseid());
				}
			}
		});
		holder.like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("data", "like clicked");
				if (likecomment.getStatus() != AsyncTask.Status.PENDING) return;
				CommentModel commentmodel = (CommentModel) v.getTag();
				if (commentmodel.getLikebyuser().equals("Yes")) {
					// Argument order differs from the correct call: action, comment id, case id,
					// then "Like" or "Unlike".
					likecomment.execute("like",commentmodel.getCommentid(),commentmodel.getCaseid(),"Unlike");
				} else {
					likecomment.execute("like",commentmodel.getCommentid(),commentmodel.getCaseid(),"Like");
				}

			}
		});
		view.setTag(holder);
		return view;
	}

	/**
	 * Uppercases the first non-whitespace character of each run and leaves other characters
	 * unchanged, so "john  mcdonald" becomes "John  Mcdonald"; null gives an empty string.
	 */
	String titleize(String phrase) {
		if (phrase != null) {
			boolean next = true;
			char[] array = phrase.toCharArray();
			for (int i = 0, l = phrase.length(); i < l; ++i) {
				if (Character.isWhitespace(array[i])) {
					next = true;
				} else if (next) {
					array[i] = Character.toUpperCase(array[i]);
					next = false;
				}
			}
			return new String(array);
		} else {
			return "";
		}
	}
}
