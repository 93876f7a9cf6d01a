/*
 * Binds one shop's collected goods into rows showing name, comment count, positive-rating
 * percentage, picture and price. The original price is shown only when it differs from the sale
 * price. Each row's checkbox is visible only in edit mode and mirrors the good's isSelected flag
 * in both directions.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.MycommodityLevel3;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.List;

/**
 * @ClassName: GoodCollectItemAdapter
 * @Description:宝贝收藏
 */
public class GoodCollectItemAdapter extends RootAdapter<MycommodityLevel3> {

	public GoodCollectItemAdapter(Context context,
			List<MycommodityLevel3> goods) {
		super(context, goods);

	}

	private class ViewHolder {
		/** 名称 */
		TextView tvWineName;
		/** 原价 */
		TextView tvOrgPrice;
		/** 总产品数量 */
		TextView tvCount;
		/** 总显示价格 */
		TextView tvPrice;
		/** 评论数量 */
		TextView tvComments;
		/** 好评率 */
		TextView tvGoodComment;
		/** 我的选择 */
		public CheckBox chxItem;
		/** 宝贝图片 */
		ImageView iv_collect_picture;
		/** 原价布局 */
		RelativeLayout rl_collect_original_price;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final List<MycommodityLevel3> data = getData();
		final MycommodityLevel3 info = data.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(
					R.layout.mycollect_items_item, null);
			viewHolder.tvComments = convertView.findViewById(R.id.tv_comment_count);
			viewHolder.tvOrgPrice = convertView.findViewById(R.id.tv_orgPrice);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
			viewHolder.tvWineName = convertView.findViewById(R.id.tv_wine_name);
			viewHolder.tvGoodComment = convertView.findViewById(R.id.tv_count);
			viewHolder.chxItem = convertView.findViewById(R.id.chx_waitpay);
			viewHolder.iv_collect_picture = convertView.findViewById(R.id.iv_collect_picture);
			viewHolder.rl_collect_original_price = convertView.findViewById(R.id.rl_collect_original_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvComments.setText(info.prodNum.commtnum + "人评论");
		// With a sale price present, that price is shown and the original-price row depends on the
		// numeric comparison below. For example, price "99.00" with sprice "79" shows ¥79 and
		// 原价99.00, while a null or empty sprice shows ¥ plus price and hides the original row.
		if (info.sprice != null && !info.sprice.equals("")) {
			viewHolder.tvPrice.setText("¥" + info.sprice);
			// Both strings are parsed as doubles, so a non-numeric price or sprice throws
			// NumberFormatException here. Because the comparison is numeric, "79.0" and "79" count
			// as equal and hide the original-price row.
			if (Double.parseDouble(info.price) == Double
					.parseDouble(info.sprice)) {
				viewHolder.rl_collect_original_price.setVisibility(View.GONE);
			} else {
				viewHolder.rl_collect_original_price.setVisibility(View.VISIBLE);
				viewHolder.tvOrgPrice.setText("原价" + info.price);
			}
		} else {
			viewHolder.rl_collect_original_price.setVisibility(View.GONE);
			viewHolder.tvPrice.setText("¥" + info.price);
		}
		viewHolder.tvWineName.setText(info.prod.name);
		viewHolder.tvGoodComment.setText("好评率:" + info.commt.percentage);
		BitmapUtil.getIntance(getContext()).display(
				viewHolder.iv_collect_picture, info.prod.mainpicView);

		// The listener is attached before setChecked below. On a recycled view, setChecked then
		// triggers this row's own listener, which writes the same value back into info and leaves
		// other goods untouched.
		viewHolder.chxItem
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							info.isSelected = true;
						} else {
							info.isSelected = false;
						}

					}
				});
		// The checkbox shows only in edit mode. Its checked state is still restored while hidden,
		// so leaving and re-entering edit mode keeps the selection held in isSelected.
		if (!info.isEditor) {
			viewHolder.chxItem.setVisibility(View.GONE);
		} else {
			viewHolder.chxItem.setVisibility(View.VISIBLE);
		}
		if (info.isSelected) {
			viewHolder.chxItem.setChecked(true);
		} else {
			viewHolder.chxItem.setChecked(false);
		}
		return convertView;
	}

}
