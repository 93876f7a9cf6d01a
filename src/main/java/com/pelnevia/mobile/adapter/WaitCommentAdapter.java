/*
 * Binds each order awaiting review to a row that shows its status, shop name, item count with
 * payable amount, and a nested list of its products. A row reuses its inflated views through the
 * holder stored as the view tag. Every call then rebinds the text and all three click handlers, so
 * a recycled row never keeps the previous order's handlers. Tapping the shop header opens
 * ShopActivity, the review button opens CommentActivity, and any product row opens
 * OrderDetailActivity, each keyed by an id from the same order.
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
import com.pelnevia.mobile.activity.CommentActivity;
import com.pelnevia.mobile.activity.OrderDetailActivity;
import com.pelnevia.mobile.activity.ShopActivity;
import com.pelnevia.mobile.entity.WaitPayDatas;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.ListViewUtils;

import java.util.List;

public class WaitCommentAdapter extends RootAdapter<WaitPayDatas>{

	public WaitCommentAdapter(Context context, List<WaitPayDatas> datas) {
		super(context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		List<WaitPayDatas> data = getData();
		final WaitPayDatas info = data.get(position);
		ViewHolder viewHolder;
		// Views are looked up only when a new row is inflated. Later calls get them back from the
		// tag set below, so the tag and the holder must stay paired.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.wait_comment_item,
					null);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_count_price);
			viewHolder.tvStore = convertView.findViewById(R.id.tv_store);
			viewHolder.lstOrderProduct = convertView.findViewById(R.id.lst_order);
			viewHolder.btnComment = convertView.findViewById(R.id.btn_common);
			viewHolder.tvOrderState = convertView.findViewById(R.id.tv_order_state);
			viewHolder.rlShop = convertView.findViewById(R.id.rl_shop);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.rlShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(), ShopActivity.class);
				// The order is read from the list when the header is tapped, not when the row is
				// bound, so it is whatever sits at this position at that moment.
				intent.putExtra("shopId", getData().get(position).shopId);
				mContext.startActivity(intent);
			};
		});
		viewHolder.tvOrderState.setText(info.orderStatusName);
		// Visibility and label are reset on every bind, so a recycled row always shows the review
		// button.
		viewHolder.btnComment.setVisibility(View.VISIBLE);
		viewHolder.btnComment.setText("马上评价");
		viewHolder.tvStore.setText(info.shop.name);

		// For orderTotalNum 3 and receivable 45.5 this reads 共3件商品，应付￥45.5.
		viewHolder.tvPrice.setText("共" + info.orderTotalNum + "件商品，应付￥"
				+ info.receivable);
		
		
		viewHolder.btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(), CommentActivity.class);
				intent.putExtra("orderId", getData().get(position).orderId);
				mContext.startActivity(intent);
			}
		});
		WaitPickItemAdapter adapter = new WaitPickItemAdapter(getContext(),
				info.prods);
		viewHolder.lstOrderProduct.setAdapter(adapter);
		ListViewUtils.setListViewHeightBasedOnChildren(viewHolder.lstOrderProduct);
		viewHolder.lstOrderProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getContext(), OrderDetailActivity.class);
				intent.putExtra("orderId", info.orderId);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tvStore;
		TextView tvPrice;
		Button btnComment;
		TextView tvOrderState;
		ListView lstOrderProduct;
		RelativeLayout rlShop;
	}

}
