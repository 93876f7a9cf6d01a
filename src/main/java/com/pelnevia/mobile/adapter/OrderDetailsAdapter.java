/*
 * Shows a shop name as an extra first row, followed by one row per product line. Position 0 is the
 * header, and every other position is shifted down by one before indexing the data. getCount,
 * getItem and the two view types all apply this same offset, so ListView hands each row type only
 * its own recycled views.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.OrderDetailsLevel3;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.List;

public class OrderDetailsAdapter extends RootAdapter<OrderDetailsLevel3> {

	/** 首行店铺名，其后各商品 */
	private String shopName;

	/**
	 * Leaves shopName null, so the header row is given null text.
	 */
	public OrderDetailsAdapter(Context context, List<OrderDetailsLevel3> datas) {
		super(context, datas);
	}

	public OrderDetailsAdapter(Context context, String shopName, List<OrderDetailsLevel3> datas) {
		super(context, datas);
		this.shopName = shopName;
	}

	@Override
	public int getCount() {
		// Adds one for the header, so three products give a count of four.
		return super.getCount() + 1;
	}

	@Override
	public OrderDetailsLevel3 getItem(int position) {
		// Position 0 maps to no item; position 3 returns the base item at index 2.
		return position == 0 ? null : super.getItem(position - 1);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With two types, ListView recycles header views only into position 0, which is why the
		// TextView cast below holds.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// The header is built in code rather than inflated, and a recycled one is re-styled
			// and re-texted on every bind.
			TextView tvShop = convertView == null ? new TextView(getContext()) : (TextView) convertView;
			tvShop.setPadding(24, 20, 24, 20);
			tvShop.setBackgroundColor(Color.WHITE);
			tvShop.setTextColor(Color.parseColor("#333333"));
			tvShop.setTextSize(15);
			tvShop.setText(shopName);
			return tvShop;
		}
		// Converts the list position to a data index, so position 1 reads product 0.
		position--;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.wait_pick_item_item,
					null);
			viewHolder.tvCount = convertView.findViewById(R.id.tv_count);
			viewHolder.tvOrgPrice = convertView.findViewById(R.id.tv_orgPrice);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
			viewHolder.tvWineName = convertView.findViewById(R.id.tv_wine_name);
			viewHolder.wineImg = convertView.findViewById(R.id.iv_wine_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvCount.setText("x"+getData().get(position).productQty);
		viewHolder.tvPrice.setText("¥"+getData().get(position).salePrice);
		viewHolder.tvWineName.setText(getData().get(position).productName);
		BitmapUtil.getIntance(getContext()).display(viewHolder.wineImg,
				getData().get(position).imgPathView);
		return convertView;
	}

	private class ViewHolder {
		TextView tvWineName;
		ImageView wineImg;
		TextView tvCount;
		TextView tvOrgPrice;
		TextView tvPrice;
	}
}
