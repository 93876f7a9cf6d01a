/*
 * Binds hot search keywords into a grid, one keyword text per cell, reusing each cell's holder
 * when the view is recycled.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.SearchKeywordLevel3;
import com.pelnevia.mobile.root.RootAdapter;

import java.util.List;

/**
 * @Description:搜索 --> 热门搜索
 */
public class KeywordAdapter extends RootAdapter<SearchKeywordLevel3> {

	public KeywordAdapter(Context context, List<SearchKeywordLevel3> infoList) {
		super(context, infoList);
	}

	private class ViewHolder {
		TextView keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<SearchKeywordLevel3> data = getData();
		SearchKeywordLevel3 info = data.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.search_gridview_item,
					null);
			viewHolder.keyword = convertView.findViewById(R.id.tv_keyword);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The text is reset on every bind, so a recycled cell always shows the keyword at its
		// current position.
		viewHolder.keyword.setText(info.keyword);
		return convertView;
	}
}
