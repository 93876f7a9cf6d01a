/*
 * Renders search-history rows: each list entry is a string map, and getView shows its "history"
 * value in a single TextView. Rows are recycled through a ViewHolder stored as the view tag, so
 * the findViewById lookup runs only when a row is first inflated.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.root.RootAdapter;

import java.util.List;
import java.util.Map;

public class SearchHistoryAdapter extends RootAdapter<Map<String,String>> {

	public SearchHistoryAdapter(Context context, List<Map<String,String>> infoList) {
		super(context, infoList);
		
	}

	private class ViewHolder{
		TextView historyWord;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<Map<String,String>> data = getData();
		Map<String,String> map = data.get(position);
		
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.search_history_item, null);
			viewHolder.historyWord = convertView.findViewById(R.id.tv_history_word);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reads the "history" key; an entry without that key yields null from the map.
		viewHolder.historyWord.setText(map.get("history"));
		
		return convertView;
	}

}
