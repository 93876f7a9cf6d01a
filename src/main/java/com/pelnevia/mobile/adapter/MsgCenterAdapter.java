/*
 * Binds rows from plain string maps, copying the content, state, time and title values into four
 * of the five cached text views. The layout is inflated only for new rows and reused through the
 * tag.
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

public class MsgCenterAdapter extends RootAdapter<Map<String, String>> {

	public MsgCenterAdapter(Context context, List<Map<String, String>> datas) {
		super(context, datas);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The map is fetched before the recycle check, so position must be in range. A missing key
		// gives null from Map.get, which goes straight to setText.
		List<Map<String, String>> datas = getData();
		Map<String, String> data = datas.get(position);
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			// With a null root, layout params declared on the layout's root element are not
			// applied.
			convertView = getInflater().inflate(R.layout.msg_center, null);
			viewHolder.msgTitle=convertView.findViewById(R.id.tv_msg_title);
			viewHolder.msgCheck=convertView.findViewById(R.id.tv_msg_check);
			viewHolder.msgContent=convertView.findViewById(R.id.tv_msg_content);
			viewHolder.msgState=convertView.findViewById(R.id.tv_msg_state);
			viewHolder.msgTime=convertView.findViewById(R.id.tv_msg_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.msgContent.setText(data.get("content"));
		viewHolder.msgState.setText(data.get("state"));
		viewHolder.msgTime.setText(data.get("time"));
		viewHolder.msgTitle.setText(data.get("title"));
		
		return convertView;
	}
	class ViewHolder{
		TextView msgTitle;
		TextView msgCheck;
		TextView msgTime;
		TextView msgState;
		TextView msgContent;
	}
}
