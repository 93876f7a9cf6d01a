/*
 * Shows the collected goods grouped by shop: each outer row is one shop from the list given to
 * RootAdapter, and that shop's goods come from the items map by shopId. Each row gets a nested
 * ListView driven by a GoodCollectItemAdapter. Tapping the shop header opens ShopActivity, and
 * tapping a good opens GoodDetailActivity. In edit mode, a shop checkbox writes isSelected onto
 * the shop and onto every one of its goods, then refreshes the nested list so those goods redraw.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.GoodDetailActivity;
import com.pelnevia.mobile.activity.ShopActivity;
import com.pelnevia.mobile.entity.MycommodityLevel3;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.ListViewUtils;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: GoodCollectAdapter
 * @Description:宝贝收藏页面按店铺分组的列表
 */
public class GoodCollectAdapter extends RootAdapter<MycommodityLevel3> {

	/**
	 * Each shop's collected goods, keyed by shopId. Every shop in the outer list needs an entry
	 * here, because the checkbox listener iterates the looked-up list directly. The same lists are
	 * handed to GoodCollectItemAdapter, so selection flags set on their elements here are what the
	 * inner rows read back.
	 */
	Map<String, List<MycommodityLevel3>> items;

	public GoodCollectAdapter(Context context,
			List<MycommodityLevel3> shops,
			Map<String, List<MycommodityLevel3>> items) {
		super(context, shops);
		this.items = items;
	}

	private class ViewHolder {
		/** 订单状态 */
		TextView tvOrderState;
		/** 订单总价 */
		TextView tvPrice;
		/** 商品Listview */
		ListView lstOrderProduct;

		/** 商铺名称 */
		TextView tvStore;

		/** 点击进入商铺 */
		LinearLayout rlShop;
		/** 编辑模式状态的按钮 */
		public CheckBox chxItem;
		ImageView iv_collect_waitpay;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		final List<MycommodityLevel3> data = getData();
		final MycommodityLevel3 info = data.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.mycollect_item, null);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_count_price);
			viewHolder.tvStore = convertView.findViewById(R.id.tv_store);
			viewHolder.lstOrderProduct = convertView.findViewById(R.id.lst_order);
			viewHolder.rlShop = convertView.findViewById(R.id.rl_shop);
			viewHolder.chxItem = convertView.findViewById(R.id.chx_collect_waitpay);
			viewHolder.iv_collect_waitpay = convertView.findViewById(R.id.iv_collect_waitpay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The waitpay image is hidden for every shop row, whatever the view showed before.
		viewHolder.iv_collect_waitpay.setVisibility(View.GONE);
		viewHolder.tvStore.setText(info.shop.name);
		viewHolder.rlShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ShopActivity.class);
				intent.putExtra("shopId", getData().get(position).shopId);
				mContext.startActivity(intent);

			}
		});

		// A new inner adapter is built on every bind, so a recycled row never keeps the previous
		// shop's goods.
		final List<MycommodityLevel3> itemList = items.get(info.shopId);

		final GoodCollectItemAdapter adapter = new GoodCollectItemAdapter(
				getContext(), itemList);

		viewHolder.lstOrderProduct.setAdapter(adapter);
		// Called only after setAdapter, so it works with this shop's adapter and not the one the
		// recycled row carried.
		ListViewUtils.setListViewHeightBasedOnChildren(viewHolder.lstOrderProduct);

		if (!info.isEditor) {
			viewHolder.chxItem.setVisibility(View.GONE);
		} else {
			viewHolder.chxItem.setVisibility(View.VISIBLE);
		}
		// a recycled view still carries the listener of its previous row
		viewHolder.chxItem.setOnCheckedChangeListener(null);
		// The check state is restored only after the listener is cleared. Otherwise a view reused
		// from selected shop A for unselected shop B would run A's listener and clear all of A's
		// goods.
		if (info.isSelected) {
			viewHolder.chxItem.setChecked(true);
		} else {
			viewHolder.chxItem.setChecked(false);
		}
		viewHolder.lstOrderProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {
				Intent intent = new Intent(getContext(),
						GoodDetailActivity.class);
				// itemPosition is an index into this shop's itemList, not into the outer shop list.
				intent.putExtra("itemId", itemList.get(itemPosition).itemId);
				mContext.startActivity(intent);
			}
		});
		viewHolder.chxItem
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						List<MycommodityLevel3> itemList = items
								.get(info.shopId);
						// Checking a shop selects all its goods, and unchecking clears them all.
						// The shop's own flag is kept in step, so a later rebind shows the same
						// box state.
						if (isChecked) {
							info.isSelected = true;
							for (MycommodityLevel3 l : itemList) {
								l.isSelected = true;
							}
						} else {
							info.isSelected = false;
							for (MycommodityLevel3 l : itemList) {
								l.isSelected = false;
							}
						}
						
						// Only the inner list is refreshed, so the goods' checkboxes redraw from
						// the flags just written; the outer shop row is not rebound.
						adapter.notifyDataSetChanged();

					}
				});
		return convertView;
	}
}
