/*
 * Shows news rows as a title plus a picture loaded from mainpicView through BitmapUtil, recycling
 * rows via the ViewHolder in the tag.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.NewsLevel3;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.List;

public class NewsAdapter extends RootAdapter<NewsLevel3> {
	public NewsAdapter(Context context, List<NewsLevel3> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView == null) {
			holder = new ViewHodler();
			// Builds its LayoutInflater from mContext instead of using the base getInflater(), and
			// inflates with a null root.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.news_list_item,null);
			holder.tv_title = convertView.findViewById(R.id.iv_news_title);
			holder.iv_photo = convertView.findViewById(R.id.iv_news_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// The image load is requested on every bind so a recycled row is pointed at this entry's
		// URL.
		BitmapUtil.getIntance(getContext()).display(holder.iv_photo,getData().get(position).mainpicView);
		holder.tv_title.setText(getData().get(position).title);
		return convertView;
	}

	class ViewHodler {
		TextView tv_title;
		ImageView iv_photo;
	}
}
