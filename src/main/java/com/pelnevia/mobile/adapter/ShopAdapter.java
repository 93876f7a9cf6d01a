/*
 * Binds a list of Relateds products to shop_item rows showing name, price, comment count,
 * positive-rating label and main picture, and opens GoodDetailActivity when a row's details area
 * is tapped. Views are cached in a ViewHolder on the row's tag, and every value is read fresh from
 * getData() at the bound position.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.GoodDetailActivity;
import com.pelnevia.mobile.entity.Relateds;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.List;

public class ShopAdapter extends RootAdapter<Relateds> {

	public ShopAdapter(Context context, List<Relateds> odProducts) {
		super(context, odProducts);
	}

	private class ViewHolder {
		TextView tvOrgPrice;
		TextView tvPrice;
		TextView tvWineName;
		TextView tvCount;
		TextView tvComments;
		TextView tvGoodComment;
		TextView tv_original_price;
		RelativeLayout rl_original_price;
		RelativeLayout rl_shop_details;
		TextView tv_distance;
		ImageView iv_recommend_shop;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.shop_item, null);
			viewHolder.tvComments = convertView.findViewById(R.id.tv_comment_count);
			viewHolder.tvOrgPrice = convertView.findViewById(R.id.tv_orgPrice);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
			viewHolder.tvWineName = convertView.findViewById(R.id.tv_wine_name);
			// tvGoodComment is bound to the tv_count view; it later carries the positive-rating
			// text.
			viewHolder.tvGoodComment = convertView.findViewById(R.id.tv_count);
			viewHolder.tv_original_price = convertView.findViewById(R.id.tv_original_price);
			viewHolder.rl_original_price = convertView.findViewById(R.id.rl_original_price);
			viewHolder.rl_shop_details = convertView.findViewById(R.id.rl_shop_details);
			viewHolder.tv_distance = convertView.findViewById(R.id.tv_distance);
			viewHolder.iv_recommend_shop = convertView.findViewById(R.id.iv_recommend_shop);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Comment count and rating both come from the nested commt object, which may be absent;
		// both it and the specific field must be non-null before the label is set.
		if (getData().get(position).commt != null
				&& getData().get(position).commt.count != null) {
			viewHolder.tvComments.setText(getData().get(position).commt.count
					+ "人评论");
		}

		// The special price wins when present and non-empty: sprice "88" shows "¥88", while a null
		// or empty sprice falls back to price, so price "120" shows "¥120".
		if (getData().get(position).sprice != null
				&& !getData().get(position).sprice.equals("")) {
			viewHolder.tvPrice.setText("¥"+getData().get(position).sprice);
		} else {
			viewHolder.tvPrice.setText("¥"+getData().get(position).price);
		}

		viewHolder.tvWineName.setText(getData().get(position).name);

		if (getData().get(position).commt != null
				&& getData().get(position).commt.percentage != null) {
			viewHolder.tvGoodComment.setText("好评率:"
					+ getData().get(position).commt.percentage);
		}

		// The picture loads through BitmapUtil's shared instance into the recommend image view,
		// using mainpic as the source.
		BitmapUtil.getIntance(getContext()).display(
				viewHolder.iv_recommend_shop,
				getData().get(position).mainpic);
		
		// A new listener is attached on every bind, replacing the one from the row's previous
		// position, so the captured position matches the item now shown.
		viewHolder.rl_shop_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent intent =new Intent(mContext,GoodDetailActivity.class);
				 intent.putExtra("itemId", getData().get(position).itemId);
				 intent.putExtra("mark", 1);
				 mContext.startActivity(intent);
			}
		});

		return convertView;
	}

}
