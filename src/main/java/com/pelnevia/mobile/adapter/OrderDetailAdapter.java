package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevia.mobile.entity.OrderDetailsLevel3;

import java.util.List;

/**
 * 订单详情商品清单：首行店铺名，其后各商品
 */
public class OrderDetailAdapter extends OrderDetailsAdapter {

	private String shopName;

	public OrderDetailAdapter(Context context, String shopName, List<OrderDetailsLevel3> datas) {
		super(context, datas);
		this.shopName = shopName;
	}

	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public OrderDetailsLevel3 getItem(int position) {
		return position == 0 ? null : super.getItem(position - 1);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position > 0) {
			return super.getView(position - 1, convertView, parent);
		}
		TextView tvShop = convertView == null ? new TextView(getContext()) : (TextView) convertView;
		tvShop.setPadding(24, 20, 24, 20);
		tvShop.setBackgroundColor(Color.WHITE);
		tvShop.setTextColor(Color.parseColor("#333333"));
		tvShop.setTextSize(15);
		tvShop.setText(shopName);
		return tvShop;
	}
}
