/*
 * Binds a list of string maps into grid cells, showing each map's "wineKind" value as the cell's
 * text.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.root.RootAdapter;

import java.util.List;
import java.util.Map;

public class GridViewAdapter extends RootAdapter<Map<String, String>> {

	public GridViewAdapter(Context context, List<Map<String, String>> infoList) {
		super(context, infoList);
	}
	private class ViewHolder {
		ImageView ivWine;
		TextView tvWineName;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<Map<String, String>> data = getData();
		Map<String, String> info = data.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.gridview_item, null);
			viewHolder.ivWine = convertView.findViewById(R.id.iv_wine);
			viewHolder.tvWineName = convertView.findViewById(R.id.tv_wine_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the "wineKind" entry of each map is used. A map without that key yields null from
		// get, and every other key is ignored.
		viewHolder.tvWineName.setText(info.get("wineKind"));

		return convertView;
	}
}
