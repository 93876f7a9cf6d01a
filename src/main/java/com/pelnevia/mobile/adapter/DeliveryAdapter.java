/*
 * Lists orders waiting for pickup, one row per WaitPayDatas, with status, shop name, item count,
 * amount due and a nested list of the order's products. The nested list gets a new
 * WaitPickItemAdapter on every bind. Tapping the shop area opens ShopActivity with the shopId, and
 * tapping any product opens OrderDetailActivity with the orderId of the same order.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.OrderDetailActivity;
import com.pelnevia.mobile.activity.ShopActivity;
import com.pelnevia.mobile.entity.WaitPayDatas;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.ListViewUtils;

import java.util.List;

/**
 * 待提货列表
 */
public class DeliveryAdapter extends RootAdapter<WaitPayDatas> {

	public DeliveryAdapter(Context context, List<WaitPayDatas> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		List<WaitPayDatas> data = getData();
		WaitPayDatas info = data.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder  = new ViewHolder();
			convertView = getInflater().inflate(R.layout.delivery_item, null);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_count_price);
			viewHolder.tvStore = convertView.findViewById(R.id.tv_store);
			viewHolder.lstOrderProduct = convertView.findViewById(R.id.lst_order);
			viewHolder.tvOrderState = convertView.findViewById(R.id.tv_order_state);
			viewHolder.rlShop = convertView.findViewById(R.id.rl_store);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.rlShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ShopActivity.class);
				// The order is looked up at click time, so the position must still be valid in the
				// data list when the user taps.
				intent.putExtra("shopId", getData().get(position).shopId);
				mContext.startActivity(intent);
			}
		});
		viewHolder.tvOrderState.setText(info.orderStatusName);
		// The shop object must be non-null here.
		viewHolder.tvStore.setText(info.shop.name);
		// Example: 3 items with receivable 59 show as 共3件商品，应付￥59.
		viewHolder.tvPrice.setText("共" + info.orderTotalNum + "件商品，应付￥" + info.receivable);
		WaitPickItemAdapter adapter = new WaitPickItemAdapter(getContext(), info.prods);
		viewHolder.lstOrderProduct.setAdapter(adapter);

		// Called after setAdapter so the height helper works with this order's products and not
		// those of the row the view showed before.
		ListViewUtils.setListViewHeightBasedOnChildren(viewHolder.lstOrderProduct);
		viewHolder.lstOrderProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				Intent intent = new Intent(getContext(), OrderDetailActivity.class);
				intent.putExtra("orderId", getData().get(position).orderId);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView tvStore;
		TextView tvPrice;
		ListView lstOrderProduct;
		TextView tvOrderState;
		RelativeLayout rlShop;
	}
}
