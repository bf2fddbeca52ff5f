/*
 * Shows a fixed menu of five rows, each with a text label and the same circle icon, built from the
 * settinglistitem layout. getView inflates a row only when no recycled view is passed in. It
 * caches the row's two child views in a ViewHolder stored as the view's tag, and applies the
 * constructor's typeface once at inflation. Positions 0 to 4 map to fixed labels.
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

public class AboutListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList listData;
	Typeface typeFace;
	static class ViewHolder {
		ImageView Icon;
		TextView name;
	}
	int flag;
	
	public AboutListAdapter(Typeface balancefont) {
		typeFace = balancefont;
	}

	@Override
	public int getCount() {
		// Fixed at 5, so the list only asks getView for positions 0 to 4, and each of them has a
		// branch below.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself (boxed as an Integer), since the rows carry no data
		// object.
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
			holder.Icon = (ImageView) convertView.findViewById(R.id.favouriteicon);

			// The typeface is set only on freshly inflated rows, and recycled rows keep it from
			// their first bind.
			holder.name.setTypeface(typeFace);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			Log.i("Custom", "convertView=not null");
		}
		// Every row, new or reused, gets the label and icon of its own position.

			if (position == 0) {
				holder.name.setText("Getting Started");
				holder.Icon.setImageResource(R.drawable.circle);
			}
			if (position == 1) {
				holder.name.setText("FAQ");
				holder.Icon.setImageResource(R.drawable.circle);
			}
			if (position == 2) {
				holder.name.setText("Global Rank Algorithm");
				holder.Icon.setImageResource(R.drawable.circle);
			}
			if (position == 3) {
				holder.name.setText("Contact Us");
				holder.Icon.setImageResource(R.drawable.circle);
			}
			if (position == 4) {
				holder.name.setText("Terms And Conditions");
				holder.Icon.setImageResource(R.drawable.circle);
			}
		return convertView;
	}
}
