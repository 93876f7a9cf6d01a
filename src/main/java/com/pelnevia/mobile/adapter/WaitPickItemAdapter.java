/*
 * Builds one product row inside an order's nested list, showing quantity, sale price, name and
 * picture. The inflated views are kept in a holder stored as the row's tag and refilled on each
 * call. The image is handed to BitmapUtil together with its view.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.ProductInfo;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.List;

public class WaitPickItemAdapter extends RootAdapter<ProductInfo> {

	public WaitPickItemAdapter(Context context, List<ProductInfo> prods) {
		super(context, prods);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		List<ProductInfo> data = getData();
		ProductInfo info = data.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.wait_pick_item_item, null);
			viewHolder.tvCount = convertView.findViewById(R.id.tv_count);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
			viewHolder.tvWineName = convertView.findViewById(R.id.tv_wine_name);
			viewHolder.wineImg = convertView.findViewById(R.id.iv_wine_pic);
			viewHolder.tvOrgPrice = convertView.findViewById(R.id.tv_orgPrice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A productQty of 2 shows x2 and a salePrice of 9.9 shows ¥9.9. Both are plain string
		// concatenation with no number formatting.
		viewHolder.tvCount.setText("x" + info.productQty);
		viewHolder.tvPrice.setText("¥" + info.salePrice);
		viewHolder.tvWineName.setText(info.productName);
		// This runs on every bind, so a recycled view is given this row's image path.
		BitmapUtil.getIntance(getContext()).display(viewHolder.wineImg, info.imgPathView);
		return convertView;
	}

	private class ViewHolder {
		TextView tvWineName;
		TextView tvPrice;
		TextView tvOrgPrice;
		TextView tvCount;
		ImageView wineImg;
	}

}
