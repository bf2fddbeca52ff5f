/*
 * Supplies a fixed settings menu of five rows. Each row gets a label chosen by its position and
 * the same circle icon, drawn in the typeface passed to the constructor. getItem and getItemId
 * both return the position, so callers identify a choice by its index from 0 to 4.
 */
package com.norvitix.liveradiology.adapters;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvitix.liveradiology.R;

import java.util.ArrayList;

public class SettingListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private ArrayList listData;

	Typeface typeFace;

	int flag;

	public SettingListAdapter(Typeface balancefont) {

		this.typeFace = balancefont;
	}

	@Override
	public int getCount() {

		// This count must match the five position branches in getView: a larger count would leave
		// the extra rows without a label of their own.
		return 5;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			Log.i("Custom", "convertView=null");

			layoutInflater = LayoutInflater.from(parent.getContext());
			convertView = layoutInflater.inflate(R.layout.settinglistitem, null);

			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.nickname);
			holder.Icon = (ImageView) convertView
					.findViewById(R.id.favouriteicon);

			// The typeface is set only when a row is inflated; reused rows keep it, so it does not
			// need to be set again.
			holder.name.setTypeface(typeFace);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

			Log.i("Custom", "convertView=not null");

		}
		// Every row, new or reused, gets the label and icon of its own position.

			if (position == 0) {

				holder.name.setText("Interest");
				holder.Icon.setImageResource(R.drawable.circle);

			}

			if (position == 1) {

				holder.name.setText("Notification");
				holder.Icon.setImageResource(R.drawable.circle);

			}

			if (position == 2) {

				holder.name.setText("About");
				holder.Icon.setImageResource(R.drawable.circle);

			}

			if (position == 3) {

				holder.name.setText("Delete Account");
				holder.Icon.setImageResource(R.drawable.circle);

			}
			
			// Positions outside 0 to 4 match no branch; getCount keeps every position within that
			// range.
			if (position == 4) {

				holder.name.setText("Change Password");
				holder.Icon.setImageResource(R.drawable.circle);

			}


		return convertView;

	}

	static class ViewHolder {
		TextView name;

		ImageView Icon;
	}

}
