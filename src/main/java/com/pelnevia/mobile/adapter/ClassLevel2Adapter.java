/*
 * Lists ClassListLevel3 items with their attrName and attrPic image. It also maps list positions
 * to first-letter sections of each item's sort letters and back.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.ClassListLevel3;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.List;

public class ClassLevel2Adapter extends RootAdapter<ClassListLevel3>{

	public ClassLevel2Adapter(Context context, List<ClassListLevel3> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView==null){
			hodler=new ViewHodler();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.class_view, null);
			hodler.class_tv_title_name=convertView.findViewById(R.id.class_tv_title_name);
			hodler.iv_wine_picture=convertView.findViewById(R.id.iv_wine_picture);
			hodler.iv_choose_type=convertView.findViewById(R.id.iv_Right_type);
			convertView.setTag(hodler);
		}else {
			hodler=(ViewHodler) convertView.getTag();
		}
		// The right-hand indicator is hidden on every bind, whether the row is new or recycled.
		hodler.iv_choose_type.setVisibility(View.GONE);
		hodler.class_tv_title_name.setText(getData().get(position).attrName);
		BitmapUtil.getIntance(mContext).display(hodler.iv_wine_picture, getData().get(position).attrPic);
		return convertView;
	}

	/**
	 * Returns the char code of the first sort letter, so an item whose sort letters start with B
	 * gives 66. An empty sort string throws.
	 */
	public int getSectionForPosition(int position) {
		return getData().get(position).getSortLetters().charAt(0);
	}
	/**
	 * Takes the first character after trimming and upper-cases it. For example, " apple" gives A,
	 * while "3d" gives #.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}

	}
	/**
	 * Scans linearly for the first item whose upper-cased first sort letter equals section; for
	 * example, 66 finds the first B item. Returns -1 when no item matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getData().get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	class ViewHodler{
		ImageView iv_wine_picture,iv_choose_type;
		TextView class_tv_title_name;
	}
}
