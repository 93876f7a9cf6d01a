/*
 * Binds related products into a grid showing name, price and main picture. Tapping a cell sends a
 * broadcast carrying that product's itemId instead of starting an activity directly.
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
import com.pelnevia.mobile.entity.Relateds;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.List;

public class GoodDetailGridAdapter extends RootAdapter<Relateds> {

	public GoodDetailGridAdapter(Context context, List<Relateds> infoList) {
		super(context, infoList);
	}

	private class ViewHolder {
		ImageView ivWine;
		TextView tvWineName;
		TextView tvWinePrice;
		RelativeLayout rl_shop_details;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.good_gridview_item,
					null);
			viewHolder.ivWine = convertView.findViewById(R.id.iv_wine);
			viewHolder.tvWineName = convertView.findViewById(R.id.tv_wine_name);
			viewHolder.tvWinePrice = convertView.findViewById(R.id.tv_wine_price);
			viewHolder.rl_shop_details = convertView.findViewById(R.id.rl_shop_details);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvWineName.setText(getData().get(position).name);
		viewHolder.tvWinePrice.setText("¥ " + getData().get(position).price);
		BitmapUtil.getIntance(getContext()).display(viewHolder.ivWine,
				getData().get(position).mainpic);
		// The click broadcasts a fixed action with the item's itemId. What happens next is up to
		// any receiver registered for that action.
		viewHolder.rl_shop_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						"com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_shopDetails");
				// The item is looked up by position when the click happens, so the extra comes
				// from whatever getData() holds at that moment.
				intent.putExtra("itemId", getData().get(position).itemId);
				mContext.sendBroadcast(intent);
			}
		});

		return convertView;
	}
}
