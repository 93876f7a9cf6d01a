/*
 * Fills each message row from a MessageLevel3 entry with its title, its content, a date and time
 * split from creatime, and a read or unread label. Rows are recycled through a ViewHolder kept in
 * the view's tag, so every bind must overwrite each field it relies on.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.MessageLevel3;
import com.pelnevia.mobile.root.RootAdapter;

import java.util.List;

public class MessageCentre_Adapter extends RootAdapter<MessageLevel3> {
	public MessageCentre_Adapter(Context context, List<MessageLevel3> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated against
		// parent without attaching it, and its five text views are looked up once and cached in
		// the tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.messagecentre_list_view, parent,false);
			holder.tv_message_name = convertView.findViewById(R.id.tv_message_name);
			holder.tv_message_is_read = convertView.findViewById(R.id.tv_message_is_read);
			holder.tv_message_date = convertView.findViewById(R.id.tv_message_date);
			holder.tv_message_content =convertView.findViewById(R.id.tv_message_content);
			holder.tv_message_time = convertView.findViewById(R.id.tv_message_time);
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder)convertView.getTag();
		}
		
		holder.tv_message_name.setText(getData().get(position).title);
		holder.tv_message_content.setText(getData().get(position).content);
		// Expects a date part and a time part separated by a space, so "d t" puts "d" in the date
		// view and "t" in the time view. When creatime is null or empty, neither view is set here.
		if(getData().get(position).creatime!=null && !getData().get(position).creatime.equals("")){
			String creatime[] = getData().get(position).creatime.split(" ");
			holder.tv_message_time.setText(creatime[1]);
			holder.tv_message_date.setText(creatime[0]);
		}
		
		// state must parse as an integer. 0 shows the unread label in home_text_color, and any
		// other number shows the read label in tab_bg.
		if(Integer.parseInt(getData().get(position).state) == 0){
			holder.tv_message_is_read.setText("未阅读");
			holder.tv_message_is_read.setTextColor(mContext.getResources().getColor(R.color.home_text_color));
		}else{
			holder.tv_message_is_read.setText("已阅读");
			holder.tv_message_is_read.setTextColor(mContext.getResources().getColor(R.color.tab_bg));
		}
		
		return convertView;
	}
	class ViewHolder {
		TextView tv_message_name,tv_message_is_read,tv_message_date,tv_message_content,tv_message_time;
	}
}
