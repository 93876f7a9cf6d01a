/*
 * Binds each unpaid order to a row with its status, shop name, item count with payable amount, a
 * pay button and a nested list of its products. Views come from a holder kept in the row's tag,
 * and every bind sets new click handlers so that reused rows act on their current order. The shop
 * header opens ShopActivity with the shop id. The pay button opens SubmitOrderActivity with the
 * order number and payable amount. Tapping a product opens OrderDetailActivity for the whole
 * order.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.OrderDetailActivity;
import com.pelnevia.mobile.activity.ShopActivity;
import com.pelnevia.mobile.activity.SubmitOrderActivity;
import com.pelnevia.mobile.entity.WaitPayDatas;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.ListViewUtils;

import java.util.List;

public class WaitPayAdapter extends RootAdapter<WaitPayDatas> {

	public WaitPayAdapter(Context context, List<WaitPayDatas> datas) {
		super(context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		List<WaitPayDatas> data = getData();
		final WaitPayDatas info = data.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.wait_pick_item, null);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_count_price);
			viewHolder.tvStore = convertView.findViewById(R.id.tv_store);
			viewHolder.lstOrderProduct = convertView.findViewById(R.id.lst_order);
			viewHolder.btnAccount = convertView.findViewById(R.id.btn_common);
			viewHolder.tvOrderState = convertView.findViewById(R.id.tv_order_state);
			viewHolder.tvCountPrice = convertView.findViewById(R.id.tv_count_price);
			viewHolder.rlShop = convertView.findViewById(R.id.rl_shop);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.rlShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ShopActivity.class);
				intent.putExtra("shopId", getData().get(position).shopId);
				mContext.startActivity(intent);
			};
		});
		viewHolder.tvOrderState.setText(info.orderStatusName);

		// The try guards the chain through info.shop: a failure there is only logged, so the row
		// is still returned. A null name leaves whatever text the view last held.
		try {
			if (info.shop.name != null) {
				viewHolder.tvStore.setText(info.shop.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		viewHolder.tvCountPrice.setText("共" + info.orderTotalNum + "件商品，应付￥"
				+ info.receivable);
		viewHolder.btnAccount.setVisibility(View.VISIBLE);
		viewHolder.btnAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						SubmitOrderActivity.class);
				// Both extras are read from the list at tap time, using the captured position
				// rather than the info object bound to the row.
				intent.putExtra("orderNo",
						getData().get(position).orderNo);
				intent.putExtra("payTotalNum", getData().get(position).receivable);
				getContext().startActivity(intent);
			}
		});
		// A new nested adapter is built only for orders with at least one product.
		if (info.prods.size() > 0) {
			WaitPickItemAdapter adapter = new WaitPickItemAdapter(getContext(),
					info.prods);
			viewHolder.lstOrderProduct.setAdapter(adapter);
		}
		ListViewUtils.setListViewHeightBasedOnChildren(viewHolder.lstOrderProduct);
		viewHolder.lstOrderProduct
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getContext(),
								OrderDetailActivity.class);
						intent.putExtra("orderId", info.orderId);
						mContext.startActivity(intent);
					}
				});
		return convertView;
	}

	private class ViewHolder {
		TextView tvStore;
		TextView tvPrice;
		TextView tvCountPrice;
		Button btnAccount;
		RelativeLayout rlShop;
		TextView tvOrderState;
		ListView lstOrderProduct;
	}

}
