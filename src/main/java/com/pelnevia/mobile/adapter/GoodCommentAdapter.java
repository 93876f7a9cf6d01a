/*
 * Binds product reviews into rows showing nickname, date, text, star rating and up to three
 * photos. Each photo slot opens the image browser over the row's whole photo list, starting at
 * that slot's index.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.ShopDetailsLevel4;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodCommentAdapter extends RootAdapter<ShopDetailsLevel4> {
	ArrayList<String> photo = new ArrayList<String>(); 

	public GoodCommentAdapter(Context context,
			List<ShopDetailsLevel4> odProducts) {
		super(context, odProducts);
	}

	private class ViewHolder {
		/** 名字 */
		TextView tvName;
		/** 日期 */
		TextView tvDate;
		/** 评论内容 */
		TextView tvContent;
		/** 第一张图片 */
		ImageView iv_loglist_one;
		/** 第二张图片 */
		ImageView iv_loglist_two;
		/** 第三张图片 */
		ImageView iv_loglist_tree;
		/** rating */
		RatingBar rb_grade;
		/** 显示图片的布局 */
		LinearLayout btn_addPhotos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = getInflater().inflate(R.layout.good_detail_item, null);
			viewHolder.tvName = convertView.findViewById(R.id.tv_name);
			viewHolder.tvDate = convertView.findViewById(R.id.tv_time);

			viewHolder.tvContent = convertView.findViewById(R.id.tv_content);
			viewHolder.rb_grade = convertView.findViewById(R.id.rb_grade);
			viewHolder.btn_addPhotos = convertView.findViewById(R.id.btn_addPhotos);
			viewHolder.iv_loglist_one = convertView.findViewById(R.id.iv_loglist_one);
			viewHolder.iv_loglist_two = convertView.findViewById(R.id.iv_loglist_two);
			viewHolder.iv_loglist_tree = convertView.findViewById(R.id.iv_loglist_tree);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		viewHolder.tvName.setText(getData().get(position).member.nickname);
		// Only the text before the first space of creatime is shown. A value with no space is
		// shown whole, and a null creatime throws NullPointerException.
		String[] time = getData().get(position).creatime.split(" ");

		viewHolder.tvDate.setText(time[0]);
		viewHolder.tvContent.setText(getData().get(position).content);
		// score must parse as a float; a non-numeric string throws NumberFormatException.
		viewHolder.rb_grade.setRating(Float.parseFloat(getData().get(position).score));

		if (getData().get(position).pics.size() > 0) {
			viewHolder.btn_addPhotos.setVisibility(View.VISIBLE);
			// Slots are filled in order from pics, and only counts one to three have a case. Each
			// case sets the visibility of the second and third slots, because a recycled row may
			// have left them visible or hidden.
			switch (getData().get(position).pics.size()) {
			case 1:
				viewHolder.iv_loglist_two.setVisibility(View.GONE);
				viewHolder.iv_loglist_tree.setVisibility(View.GONE);
				BitmapUtil.getIntance(mContext).display(
						viewHolder.iv_loglist_one,
						getData().get(position).pics.get(0).picurlView);
				break;
			case 2:
				viewHolder.iv_loglist_tree.setVisibility(View.GONE);
				viewHolder.iv_loglist_two.setVisibility(View.VISIBLE);
				BitmapUtil.getIntance(mContext).display(
						viewHolder.iv_loglist_one,
						getData().get(position).pics.get(0).picurlView);
				BitmapUtil.getIntance(mContext).display(
						viewHolder.iv_loglist_two,
						getData().get(position).pics.get(1).picurlView);
				break;
			case 3:
				viewHolder.iv_loglist_tree.setVisibility(View.VISIBLE);
				viewHolder.iv_loglist_two.setVisibility(View.VISIBLE);

				BitmapUtil.getIntance(mContext).display(
						viewHolder.iv_loglist_one,
						getData().get(position).pics.get(0).picurlView);
				BitmapUtil.getIntance(mContext).display(
						viewHolder.iv_loglist_two,
						getData().get(position).pics.get(1).picurlView);
				BitmapUtil.getIntance(mContext).display(
						viewHolder.iv_loglist_tree,
						getData().get(position).pics.get(2).picurlView);
				break;
			}
		} else {
			viewHolder.btn_addPhotos.setVisibility(View.GONE);
		}
		// a photo opens the image browser at its slot's index
		final ArrayList<String> rowPhoto = new ArrayList<String>();
		// A fresh list is built on each bind and captured by the listeners below, so a recycled
		// row's slots open this row's photos, not the previous row's.
		for (int i = 0; i < getData().get(position).pics.size(); i++) {
			rowPhoto.add(getData().get(position).pics.get(i).picurlView);
		}
		ImageView[] slots = { viewHolder.iv_loglist_one, viewHolder.iv_loglist_two, viewHolder.iv_loglist_tree };
		// Listeners are set on all three slots whatever the photo count. The slot index doubles as
		// the index into rowPhoto; for example, tapping the second image passes 1.
		for (int i = 0; i < slots.length; i++) {
			final int index = i;
			slots[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RootApp.imageBrower(mContext, index, rowPhoto);
				}
			});
		}

		return convertView;
	}
}
