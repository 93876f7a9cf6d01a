/*
 * Renders one order row per shop in a checkout list, each with up to two delivery radios, up to
 * two payment radios, a nested product list and a buyer message field. getView reads each
 * DownOrderLevel3 item, settles which delivery and payment entry is flagged chosen, and writes
 * those flags back into the item, so the model rather than the recycled views holds the selection.
 * Click handlers change the flags and call notifyDataSetChanged, and the next getView pass redraws
 * the radios from them. Switching delivery also broadcasts the fee difference between the two
 * options. The message field's text watcher and the tappedPosition field keep typed text and focus
 * tied to a row position while views are recycled.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.DownOrderLevel3;
import com.pelnevia.mobile.entity.ShopDists;
import com.pelnevia.mobile.entity.ShopPays;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.ListViewUtils;
import com.pelnevia.mobile.util.PayAreaUtil;
import com.pelnevia.mobile.util.UpdateAreaUtil;

import java.math.BigDecimal;
import java.util.List;

public class WriteOrderAdapter extends RootAdapter<DownOrderLevel3> {
	/**
	 * Replaced by a new dialog helper on every tap of the delivery-time row, so it only ever holds
	 * the latest one.
	 */
	private UpdateAreaUtil mAreaUtil = null;
	private PayAreaUtil payutil = null;
	private Window mWindow;
	/**
	 * Row whose message field last got a touch-up, or -1 for none; getView uses it to give focus
	 * back to that row after a rebind.
	 */
	private int tappedPosition = -1;

	public WriteOrderAdapter(Context context, List<DownOrderLevel3> odProducts, Window window) {
		super(context, odProducts);
		mWindow = window;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById; stored as the row view's tag.
	 */
	private class ViewHolder {
		TextView tv_store;
		TextView tv_shop_name;
		RadioButton rb_ship_one;
		RadioButton rb_ship_two;
		RadioButton rb_pay_one;
		RadioButton rb_pay_two;
		ListView lv_write_order;
		RelativeLayout rl_one_time_delivery;
		RelativeLayout rl_take_address;
		RelativeLayout rl_pay_pattern;
		TextView tv_choose_delivery_time;
		TextView tv_pay_way;
		EditText write_order_message;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.write_order_item, null);

			viewHolder.tv_store = convertView.findViewById(R.id.tv_store);
			viewHolder.tv_shop_name = convertView.findViewById(R.id.tv_shop_name);
			viewHolder.rb_ship_one = convertView.findViewById(R.id.rb_ship_one);
			viewHolder.rb_ship_two = convertView.findViewById(R.id.rb_ship_two);
			viewHolder.rb_pay_one = convertView.findViewById(R.id.rb_pay_one);
			viewHolder.rb_pay_two = convertView.findViewById(R.id.rb_pay_two);
			viewHolder.lv_write_order = convertView.findViewById(R.id.lv_write_order);
			viewHolder.rl_one_time_delivery = convertView.findViewById(R.id.rl_one_time_delivery);
			viewHolder.rl_take_address = convertView.findViewById(R.id.rl_take_address);
			viewHolder.rl_pay_pattern = convertView.findViewById(R.id.rl_pay_pattern);
			viewHolder.tv_choose_delivery_time = convertView.findViewById(R.id.tv_choose_delivery_time);
			viewHolder.tv_pay_way = convertView.findViewById(R.id.tv_pay_way);
			viewHolder.write_order_message = convertView.findViewById(R.id.write_order_message);
			// The tag carries the row position that the watcher writes into.
			viewHolder.write_order_message.setTag(position);
			// The watcher is added once per inflated view, not on every bind, so a recycled view
			// never stacks listeners.
			viewHolder.write_order_message.addTextChangedListener(new MyTextWatcher(viewHolder));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Re-tagging on reuse makes the watcher write into this row's item rather than the row
			// the view was inflated for.
			viewHolder.write_order_message.setTag(position);
		}
		viewHolder.tv_store.setText(getData().get(position).shopName);
		viewHolder.tv_shop_name.setText(getData().get(position).shopName);
		// shopDists needs at least one entry, since the first option always labels rb_ship_one.
		viewHolder.rb_ship_one.setText(getData().get(position).shopDists.get(0).postName);
		/*** 配置运输方式 ***/
		if (getData().get(position).shopDists.size() > 1) {
			viewHolder.rb_ship_two.setVisibility(View.VISIBLE);
			viewHolder.rb_ship_two.setText(getData().get(position).shopDists.get(1).postName);
		} else {
			viewHolder.rb_ship_two.setVisibility(View.GONE);
		}

		// defaultIndex ends as the index of the last entry flagged chosen, or 0 when none is, so
		// an item with no flag is treated as choosing the first option.
		int index = 0; // 默认选项配置
		int defaultIndex = 0; // 默认选项配置


		boolean onlyShangMen = false;

		List<ShopDists> shopDists = getData().get(position).shopDists;

		for (ShopDists sp : shopDists) {
			if (sp.isChoose()) {
				defaultIndex = index;
			}
			index++;
		}

		// Set only when the sole delivery option has postCode "02"; it later hides payment type
		// "01".
		if (shopDists.size() == 1 && shopDists.get(0).postCode.equals("02")) {
			onlyShangMen = true;
		}

		// With two options, or a sole "01" option, the address row is shown; a sole option with
		// any other code shows the time row. Then the first option is flagged and the second, if
		// present, is cleared, so the model matches the checked radio.
		if (defaultIndex == 0) {

			if (getData().get(position).shopDists.size() > 1) {

				viewHolder.rl_one_time_delivery.setVisibility(View.GONE);
				viewHolder.rl_take_address.setVisibility(View.VISIBLE);

			} else if (getData().get(position).shopDists.get(0).postCode.equals("01")) {
				viewHolder.rl_one_time_delivery.setVisibility(View.GONE);
				viewHolder.rl_take_address.setVisibility(View.VISIBLE);

			} else {

				viewHolder.rl_one_time_delivery.setVisibility(View.VISIBLE);
				viewHolder.rl_take_address.setVisibility(View.GONE);
			}
			viewHolder.rb_ship_one.setChecked(true);
			viewHolder.rb_ship_two.setChecked(false);
			getData().get(position).shopDists.get(0).setChoose(true);
			if (shopDists.size() > 1) {
				getData().get(position).shopDists.get(1).setChoose(false);
			}
		} else {

			// Any chosen option past the first maps onto the second radio and flags the second
			// entry.
			viewHolder.rl_one_time_delivery.setVisibility(View.VISIBLE);
			viewHolder.rl_take_address.setVisibility(View.GONE);

			viewHolder.rb_ship_one.setChecked(false);
			viewHolder.rb_ship_two.setChecked(true);
			getData().get(position).shopDists.get(0).setChoose(false);
			if (shopDists.size() > 1) {
				getData().get(position).shopDists.get(1).setChoose(true);
			}
		}
		
		/*** 配置支付方式 ***/
		
		int payDefaultIndex = 0;
		int payindex = 0;
		
		List<ShopPays> spays = getData().get(position).shopPays; 
		// Stays true when no payment entry is flagged; payDefaultIndex then falls back to the last
		// entry with payType "02", or 0 if there is none.
		boolean isdefaultflag = true;
		for(ShopPays sp : spays){
			if(sp.isChoosepay()){
				isdefaultflag = false;
				payDefaultIndex = payindex;
			}
			payindex++;
		}
		// hidePay01 is only turned on here; a delivery radio click clears it through setPayRadio.
		if(onlyShangMen){
			getData().get(position).hidePay01 = true;
		}


		if (isdefaultflag) {
			payindex = 0;
			for (ShopPays sp : spays) {
				if (sp.payType.equals("02")) {
					payDefaultIndex = payindex;
				}
				payindex++;
			}
		}
		
		int showindex = 0;
		// Both payment radios start hidden on each bind so a recycled row never shows a stale
		// option; the loop reveals only those it fills.
		viewHolder.rb_pay_one.setVisibility(View.GONE);
		viewHolder.rb_pay_two.setVisibility(View.GONE);

		// showindex counts every entry, skipped ones too, so it is also the index into shopPays.
		// E.g. pays [01, 02] with hidePay01 leave rb_pay_one hidden and put entry 1 on rb_pay_two.
		// Entries past index 1 get no radio.
		for (ShopPays sp : spays) {
			if (getData().get(position).hidePay01) {
				if (sp.payType.equals("01")) {
					showindex++;
					continue;
				}
			}
			if (showindex == 0) {
				viewHolder.rb_pay_one.setText( getData().get(position).shopPays.get(showindex).name);
				viewHolder.rb_pay_one.setVisibility(View.VISIBLE);

			} else if (showindex == 1) {
				viewHolder.rb_pay_two.setText(getData().get(position).shopPays.get(showindex).name);
				viewHolder.rb_pay_two.setVisibility(View.VISIBLE);
			}
			showindex ++;
		}
		// Index 0 checks the first radio; any other index checks the second.
		if (payDefaultIndex == 0) {
			viewHolder.rb_pay_two.setChecked(false);
			viewHolder.rb_pay_one.setChecked(true);

		} else {
			viewHolder.rb_pay_two.setChecked(true);
			viewHolder.rb_pay_one.setChecked(false);

		}

		// A fresh child adapter is built on every bind; ListViewUtils then sizes the nested list
		// from its children.
		viewHolder.lv_write_order.setAdapter(new WriteOrderListDataAdapter(mContext, getData().get(position).skuItems));
		ListViewUtils.setListViewHeightBasedOnChildren(viewHolder.lv_write_order);

		viewHolder.rb_ship_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setPayRadio clears hidePay01 and refreshes the list, so payment type "01" can
				// show again once a delivery radio is tapped.
				setPayRadio(getData().get(position).shopDists.get(0), getData().get(position));

				viewHolder.rl_one_time_delivery.setVisibility(View.GONE);
				viewHolder.rl_take_address.setVisibility(View.VISIBLE);

				// True only when the first option was not already flagged, so tapping the chosen
				// radio again sends no broadcast.
				boolean changed = !getData().get(position).shopDists.get(0).isChoose();
				getData().get(position).shopDists.get(0).setChoose(true);
				if (getData().get(position).shopDists.size() > 1 && changed) {
					getData().get(position).shopDists.get(1).setChoose(false);

					// Sent only when the choice moves from the second option to the first, carrying
					// the difference of their fees under "money"; pairs with the add broadcast from
					// rb_ship_two.
					Intent intent = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.money_freight_subtract");
					// money is the second fee minus the first as a BigDecimal string, e.g. fees
					// "10" and "6" give "4"; a fee that does not parse as a decimal makes
					// BigDecimal throw NumberFormatException.
					intent.putExtra("money", new BigDecimal(getData().get(position).shopDists.get(1).fee).subtract(new BigDecimal(getData().get(position).shopDists.get(0).fee)).toString());
					mContext.sendBroadcast(intent);
					Log.i("info1111111111--------------", getData().get(position).shopDists.get(1).fee);
				}
			}
		});
		viewHolder.rb_ship_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (getData().get(position).shopDists.size() > 1) {
					setPayRadio(getData().get(position).shopDists.get(1), getData().get(position));
				}

				viewHolder.rl_one_time_delivery.setVisibility(View.VISIBLE);
				viewHolder.rl_take_address.setVisibility(View.GONE);

				getData().get(position).shopDists.get(0).setChoose(false);
				// Fires only when the second option was not flagged before the click, with the
				// same difference as the subtract broadcast, so switching there and back nets to
				// zero.
				if (getData().get(position).shopDists.size() > 1 && !getData().get(position).shopDists.get(1).isChoose()) {
					getData().get(position).shopDists.get(1).setChoose(true);
					Intent intent = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.money_freight_add");
					intent.putExtra("money", new BigDecimal(getData().get(position).shopDists.get(1).fee).subtract(new BigDecimal(getData().get(position).shopDists.get(0).fee)).toString());
					Log.i("info++++++++++", getData().get(position).shopDists.get(1).fee);
					mContext.sendBroadcast(intent);
				}
			}
		});
		viewHolder.rb_pay_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first two entries are touched; the refresh rebinds the row and the
				// radios are re-checked from these flags.
				getData().get(position).shopPays.get(0).setChoosepay(true);

				if (getData().get(position).shopPays.size() > 1) {
					getData().get(position).shopPays.get(1).setChoosepay(false);
				}
				notifyDataSetChanged();
			}
		});

		viewHolder.rb_pay_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData().get(position).shopPays.get(0).setChoosepay(false);

				if (getData().get(position).shopPays.size() > 1) {
					getData().get(position).shopPays.get(1).setChoosepay(true);
				}
				notifyDataSetChanged();
			}
		});
		// 配送时间点击
		viewHolder.rl_one_time_delivery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示日期对话框
				mAreaUtil = new UpdateAreaUtil(mContext);
				mAreaUtil.showDialog(viewHolder.rl_one_time_delivery, mWindow);
				// 设置监听
				mAreaUtil.setOnItemListeners(new UpdateAreaUtil.OnItemAreaListener() {
					@Override
					public void updateArea(String id, String area) {
						viewHolder.tv_choose_delivery_time.setText(area + "  " + id);
						getData().get(position).setDeliveryTime(area + " " + id);

						notifyDataSetChanged();
					}
				});
			}
		});
		// 支付方式
		viewHolder.rl_pay_pattern.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 支付方式对话框
				payutil = new PayAreaUtil(mContext, getData().get(position).shopPays);
				payutil.showDialog(viewHolder.rl_pay_pattern, mWindow);
				// 对话框监听
				payutil.setOnItemListeners(new PayAreaUtil.OnItemAreaListener() {
					@Override
					public void updateArea(String id, String area) {
						viewHolder.tv_pay_way.setText(area);
						// Matches by display name, so every entry whose name equals the picked
						// text is flagged and all others are cleared.
						for (int i = 0; i < getData().get(position).shopPays.size(); i++) {
							if (getData().get(position).shopPays.get(i).name.equals(area)) {
								getData().get(position).shopPays.get(i).setChoosepay(true);
							} else {
								getData().get(position).shopPays.get(i).setChoosepay(false);
							}
						}

						notifyDataSetChanged();
					}
				});
			}
		});

		viewHolder.write_order_message.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Records the row only on touch-up and returns false so the EditText still gets
				// the touch and takes focus normally.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					tappedPosition = position;
				}
				return false;
			}
		});
		// Rebinds from notifyDataSetChanged would otherwise leave focus on whatever recycled view
		// had it, so each bind clears it and hands it back only to the last tapped row.
		viewHolder.write_order_message.clearFocus();
		if (tappedPosition != -1) {
			if (tappedPosition == position) {
				viewHolder.write_order_message.requestFocus();
			}
		}
		// setText fires the watcher, which stores the same text back under this position; a null
		// message shows as empty and is stored back as an empty string.
		viewHolder.write_order_message.setText(getData().get(position).getMessage());

		return convertView;
	}

	/**
	 * 重置支付方式的隐藏状态
	 * 
	 * @param dist
	 */
	private void setPayRadio(ShopDists dist, DownOrderLevel3 item) {
		// 设置支付方式

		item.hidePay01 = false;
		
		// The refresh makes getView rerun the payment loop with hidePay01 cleared.
		notifyDataSetChanged();

	}

	/**
	 * Reads the EditText tag on every edit, so a recycled view writes into its current row's item
	 * instead of the one it was created for.
	 */
	class MyTextWatcher implements TextWatcher {

		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			if (null != s) {
				int position = (Integer) mHolder.write_order_message.getTag();
				getData().get(position).setMessage(s.toString());
			}

		}
	}

}
