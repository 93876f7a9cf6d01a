/*
 * Shows collected shops in shop_collect_item rows with the shop name and a checkbox. The checkbox
 * appears only while a ShopInfo's isEditor flag is set, and its state is kept in that ShopInfo's
 * isSelected field, so selections survive row recycling and can be read back from the data list.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.ShopInfo;
import com.pelnevia.mobile.root.RootAdapter;

import java.util.List;

public class ShopCollectAdapter extends RootAdapter<ShopInfo> {

	public ShopCollectAdapter(Context context, List<ShopInfo> data) {
		super(context, data);
	}

	public class ViewHolder {
		TextView tvStore;
		public CheckBox chxShop;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final List<ShopInfo> data = getData();
		final ShopInfo info = data.get(position);
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.shop_collect_item, null);
			viewHolder.tvStore = convertView.findViewById(R.id.tv_store);
			viewHolder.chxShop = convertView.findViewById(R.id.chx_shop);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvStore.setText(info.getName());
		// Visibility is set on every bind in both branches, so a recycled row never keeps the
		// previous shop's editor state.
		if (!info.isEditor) {
			viewHolder.chxShop.setVisibility(View.GONE);
		}else{
			viewHolder.chxShop.setVisibility(View.VISIBLE);
		}
		
		// detach the listener of a recycled row so syncing the state does not touch its old item
		viewHolder.chxShop.setOnCheckedChangeListener(null);
		if (info.isSelected) {
			viewHolder.chxShop.setChecked( true);
		}else {
			viewHolder.chxShop.setChecked( false);
		}
		
		// The listener writes straight into the captured ShopInfo, which is this bind's item
		// because the old listener was cleared above.
		viewHolder.chxShop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					info.isSelected = true;
				}else {
					info.isSelected = false;
				}
			}
		});
		
		return convertView;
	}

}
