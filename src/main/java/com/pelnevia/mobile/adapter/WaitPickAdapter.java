/*
 * Binds each order awaiting pickup to a row with its status, item count and payable amount, shop
 * name and a nested list of its products. The inflated views are cached in a holder stored as the
 * row's tag, and the handlers are rebound on each call. Unlike the pay and review adapters, both
 * handlers here read ids from the order captured at bind time, so position need not be final. The
 * shop header opens ShopActivity with info.shopId, and tapping any product opens
 * OrderDetailActivity with info.orderId.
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
import com.pelnevia.mobile.entity.WaitPayDatas;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.ListViewUtils;

import java.util.List;

public class WaitPickAdapter extends RootAdapter<WaitPayDatas> {

	public WaitPickAdapter(Context context, List<WaitPayDatas> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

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

			viewHolder.rlShop = convertView.findViewById(R.id.rl_shop);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tvOrderState.setText(info.orderStatusName);
		// For orderTotalNum 2 and receivable 30 the text is 共2件商品，应付￥30.
		viewHolder.tvPrice.setText("共" + info.orderTotalNum + "件商品，应付￥"
				+ info.receivable);
		// Unlike the pay list, info.shop is read here with no guard, so it must be non-null.
		viewHolder.tvStore.setText(info.shop.name);
		if (info.prods.size() > 0) {
			WaitPickItemAdapter adapter = new WaitPickItemAdapter(getContext(),
					info.prods);
			viewHolder.lstOrderProduct.setAdapter(adapter);
		}
		ListViewUtils
				.setListViewHeightBasedOnChildren(viewHolder.lstOrderProduct);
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
		// Rebound on every call, so a recycled row opens the shop of the order it now shows.
		viewHolder.rlShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(), ShopActivity.class);
				intent.putExtra("shopId", info.shopId);
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tvStore;
		TextView tvPrice;
		Button btnAccount;
		TextView tvOrderState;
		ListView lstOrderProduct;
		RelativeLayout rlShop;
	}

}
