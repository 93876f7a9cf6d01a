/*
 * Lists cart contents grouped by shop: each ProductLevel3 row shows the shop name, a nested
 * ListView of its products built with ShopCartItemAdapter, and a shop-level selection image.
 * Tapping the image flips the shop's cc_choose flag and copies it onto every product's is_choose,
 * then redraws and sends the same broadcast the item adapter sends on product changes. Tapping the
 * shop header opens ShopActivity for that shopId.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.ShopActivity;
import com.pelnevia.mobile.entity.ProductLevel3;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.ListViewUtils;

import java.util.List;

public class ShopCartAdapter extends RootAdapter<ProductLevel3> {
	/**
	 * Holds the child adapter created by the most recent getView call; it is replaced on every
	 * bind.
	 */
	private ShopCartItemAdapter adapter;
	public ShopCartAdapter(Context context, List<ProductLevel3> data) {
		super(context, data);
	}

	private class ViewHolder {
		TextView tvStore;
		TextView tvPrice;
		TextView tvOrderState;
		ListView lstOrderProduct;
		CheckBox cx_waitpay;
		LinearLayout rlShop;
		 ImageView iv_collect_waitpay;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.mycollect_item, null);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_count_price);
			viewHolder.tvStore = convertView.findViewById(R.id.tv_store);
			viewHolder.lstOrderProduct = convertView.findViewById(R.id.lst_order);
			viewHolder.rlShop = convertView.findViewById(R.id.rl_shop);
			viewHolder.iv_collect_waitpay = convertView.findViewById(R.id.iv_collect_waitpay);
			viewHolder.cx_waitpay = convertView.findViewById(R.id.chx_collect_waitpay);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.cx_waitpay.setVisibility(View.GONE);//不需要 隐藏勾选框、只展示图片
		
		viewHolder.tvStore.setText(getData().get(position).shopName);
		// The nested product list is rebuilt from prods on every bind, then ListViewUtils sizes
		// the nested ListView from its children.
		adapter = new ShopCartItemAdapter(getContext(), getData().get(position).prods);
		viewHolder.lstOrderProduct.setAdapter(adapter);
		ListViewUtils.setListViewHeightBasedOnChildren(viewHolder.lstOrderProduct);
		// The image mirrors cc_choose: check_addre_true when the shop is chosen, check_addre_false
		// otherwise.
		if(getData().get(position).cc_choose){
			viewHolder.iv_collect_waitpay.setImageResource(R.drawable.check_addre_true);
		}else{
			viewHolder.iv_collect_waitpay.setImageResource(R.drawable.check_addre_false);
		}
		viewHolder.iv_collect_waitpay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggling applies one value to the shop and all its products; a chosen shop with
				// three products ends with cc_choose and all three is_choose false, while an empty
				// prods list changes only the shop flag.
				if(getData().get(position).cc_choose){
					getData().get(position).setCc_choose(false);
					for(int i=0;i<getData().get(position).prods.size();i++){
						getData().get(position).prods.get(i).setIs_choose(false);
					}
					// Redrawing this adapter rebinds every shop row, which recreates each nested
					// adapter from the updated flags.
					notifyDataSetChanged();
					adapter.notifyDataSetChanged();
					Intent intent = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_shop");
					mContext.sendBroadcast(intent);
				}else{
					getData().get(position).setCc_choose(true);
					for(int i=0;i<getData().get(position).prods.size();i++){
						getData().get(position).prods.get(i).setIs_choose(true);
					}
					notifyDataSetChanged();
					adapter.notifyDataSetChanged();
					Intent intent = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_shop");
					mContext.sendBroadcast(intent);
				}
			}
		});
		
		
		viewHolder.rlShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ShopActivity.class);
				intent.putExtra("shopId",(getData().get(position).shopId));
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

}
