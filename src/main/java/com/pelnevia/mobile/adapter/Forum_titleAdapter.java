/*
 * Shows each ClassifyLeve2 name in a plain row, with a background picked by the entity's iscolor
 * flag. A null list counts as zero rows, while getItem and getView index the list directly.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.ClassifyLeve2;

import java.util.ArrayList;

public class Forum_titleAdapter extends BaseAdapter {

	ArrayList<ClassifyLeve2> arr;
	Context mContext;
	boolean isColor = false;

	public Forum_titleAdapter(Context context, ArrayList<ClassifyLeve2> arr) {
		this.arr = arr;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return arr != null ? arr.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the entity's hashCode, so it depends on how ClassifyLeve2 defines hashCode.
		return arr.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_title_list_item, null);
			hodler.forum_tv_title_name = convertView.findViewById(R.id.forum_tv_title_name);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// iscolor false gives the class_color background and true gives white; both branches set
		// it, so a reused row never keeps the other background.
		if(!arr.get(position).iscolor){
			convertView.setBackgroundResource(R.color.class_color);
		}else{
			convertView.setBackgroundResource(R.color.white);
		}
		hodler.forum_tv_title_name.setText(arr.get(position).name);
		return convertView;
	}

	class ViewHodler {

		TextView forum_tv_title_name;

	}
}
