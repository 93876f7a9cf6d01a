/*
 * Fills the product rows nested inside each order row with the quantity after an "x", the price
 * after a yen sign, the product name and the picture from BitmapUtil. Views are cached in a
 * ViewHolder tag, and the divider image is hidden on the last row so it only separates products.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.ShopitemSku;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.List;

public class WriteOrderListDataAdapter extends RootAdapter<ShopitemSku> {

	public WriteOrderListDataAdapter(Context context, List<ShopitemSku> data) {
		super(context, data);
	}

	class ViewHolder {
		TextView tvCount;
		TextView tvPrice ;
		TextView tvWineName;
		
		ImageView iv_writeorder_line;// 下单 商品详情中的横线
		ImageView iv_writeorder_shop_picture ;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.writeorder_list_item, null);

			viewHolder.tvCount = convertView.findViewById(R.id.tv_count);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
			viewHolder.tvWineName = convertView.findViewById(R.id.tv_wine_name);
			viewHolder.iv_writeorder_line = convertView.findViewById(R.id.iv_writeorder_line);
			viewHolder.iv_writeorder_shop_picture = convertView.findViewById(R.id.iv_writeorder_shop_picture);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A single item is its own last row; e.g. with three items, positions 0 and 1 show the
		// divider and position 2 hides it.
		if (getData().size() == 1 || getData().size() - 1 == position) {

			viewHolder.iv_writeorder_line.setVisibility(View.GONE);
		} else {

			viewHolder.iv_writeorder_line.setVisibility(View.VISIBLE);

		}

		viewHolder.tvCount.setText("x" + getData().get(position).quantity);
		viewHolder.tvPrice.setText("\u00A5 " + getData().get(position).price);
		viewHolder.tvWineName.setText(getData().get(position).prodName);
		// The picture is set on every bind, so a reused view shows this row's image and not the
		// one it held before.
		BitmapUtil.getIntance(getContext()).display(viewHolder.iv_writeorder_shop_picture,getData().get(position).prodPic);
		

		return convertView;
	}
}
