/*
 * Builds each row the adapter produces, measures it, adds up the row heights and the dividers
 * between them, and writes that sum into the ListView's layout height. Both public methods go
 * through setHeight and differ only in the width spec the rows are measured with.
 */
package com.norvitix.liveradiology;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView to the sum of its rows, so that it shows whole inside a ScrollView.
 */
public class Helper {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		setHeight(listView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/** Comment rows vary in height, so they are measured at the list's own width. */
	public static void setCommentListView(ListView listView) {
		setHeight(listView, View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST));
	}

	private static void setHeight(ListView listView, int widthSpec) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			// Height is UNSPECIFIED so each row reports its full natural height rather than a
			// clipped one.
			row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There is one divider between each pair of rows: 3 rows of 50 px with a 2 px divider give
		// 150 + 2*2 = 154. An empty adapter gives max(0, -1) = 0 dividers and a height of 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
