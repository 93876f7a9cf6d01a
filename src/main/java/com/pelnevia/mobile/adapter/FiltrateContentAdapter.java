/*
 * Binds each filter option's attrName into a single-label row and reuses recycled views through
 * the holder kept in the view tag; FiltrateAdapter uses it for the option list inside its popup.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.FiltrateLevel3;
import com.pelnevia.mobile.root.RootAdapter;

import java.util.List;

public class FiltrateContentAdapter extends RootAdapter<FiltrateLevel3> {

	public FiltrateContentAdapter(Context context, List<FiltrateLevel3> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fipltra_list_item, null);
			hodler.class_tv_title_name = convertView.findViewById(R.id.class_tv_title_name);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// The position indexes the options list directly; clicks are handled by the ListView that
		// holds this adapter.
		hodler.class_tv_title_name.setText(getData().get(position).attrName);
		return convertView;
	}

	class ViewHodler {
		TextView class_tv_title_name;
	}
}
