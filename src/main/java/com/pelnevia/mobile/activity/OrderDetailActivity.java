/*
 * Shows one order's details. The order id from the launching intent is sent in a detail query. The
 * parsed reply fills a product list framed by a header (order number, four-step progress, buyer
 * contact) and a footer (payment, delivery, totals, action buttons). The numeric order status in
 * that reply sets the button labels, the progress strip and the orderStatus field, which onClick
 * reads to choose between paying, reviewing, confirming receipt, cancelling or buying again.
 * Actions that change the order go through setOrderOperate, which posts to an endpoint chosen by a
 * type code, broadcasts on success and closes the screen.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.OrderDetailsAdapter;
import com.pelnevia.mobile.entity.OrderDetailsLevel1;
import com.pelnevia.mobile.entity.OrderDetailsLevel2;
import com.pelnevia.mobile.entity.OrderDetailsLevel3;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.LoadingDialog;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 * 
 */
public class OrderDetailActivity extends RootActivity implements OnClickListener {
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.lst_order_detail)
	private ListView orderListview;
	@ViewInject(R.id.rl_not_data_view)
	private RelativeLayout rl_not_data_view;// 暂无数据
	@ViewInject(R.id.rl_not_network)
	private RelativeLayout rl_not_network;// 没有网络

	/**
	 * Products of the current order; cleared and refilled on each successful reply, so an earlier
	 * load never leaves duplicates in the adapter.
	 */
	private ArrayList<OrderDetailsLevel3> data = new ArrayList<OrderDetailsLevel3>();
	/**
	 * Reusable argument list for the detail query; it holds exactly the one order id when the
	 * request is built.
	 */
	private ArrayList<String> arr = new ArrayList<String>();

	private TextView tv_order_number;
	private LinearLayout ll_details_user_inof;
	private ImageView iv_flow1;
	private ImageView iv_flow2;
	private ImageView iv_flow3;
	private ImageView iv_flow4;
	private View flow_line1;
	private View flow_line2;
	private View flow_line3;
	private TextView tv_flow1;
	private TextView tv_flow2;
	private TextView tv_flow3;
	private TextView tv_flow4;
	private TextView tv_username;
	private TextView tv_phone;
	private TextView order_details_address;

	private TextView tv_pay_type;
	private TextView tv_transport_time;
	private TextView tv_order_money_count;
	private TextView tv_order_details_rental;
	private TextView tv_orderdetail_freight;
	private TextView tv_orderDetails_shop_phonenumber;
	private Button btn_order_operation;
	private Button btn_one;
	/**
	 * Last parsed detail reply; onClick and showOrderFlow read its data, so the action buttons
	 * rely on a successful reply having been handled.
	 */
	private OrderDetailsLevel1 orderDetails;
	private String orderNo;
	private String receivable;
	/**
	 * Status copied from the reply for onClick; it stays 0 until a reply with status 1 to 6
	 * arrives, and 0 matches no branch in onClick.
	 */
	private int orderStatus;
	private String orderId;
	private TextView tv_orderDetails_Delivery;
	private TextView tv_orderDetails_Time;
	private TextView tv_orderDetail_Dollar;

	/**
	 * Progress dialog of the latest setOrderOperate call; replaced on every call and dismissed by
	 * that call's response handler.
	 */
	private LoadingDialog mDialog = null;
	private View headView;
	private View footView;

	@Override
	public void setView() {
		setContentView(R.layout.order_detail_layout);
		// Null if the launcher sent no orderId extra; getData passes it on unchanged.
		orderId = getIntent().getStringExtra("orderId");
	}

	public void getData() {
		// Offline: show the no-network view in place of the list and send no request.
		if (!NetWorkUtil.checkNet(this)) {// 没有网络
			rl_not_network.setVisibility(View.VISIBLE);
			orderListview.setVisibility(View.GONE);
		} else {
			rl_not_network.setVisibility(View.GONE);
			// Clearing first keeps the list at one element, so a repeated call sends only this
			// order id instead of piling up ids.
			if (arr.size() > 0) {
				arr.clear();
			}
			arr.add(orderId);
			// The 0 passed here is the only type OnHttpTaskComplete handles.
			doRequest(NetGetAddress.getParams(this, 1, arr, NetGetAddress.QUERY_ORDER_DETAILS),
					Constant.QUERY_ORDER_DETAILS, "查询中...", 0, true);
		}
	}

	@Override
	public void initDatas() {
		// The query starts before the header and footer exist, but the reply handler writes into
		// those views, so they must be built before a reply is handled.
		getData();
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("订单详情");
		headView = LayoutInflater.from(this).inflate(R.layout.order_detail_headview, null);

		tv_order_number = headView.findViewById(R.id.tv_order_number);
		ll_details_user_inof = headView.findViewById(R.id.ll_details_user_inof);
		iv_flow1 = headView.findViewById(R.id.iv_flow1);
		iv_flow2 = headView.findViewById(R.id.iv_flow2);
		iv_flow3 = headView.findViewById(R.id.iv_flow3);
		iv_flow4 = headView.findViewById(R.id.iv_flow4);
		flow_line1 = headView.findViewById(R.id.flow_line1);
		flow_line2 = headView.findViewById(R.id.flow_line2);
		flow_line3 = headView.findViewById(R.id.flow_line3);
		tv_flow1 = headView.findViewById(R.id.tv_flow1);
		tv_flow2 = headView.findViewById(R.id.tv_flow2);
		tv_flow3 = headView.findViewById(R.id.tv_flow3);
		tv_flow4 = headView.findViewById(R.id.tv_flow4);
		tv_username = headView.findViewById(R.id.tv_username);
		tv_phone = headView.findViewById(R.id.tv_phone);
		order_details_address = headView.findViewById(R.id.order_details_address);

		footView = LayoutInflater.from(this).inflate(
				R.layout.order_detail_footview, null);

		// tv_pay_type and tv_transport_time are bound to the footer ids tv_order_delivery_time and
		// tv_order_one_time; change those ids in the layout to move these fields.
		tv_pay_type = footView.findViewById(R.id.tv_order_delivery_time);
		tv_transport_time = footView.findViewById(R.id.tv_order_one_time);
		tv_order_money_count = footView.findViewById(R.id.tv_order_money_count);
		tv_order_details_rental = footView.findViewById(R.id.tv_order_details_rental);
		tv_orderDetails_Delivery = footView.findViewById(R.id.tv_orderDetails_Delivery);
		tv_orderDetails_Time = footView.findViewById(R.id.tv_orderDetails_Time);
		tv_orderDetail_Dollar = footView.findViewById(R.id.tv_orderDetail_Dollar);
		tv_orderdetail_freight = footView.findViewById(R.id.tv_orderdetail_freight);
		tv_orderDetails_shop_phonenumber = footView.findViewById(R.id.tv_orderDetails_shop_phonenumber);
		btn_order_operation = footView.findViewById(R.id.btn_order_operation);
		btn_one = footView.findViewById(R.id.btn_one);

		// The footer is inflated apart from the content layout, so its clickable views get this
		// activity as listener directly; onClick then dispatches on the view id.
		btn_order_operation.setOnClickListener(this);
		tv_orderDetails_shop_phonenumber.setOnClickListener(this);
		btn_one.setOnClickListener(this);

		// Added before any adapter is set (setAdapter runs only in OnHttpTaskComplete), which
		// older Android versions require for list headers and footers.
		orderListview.addHeaderView(headView);
		orderListview.addFooterView(footView);
		// The second button stays hidden unless the reply has status 1.
		btn_one.setVisibility(View.GONE);
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			orderDetails = JsonUtils.parseObjectJSON(result,OrderDetailsLevel1.class);
			// Any code other than 200 shows the server's message as a toast and leaves the screen
			// unchanged.
			if (orderDetails.code == 200) {
				// 暂无数据
				if (orderDetails.data == null
						|| orderDetails.data.equals("")) {
					rl_not_data_view.setVisibility(View.VISIBLE);
					orderListview.setVisibility(View.GONE);
				} else {
					// Replace rather than append, so a second reply does not duplicate products; a
					// new adapter with the shop name is built each time.
					if (data.size() > 0) {
						data.clear();
					}
					data.addAll(orderDetails.data.prods);
					OrderDetailsAdapter adapter = new OrderDetailsAdapter(
							this, orderDetails.data.shop.name,
							data);
					orderListview.setAdapter(adapter);
					rl_not_data_view.setVisibility(View.GONE);
					orderListview.setVisibility(View.VISIBLE);
					// orderNo and receivable are kept for the payment screen that onClick opens
					// for status 1.
					orderNo = orderDetails.data.orderNo;
					receivable = orderDetails.data.receivable;
					tv_order_number.setText("订单编码: "
							+ orderDetails.data.orderNo);
					// orderStatus is a numeric string, and a non-numeric value throws
					// NumberFormatException here. Each branch sets the main button label and
					// orderStatus. Statuses 6 and 3 share a label but later post to different
					// endpoints. Status 1 also shows the delete button. Status 5 and unknown codes
					// hide the main button, and an unknown code leaves orderStatus as it was.
					if (Integer.parseInt(orderDetails.data.orderStatus) == 6) {
						btn_order_operation.setText("确认收货");
						orderStatus = 6;
					} else if (Integer.parseInt(orderDetails.data.orderStatus) == 1) {
						btn_one.setText("删除");
						btn_one.setVisibility(View.VISIBLE);
						btn_order_operation.setText("付款");
						orderStatus = 1;
					} else if (Integer.parseInt(orderDetails.data.orderStatus) == 3) {
						btn_order_operation.setText("确认收货");
						orderStatus = 3;
					} else if (Integer.parseInt(orderDetails.data.orderStatus) == 4) {
						btn_order_operation.setText("马上评价");
						orderStatus = 4;
					} else if (Integer.parseInt(orderDetails.data.orderStatus) == 5) {
						btn_order_operation.setVisibility(View.GONE);
						orderStatus = 5;
					} else if (Integer.parseInt(orderDetails.data.orderStatus) == 2) {
						btn_order_operation.setText("取消订单");
						orderStatus = 2;
					} else {
						btn_order_operation.setVisibility(View.GONE);
					}

					tv_pay_type
							.setText(orderDetails.data.payTypeName);
					tv_transport_time
							.setText(orderDetails.data.transportTime);
					tv_username.setText(orderDetails.data.userName);
					tv_phone.setText(orderDetails.data.userMobile);
					order_details_address
							.setText(orderDetails.data.userAddress);
					tv_order_money_count
							.setText(orderDetails.data.receivable);
					tv_order_details_rental.setText("小计:¥"
							+ orderDetails.data.orderTotalprice);
					tv_orderDetails_shop_phonenumber
							.setText(orderDetails.data.shop.linktel);
					tv_orderDetails_Delivery.setText(orderDetails.data.transportTypeName);
					// A transport type name containing the self-pickup wording hides the buyer
					// name, phone and address block.
					if(tv_orderDetails_Delivery.getText().toString().trim().contains("上门自提")){
						ll_details_user_inof.setVisibility(View.GONE);
					}
					tv_orderDetails_Time
							.setText(orderDetails.data.orderCommittime);
					// 邮费
					if (orderDetails.data.transportCosts != null
							&& !orderDetails.data.transportCosts
									.equals("")) {
						// Null or empty freight shows 0.0 instead of a blank amount; the coupon
						// line below follows the same rule.
						tv_orderdetail_freight
								.setText("运费:¥"
										+ orderDetails.data.transportCosts);
					} else {
						tv_orderdetail_freight.setText("运费:¥0.0");
					}
					// 优惠卷
					if (orderDetails.data.usedCouponAmount != null
							&& !orderDetails.data.usedCouponAmount
									.equals("")) {
						tv_orderDetail_Dollar.setText("优惠券:"
								+ "¥"
								+ orderDetails.data.usedCouponAmount);
					} else {
						tv_orderDetail_Dollar.setText("优惠券:¥0.0");
					}

					// Runs last, so the progress strip uses the same reply whose status already
					// set the buttons.
					showOrderFlow(orderDetails.data);
				}
			} else {
				ToastUtil.show(this, orderDetails.message);
			}
			break;

		default:
			break;
		}

	}

	private void showOrderFlow(OrderDetailsLevel2 order) {
		// transportType "01" changes only the first two labels, and only for statuses 6 and 2; for
		// those statuses it must be non-null, since equals is called on it.
		String ttype = order.transportType;
		if (Integer.parseInt(orderDetails.data.orderStatus) == 6) {
			iv_flow1.setImageDrawable(getResources().getDrawable(
					R.drawable.location_finish));
			iv_flow2.setImageDrawable(getResources().getDrawable(
					R.drawable.address_pic));

			flow_line1.setBackgroundColor(getResources().getColor(
					R.color.home_text_color));
			if(ttype.equals("01")){
				tv_flow1.setText("待接单");
				tv_flow2.setText("待自提");
			}else{
				tv_flow1.setText("提交订单");
				tv_flow2.setText("待收货");
			}
			tv_flow3.setText("待评价");
			tv_flow4.setText("未完成");
		} else if (Integer.parseInt(orderDetails.data.orderStatus) == 2) {
			iv_flow1.setImageDrawable(getResources().getDrawable(
					R.drawable.address_pic));
			if(ttype.equals("01")){
				tv_flow1.setText("待发货");
				tv_flow2.setText("待收货");
			}else{
				tv_flow1.setText("待接单");
				tv_flow2.setText("待收货");
			}
			tv_flow3.setText("待评价");
			tv_flow4.setText("未完成");
		} else if (Integer.parseInt(orderDetails.data.orderStatus) == 3) {
			iv_flow1.setImageDrawable(getResources().getDrawable(
					R.drawable.location_finish));
			iv_flow2.setImageDrawable(getResources().getDrawable(
					R.drawable.address_pic));

			flow_line1.setBackgroundColor(getResources().getColor(
					R.color.home_text_color));
			tv_flow1.setText("已接单");
			tv_flow2.setText("待收货");
			tv_flow3.setText("待评价");
			tv_flow4.setText("未完成");
		} else if (Integer.parseInt(orderDetails.data.orderStatus) == 4) {

			iv_flow1.setImageDrawable(getResources().getDrawable(
					R.drawable.location_finish));
			iv_flow2.setImageDrawable(getResources().getDrawable(
					R.drawable.location_finish));
			iv_flow3.setImageDrawable(getResources().getDrawable(
					R.drawable.address_pic));

			flow_line1.setBackgroundColor(getResources().getColor(
					R.color.home_text_color));
			flow_line2.setBackgroundColor(getResources().getColor(
					R.color.home_text_color));
			tv_flow1.setText("已接单");
			tv_flow2.setText("已收货");
			tv_flow3.setText("待评价");
			tv_flow4.setText("未完成");
		} else if (Integer.parseInt(orderDetails.data.orderStatus) == 5) {
			// Status 5 is fully complete: all four steps finished and all three lines coloured.
			iv_flow1.setImageDrawable(getResources().getDrawable(
					R.drawable.location_finish));
			iv_flow2.setImageDrawable(getResources().getDrawable(
					R.drawable.location_finish));
			iv_flow3.setImageDrawable(getResources().getDrawable(
					R.drawable.location_finish));
			iv_flow4.setImageDrawable(getResources().getDrawable(
					R.drawable.location_finish));

			flow_line1.setBackgroundColor(getResources().getColor(
					R.color.home_text_color));
			flow_line2.setBackgroundColor(getResources().getColor(
					R.color.home_text_color));
			flow_line3.setBackgroundColor(getResources().getColor(
					R.color.home_text_color));
			tv_flow1.setText("已接单");
			tv_flow2.setText("已收货");
			tv_flow3.setText("已评价");
			tv_flow4.setText("完成");
		} else {
			// Any other status hides the whole progress block instead of showing a partial strip.
			headView.findViewById(R.id.flow_ziti).setVisibility(View.GONE);
		}
	}

	/**
	 * One handler for the back arrow, the shop phone and both footer buttons, dispatched by view
	 * id; what the main button does depends on the orderStatus set by the last reply.
	 */
	@Override
	@OnClick({ R.id.iv_left, R.id.tv_orderDetails_shop_phonenumber,
			R.id.btn_order_operation, R.id.btn_one })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_orderDetails_shop_phonenumber:
			// 拨打商户客服电话
			Intent intent = new Intent(Intent.ACTION_CALL);
			// ACTION_CALL dials at once and needs the CALL_PHONE permission; the number is the
			// shop phone text shown in the footer.
			intent.setData(Uri.parse("tel:"
					+ tv_orderDetails_shop_phonenumber.getText().toString()
							.trim()));
			startActivity(intent);
			break;
		case R.id.btn_order_operation:
			// Status 1 opens payment with the order number and amount due, then closes this
			// screen.
			if (orderStatus == 1) {
				Intent payIntent = new Intent(this, SubmitOrderActivity.class);
				payIntent.putExtra("orderNo", orderNo);
				payIntent.putExtra("payTotalNum", receivable);
				startActivity(payIntent);
				finish();
			} else if (orderStatus == 4) { // 评论
				Intent commentIntent = new Intent(this, CommentActivity.class);
				commentIntent.putExtra("orderId", orderDetails.data.orderId);
				startActivity(commentIntent);
				finish();
			} else if (orderStatus == 6) {
				// Status 6 asks for confirmation before confirming receipt; status 3 below
				// confirms receipt at once, through a different endpoint.
				confirmOrderOperation(6, orderDetails.data.orderId, "您的宝贝是否已经收到?",
						"是的", "再等等");
			} else if (orderStatus == 2) {
				// Cancelling builds the same dialog as confirmOrderOperation inline, with its own
				// texts; only the confirm button calls setOrderOperate with type 2.
				final RelativeLayout layout = (RelativeLayout) LayoutInflater
						.from(this).inflate(R.layout.dialog_commodity, null);
				final Dialog dialog = new AlertDialog.Builder(this).create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				dialog.getWindow().setContentView(layout);
				TextView tv_dialog_content = layout.findViewById(R.id.tv_dialog_content);
				TextView dialog_ok = layout.findViewById(R.id.tv_dialog_ok);
				TextView tv_dialog_cancel = layout.findViewById(R.id.tv_dialog_cancel);
				tv_dialog_content.setText("是否取消订单?");
				dialog_ok.setText("确定");
				tv_dialog_cancel.setText("按错了");
				dialog_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setOrderOperate(2, orderDetails.data.orderId);
						dialog.dismiss();
					}
				});
				tv_dialog_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else if (orderStatus == 3) {
				setOrderOperate(3, orderDetails.data.orderId);
			}else if (orderStatus == 5) {
				// Buy again: each product becomes a map of itemId, skuId and quantity, passed as a
				// serializable ArrayList under "data". With no products nothing is launched, and
				// this screen stays open either way.
				ArrayList<Map<String, String>> orderData = new ArrayList<Map<String, String>>();
				List<OrderDetailsLevel3> datas = orderDetails.data.prods;
				for (OrderDetailsLevel3 p : datas) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("itemId", p.itemId);
					map.put("skuId", p.skuId);
					map.put("quantity", p.productQty);
					orderData.add(map);
				}
				if(orderData.size()>0){
					Intent buyAgainIntent = new Intent(this, WriteOrderActivity.class);
					buyAgainIntent.putExtra("data", orderData);
					startActivity(buyAgainIntent);
				}
			}
			break;
		case R.id.btn_one:
			// Delete uses type 0, which setOrderOperate maps to the delete endpoint.
			confirmOrderOperation(0, orderDetails.data.orderId, "您确认删除该订单?", "删除", "取消");
			break;
		}
	}

	/**
	 * Shows a two-button dialog with the given texts; only the confirm button runs setOrderOperate
	 * with the given type and order id, so cancelling sends nothing.
	 */
	private void confirmOrderOperation(final int type, final String orderid, String text,
			String oktext, String canceltext) {
		final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_commodity, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// The back key cannot dismiss the dialog, but a tap outside it can.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Set after show() so the custom layout replaces the content that AlertDialog installs
		// when shown.
		dialog.getWindow().setContentView(layout);
		TextView tv_dialog_content = layout.findViewById(R.id.tv_dialog_content);
		TextView dialog_ok = layout.findViewById(R.id.tv_dialog_ok);
		TextView tv_dialog_cancel = layout.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_content.setText(text);
		dialog_ok.setText(oktext);
		tv_dialog_cancel.setText(canceltext);
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOrderOperate(type, orderid);
				dialog.dismiss();
			}
		});
		tv_dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	/**
	 * Posts an order action for the logged-in user. The order id and token go as one JSON string
	 * in the "param" form field. Type picks the URL: 6 confirms receipt, 2 cancels, 3 uses the
	 * second receipt endpoint, 0 deletes; any other type leaves the URL null. On a 200 reply it
	 * broadcasts and closes the screen. Any other code, or a body that does not parse, only
	 * dismisses the progress dialog.
	 */
	public void setOrderOperate(final int type, String orderId) {
		mDialog = new LoadingDialog(this, "正在处理...");
		mDialog.show();
		UserInfo info = RootApp.getUserInfo(this);
		JSONObject jb = new JSONObject();
		try {
			jb.put("fromChannel", "100005");
			jb.put("tokenid", info.getTokenid());
			jb.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();
		// A throwaway WebView supplies the device browser user agent for this request; it must be
		// created on the main thread, which the click handlers run on.
		WebSettings settings = new WebView(this).getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		// After 15000 ms without completion the request fails and onFailure shows the retry toast.
		myClient.setTimeout(15000);
		String url = null;
		if (type == 6) {
			url = Constant.ORDER_OK_RECEIPT;
		} else if (type == 2) {
			url = Constant.ORDER_CANCEL;
		}else if (type == 3) {
			url = Constant.ORDER_OK_RECEIPT_TWO;
		}else if (type == 0) {
			url =Constant.ORDER_DEL;
		}

		myClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					if (code == 200) {
						// Sent so receivers registered for this action can refresh; this screen
						// then finishes.
						Intent intent = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_comment");
						sendBroadcast(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// HTTP or connection failure keeps the screen open and asks the user to try again.
				mDialog.dismiss();
				ToastUtil.show(OrderDetailActivity.this, "操作失败,请重新操作");
			}
		});
	}
}
