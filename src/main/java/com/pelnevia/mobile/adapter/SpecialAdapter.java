/*
 * Fills each grid cell of the category special-topic list with one string from the data, using the
 * platform's single-line list item layout.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevia.mobile.root.RootAdapter;

import java.util.ArrayList;

/**
 * 分类页专题格子，每格显示一段文字。
 */
public class SpecialAdapter extends RootAdapter<String> {

	public SpecialAdapter(Context context, ArrayList<String> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view when one is given; otherwise inflates a new one without
		// attaching it to the parent.
		if (convertView == null) {
			convertView = getInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getData().get(position));
		return convertView;
	}
}
