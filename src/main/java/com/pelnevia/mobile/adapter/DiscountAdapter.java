/*
 * Lists vouchers, one row per VoucherLeve3, showing name, condition, code and end date. The type
 * given to the constructor picks one colour scheme for the whole list. Each voucher's is_choose
 * flag decides whether a check mark shows.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.VoucherLeve3;
import com.pelnevia.mobile.root.RootAdapter;

import java.util.List;

/**
 * 抵用券列表
 */
public class DiscountAdapter extends RootAdapter<VoucherLeve3> {
	/**
	 * Parsed as an int on every bind, so it must hold an integer string or parseInt throws
	 * NumberFormatException.
	 */
	private String mType;

	public DiscountAdapter(Context context, List<VoucherLeve3> vouchers, String type) {
		super(context, vouchers);
		mType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.discount_item, null);
			viewHolder.tvValidDate = convertView.findViewById(R.id.tv_valid_date);
			viewHolder.tvMoney = convertView.findViewById(R.id.tv_money);
			viewHolder.tvCode = convertView.findViewById(R.id.tv_discount_code);
			viewHolder.tvDiscount = convertView.findViewById(R.id.tv_discount);
			viewHolder.chx_waitpay = convertView.findViewById(R.id.chx_waitpay);
			viewHolder.ll_bg = convertView.findViewById(R.id.ll_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Example: type "2" gives the vainDollar background and text colour; "1" or any other
		// number gives the userDollar background with white text.
		if (Integer.parseInt(mType) == 2) {
			// Each branch sets the background and all four text colours, so a reused row keeps
			// nothing of the other scheme.
			viewHolder.ll_bg.setBackgroundColor(mContext.getResources().getColor(R.color.vainDollar));
			viewHolder.tvValidDate.setTextColor(mContext.getResources().getColor(R.color.vainDollar_text_content));
			viewHolder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.vainDollar_text_content));
			viewHolder.tvCode.setTextColor(mContext.getResources().getColor(R.color.vainDollar_text_content));
			viewHolder.tvDiscount.setTextColor(mContext.getResources().getColor(R.color.vainDollar_text_content));
		} else {
			viewHolder.ll_bg.setBackgroundColor(mContext.getResources().getColor(R.color.userDollar));
			viewHolder.tvValidDate.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.tvCode.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.tvDiscount.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		// Both branches set the visibility, so a reused row never keeps another voucher's check
		// mark.
		if (getData().get(position).is_choose) {
			viewHolder.chx_waitpay.setVisibility(View.VISIBLE);
			viewHolder.chx_waitpay.setImageResource(R.drawable.check_addre_true);
		} else {
			viewHolder.chx_waitpay.setVisibility(View.GONE);
		}
		// A null or empty code or end time empties that label, so a recycled row keeps no other
		// voucher's text. Money and condition text are always overwritten.
		if (getData().get(position).soucecode != null && !getData().get(position).soucecode.equals("")) {
			viewHolder.tvCode.setText("兑换码:" + getData().get(position).soucecode);
		} else {
			viewHolder.tvCode.setText("");
		}
		if (getData().get(position).endtime != null && !getData().get(position).endtime.equals("")) {
			viewHolder.tvValidDate.setText("有效期:" + getData().get(position).endtime);
		} else {
			viewHolder.tvValidDate.setText("");
		}
		// cname goes into the money label and ucondname into the discount label.
		viewHolder.tvMoney.setText(getData().get(position).cname);
		viewHolder.tvDiscount.setText(getData().get(position).ucondname);
		return convertView;
	}

	private class ViewHolder {
		TextView tvValidDate;
		TextView tvMoney;
		TextView tvCode;
		TextView tvDiscount;
		ImageView chx_waitpay;
		LinearLayout ll_bg;
	}
}
