/*
 * Drives an order-confirmation screen: it shows the cart items passed in the launching intent,
 * picks default delivery and payment choices, adds up freight, looks up usable coupons and submits
 * the order. setView registers a broadcast receiver and asks for the default address (request type
 * 1). initDatas then asks for the order goods (type 0). The goods reply fills the list and starts
 * the coupon query (type 2). Coupon, delivery-time and freight changes made elsewhere arrive as
 * broadcasts; choosing a coupon triggers a recount (type 3), and submitting posts the order (type
 * 4). Running money totals live only as text in the footer TextViews.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.WriteOrderAdapter;
import com.pelnevia.mobile.entity.AddressLevel;
import com.pelnevia.mobile.entity.AddressLevel1;
import com.pelnevia.mobile.entity.DownOrderLevel1;
import com.pelnevia.mobile.entity.DownOrderLevel3;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.entity.VoucherLeve3;
import com.pelnevia.mobile.entity.VoucherLevel;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteOrderActivity extends RootActivity implements View.OnClickListener{

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.lst_write_order)
	private ListView orderListView;
	@ViewInject(R.id.rl_not_data_view)
	private RelativeLayout rl_not_data_view;

	@ViewInject(R.id.rl_not_network)
	private RelativeLayout rl_not_network;
	
	private  RelativeLayout rl_user_info;

	private WriteOrderAdapter adapter;

	/**
	 * Shop entries from the goods reply; the adapter is built on this same list, and SubmitOrder
	 * reads each shop's choose/Choosepay flags back from it.
	 */
	private ArrayList<DownOrderLevel3> data = new ArrayList<DownOrderLevel3>();
	/**
	 * Cart rows from the launching intent's "data" extra; each map must hold cartId, itemId, skuId
	 * and quantity, which getData copies into the goods request.
	 */
	private ArrayList<Map<String, String>> buyItems;

	public TextView tv_userName, tv_phone, tv_user_address;

	private View headView, footView;

	private RelativeLayout rlDiscount;

	public TextView tv_write_subtotal;

	public TextView tv_money_count;

	public TextView tv_voucher, tv_freight;

	private UserInfo user;

	private JSONArray ja_buyItems = null;
	
	/**
	 * This is a field, so getQueryDollar appends to the same list each time it runs.
	 */
	private ArrayList<String> qryItemIds = new ArrayList<String>(); //优惠券查询中查找商品id时要提交到服务器的参数

	private DownOrderLevel1 writeOrder = null ;

	private ArrayList<VoucherLeve3> voucher_data = new ArrayList<VoucherLeve3>();

	public TextView tv_write_show_voucher;

	/**
	 * Coupon count text from the type 2 reply, kept so the voucher label can be set back to "N张可用"
	 * when no coupon is chosen.
	 */
	private String voucher_number;

	private String orderid;

	private UpdateBroadCast upbBroadCast = new UpdateBroadCast();

	private LinearLayout ll_headveiw;

	public TextView add_address;

	/**
	 * Holds either the server's default address (type 1) or one picked on the address screen;
	 * SubmitOrder reads username, mobileno and addressDetail from its data.
	 */
	private AddressLevel address;

	/**
	 * Id of the chosen coupon. It is cleared on every voucher broadcast and set again only when a
	 * chosen coupon is found; SubmitOrder sends it as couponId when it is non-empty.
	 */
	private String id = null;
	
	/**
	 * Goods subtotal string from the type 0 reply, without freight; sent as odAmount in the coupon
	 * recount request.
	 */
	private String totalPrice;
	
	
	/**
	 * Freight summed while the goods reply is read, counted only for shops that offer a single
	 * delivery option.
	 */
	private BigDecimal freightCount=BigDecimal.ZERO;

	/**
	 * Set by SubmitOrder once any shop's chosen delivery has postCode "02"; it is not reset
	 * between shops, so every later shop in the same submit also gets the address fields.
	 */
	private boolean isuserInfo=false;

	
	@Override
	public void setView() {
		setContentView(R.layout.write_order_layout);
		buyItems = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("data");
		
		user = RootApp.getUserInfo(WriteOrderActivity.this);
		IntentFilter finlter = new IntentFilter();
		// The four actions map to the receiver's branches: coupon chosen, delivery time or payment
		// changed, freight added and freight subtracted.
		finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_voucher"); 
		finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_time_pay"); 
    	finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.money_freight_add"); 
    	finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.money_freight_subtract");
		// From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The
		// receiver stays registered until onDestroy removes it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(upbBroadCast, finlter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(upbBroadCast, finlter);
		}
		// Runs before initDatas builds the header views, so the type 1 reply reaches code that
		// uses ll_headveiw and the other header fields.
		doRequest(NetGetAddress.getParams(this, 1, null, NetGetAddress.ON_PARAMS),
				Constant.QUERY_MY_ADDRESS, null, 1, false);

	}
	
	/**
	 * 获取数据
	 * */
	public void getData() {
		// With no network, only the no-network view is shown and no request is sent; the refresh
		// button calls getData again.
		if (!NetWorkUtil.checkNet(this)) {
			rl_not_network.setVisibility(View.VISIBLE);
			orderListView.setVisibility(View.GONE);
		} else {
			rl_not_network.setVisibility(View.GONE);
			RequestParams params = new RequestParams();
			JSONObject jb_content = new JSONObject();
			try {
				jb_content.put("fromChannel", "100005");
				if (user!=null) {
					jb_content.put("tokenid", user.getTokenid()); 
				}
				ja_buyItems = new JSONArray();
				// Every cart row is sent to the server, which returns the rows grouped by shop
				// with prices, delivery options and payment options.
				for(int i = 0;i<buyItems.size();i++){
					JSONObject jb_data = new JSONObject();
					jb_data.put("cartId", buyItems.get(i).get("cartId"));
					jb_data.put("itemId", buyItems.get(i).get("itemId"));
					jb_data.put("skuId", buyItems.get(i).get("skuId"));
					jb_data.put("quantity", buyItems.get(i).get("quantity"));
					ja_buyItems.put(jb_data);
				}
				jb_content.put("buyItems", ja_buyItems);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.addBodyParameter("param", jb_content.toString());
			doRequest(params, Constant.QUERY_ORDER_SHOP,
					"加载中...", 0, true);
		}
	}
	
	/**
	 * 查询优惠券
	 * */
	public void getQueryDollar() {
		
		JSONObject jb_content = new JSONObject();
		try {
			jb_content.put("fromChannel", "100005");
			if (user!=null) {
				jb_content.put("tokenid", user.getTokenid()); 
			}
			jb_content.put("sourcetype", "");
			// Gathers the itemId of every SKU in every shop from the goods reply, so this must run
			// only after writeOrder is set.
			for (int i = 0; i < writeOrder.data.shops.size(); i++) {		//循环遍历所有商品
				for (int j = 0; j < writeOrder.data.shops.get(i).skuItems.size(); j++) {
					qryItemIds.add(writeOrder.data.shops.get(i).skuItems.get(j).itemId);
				}
			
			}
			// Joins the ids with commas and no trailing comma, so ids a, b and c give "a,b,c" and
			// a single id a gives "a".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < qryItemIds.size(); i++) {
				
				if (qryItemIds.size() > 1) {
					if (i==qryItemIds.size()-1) {
				        sb.append(qryItemIds.get(i));
					}else{
						sb.append(qryItemIds.get(i)).append(",");
					}	
				}else {
					sb.append(qryItemIds.get(i));
				}
				
			}
			
			jb_content.put("qryItemIds", sb.toString());
			// The subtotal without freight is what the server checks coupon rules against.
			jb_content.put("odAmount",writeOrder.data.totalPrice);
			jb_content.put("pageNo", "1");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jb_content.toString());
		doRequest(params, Constant.QUERY_MY_USABLE,"查询优惠中...",2, true);
	}
	@Override
	public void initDatas() {
		// The goods request goes out before the header and footer views are inflated. Its reply
		// fills those views, so it must arrive after this method returns.
		getData();
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("填写订单");
		headView = LayoutInflater.from(WriteOrderActivity.this).inflate(R.layout.write_order_headview, null);
		ll_headveiw = headView.findViewById(R.id.ll_headview_info);
		add_address = headView.findViewById(R.id.tv_headview_add_address);
		tv_userName = headView.findViewById(R.id.tv_username);
		tv_phone = headView.findViewById(R.id.tv_phone);
		rl_user_info=headView.findViewById(R.id.rl_user_info);
		tv_user_address = headView.findViewById(R.id.tv_user_address);
		footView = LayoutInflater.from(this).inflate(R.layout.write_order_footview, null);
		rlDiscount = footView.findViewById(R.id.rl_dicount);
		tv_write_subtotal = footView.findViewById(R.id.tv_write_subtotal);
		tv_money_count = footView.findViewById(R.id.tv_money_count);
		Button btn_account = footView.findViewById(R.id.btn_account);
		tv_voucher = footView.findViewById(R.id.tv_voucher);
		tv_freight = footView.findViewById(R.id.tv_freight);
		tv_write_show_voucher = footView.findViewById(R.id.tv_write_show_voucher);
		rlDiscount.setOnClickListener(this);
		rl_user_info.setOnClickListener(this);
		btn_account.setOnClickListener(this);
		
		// The header (address) and footer (totals, coupon and submit button) scroll as part of the
		// list.
		orderListView.addHeaderView(headView);
		orderListView.addFooterView(footView);
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0://获取待下单商品信息
			writeOrder = JsonUtils.parseObjectJSON(result,
					DownOrderLevel1.class);
		if (writeOrder.code == 200) {
				if (writeOrder.data.shops.size()>0) {
					data.addAll(writeOrder.data.shops);
					orderListView.setVisibility(View.VISIBLE);
					rl_not_data_view.setVisibility(View.GONE);
					// Sets the defaults for each shop: any delivery option with postCode "01" is
					// marked chosen. Freight is added only when the shop has just one option and
					// its postCode is "02".
					for (int i = 0; i < data.size(); i++) {
						for (int k = 0; k < data.get(i).shopDists.size(); k++) {
							if (data.get(i).shopDists.get(k).postCode.equals("01")) {
								data.get(i).shopDists.get(k).setChoose(true);
							}
							if (data.get(i).shopDists.size()<2) {
							   if (data.get(i).shopDists.get(k).postCode.equals("02")) {
								   freightCount=freightCount.add(new BigDecimal(data.get(i).shopDists.get(k).fee));
						      }
							}	
						}
						for (int k = 0; k < data.get(i).shopPays.size(); k++) {
							// The payment option to preselect depends on delivery. A shop whose
							// only delivery option is "02" gets payType "02"; every other shop
							// gets "01". A shop with options "01" and "02" therefore gets "01".
							if (data.get(i).shopPays.get(k).payType.equals(data.get(i).shopDists.size() == 1 && data.get(i).shopDists.get(0).postCode.equals("02") ? "02" : "01")) {
								data.get(i).shopPays.get(k).Choosepay=true;
							}
						}
						
					}
					
					// The adapter is created once on the data list and only refreshed later, so
					// any new list object would have to be passed to it again.
					if (adapter == null) {
						adapter = new WriteOrderAdapter(this,data,WriteOrderActivity.this.getWindow());
						orderListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					tv_write_subtotal.setText("共计" + writeOrder.data.totalNum
							+ "件商品，小计:¥" + writeOrder.data.totalPrice);
					// Worked example: totalPrice "100.00" with one single-option "02" shop whose
					// fee is "8" gives freightCount 8. The total is 108, and doubleValue makes it
					// show as "108.0".
					BigDecimal newCount=new BigDecimal(writeOrder
							.data.totalPrice).add(freightCount);
					tv_money_count.setText(String.valueOf(newCount.doubleValue()));
					totalPrice = writeOrder.data.totalPrice;          //记录总价，计算优惠券金额时需要
					// The coupon query depends on writeOrder, so it is started only after a goods
					// reply with code 200 and at least one shop.
					getQueryDollar();
					tv_freight.setText(String.valueOf(freightCount.doubleValue()));
				}else {
					rl_not_data_view.setVisibility(View.VISIBLE);
					orderListView.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.show(this, writeOrder.message);
			}
			break;
		case 1: //获取默认地址结果
			address = JsonUtils.parseObjectJSON(result, AddressLevel.class);
			if (address.code == 200) {
				if (address.data != null) {
					initAddresData();
				} else {
					ll_headveiw.setVisibility(View.GONE);
					add_address.setVisibility(View.VISIBLE);
				}
			} else {
				ToastUtil.show(this, address.message);
			}
			break;
		case 2:	//填写订单优惠券中查询优惠券返回结果
			VoucherLevel voucher = JsonUtils.parseObjectJSON(result,
					VoucherLevel.class);
			if (voucher.code == 200) {
				// If the list is empty, the voucher label keeps its layout text and voucher_number
				// stays null.
				if (voucher.data.datas.size() > 0) {
					voucher_data.addAll(voucher.data.datas);
					tv_voucher.setText(voucher.data.totalCount + "张可用");
					voucher_number = voucher.data.totalCount;
				}
			} else {
				ToastUtil.show(this, voucher.message);
			}
			break;
		case 3:   //选择优惠券之后根据新的优惠金额来调用此接口来计算金额
			JSONObject jb_voucher;
			try {
				jb_voucher = new JSONObject(result);
				if (jb_voucher.getInt("code") == 200) {
					JSONObject jb_content = new JSONObject(
							jb_voucher.getString("data"));
					// The server returns the amount after the coupon; the freight currently shown
					// is added to it. For example, receivableByCoup "90" plus freight "8.0" shows
					// "98.0".
					BigDecimal Count=new BigDecimal(jb_content
							.getString("receivableByCoup")).add(new BigDecimal(tv_freight.getText().toString().trim()));
					tv_money_count.setText(String.valueOf(Count.doubleValue()));
				} else {
					ToastUtil.show(this, jb_voucher.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:    //订单提交根据支付类型
			JSONObject jb_order;
			try {
				jb_order = new JSONObject(result);
				if (jb_order.getInt("code") == 200) {
					JSONObject jb_data = new JSONObject(jb_order.getString("data"));
					// payType 1 opens the payment screen with the order number and amount; any
					// other value only shows a success toast. In both cases the cart-list refresh
					// broadcast is sent and this screen closes.
					if (jb_data.getInt("payType")==1) {
						Intent intent = new Intent(this, SubmitOrderActivity.class);
						intent.putExtra("orderNo", jb_data.getString("orderNo"));
						intent.putExtra("payTotalNum", jb_data.getString("payTotalNum"));
						startActivity(intent);
					}else {
						ToastUtil.show(this, "订单提交成功!");
					}
					Intent updata = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_shoppingchar_list");
					sendBroadcast(updata);
					WriteOrderActivity.this.finish();
				} else {
					ToastUtil.show(this, jb_order.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the address block, hides the add-address prompt and fills in the name, phone and
	 * address. address.data must be set first.
	 */
	private void initAddresData() {
		ll_headveiw.setVisibility(View.VISIBLE);
		add_address.setVisibility(View.GONE);
		tv_userName.setText(address.data.username);
		tv_phone.setText(address.data.mobileno);
		tv_user_address.setText(address.data.addressDetail);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 20000 matches the request code used when the address picker is opened from rl_user_info.
		// The picked AddressLevel1 is wrapped in a new AddressLevel so SubmitOrder can read it the
		// same way as the server default.
		case 20000:
			if (data!=null) {
				AddressLevel1 addr = (AddressLevel1) data.getSerializableExtra("address");
				address = new AddressLevel();
				address.data = addr;
					initAddresData();
			}
			break;

		default:
			break;
		}

	}
	@OnClick({ R.id.tv_data_refresh,R.id.tv_back,R.id.iv_left, R.id.btn_account, R.id.rl_dicount, R.id.rl_user_info })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_data_refresh:
			getData();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.iv_left:
			// The top-left icon goes through the same leave-confirmation dialog as the hardware
			// back key, while tv_back finishes at once.
			showDialogTitle();
			break;
		case R.id.btn_account:
			// buyItems comes from the intent, so this check uses the cart rows passed in, not the
			// shop list from the server.
			if (buyItems.size()>0) {
				SubmitOrder();	
			}
			break;
		case R.id.rl_dicount:
			Intent intent = new Intent(this,DiscountActivity.class);
			// Passes the current coupon list; the chosen one comes back through the voucher
			// broadcast, not through an activity result.
			intent.putExtra("data", voucher_data);
			startActivity(intent);
			break;
		case R.id.rl_user_info:
			Intent intent2 =  new Intent(this,MyRecAddressActivity.class);
			intent2.putExtra("mapkey", "select");
			startActivityForResult(intent2, 20000);
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	/**
	 * 提交订单
	 */
	
	public void SubmitOrder(){
		// Reset at the start of each submit so an earlier run's "02" choice does not carry over.
		isuserInfo=false;
		RequestParams paramsOrder = new RequestParams();
		// The user is read again here, and getTokenid is called without a null check, unlike the
		// other requests that use the field.
		UserInfo user=RootApp.getUserInfo(WriteOrderActivity.this);
		JSONObject jb = new JSONObject();
		try {
			jb.put("fromChannel", "100005");
			jb.put("tokenid", user.getTokenid());
			if (id!=null&&!id.equals("")) {
				jb.put("isUseCoupon", "0");
				jb.put("couponId", id);
			}
			JSONArray ja_data = new JSONArray();
			for (int i = 0; i < data.size(); i++) {
				JSONObject jb_content = new JSONObject();
				jb_content.put("shopId", data.get(i).shopId);
				for (int j = 0; j < data.get(i).shopDists.size(); j++) {
					// If more than one option were marked chosen, the last one would overwrite the
					// transport fields. The same holds for payType in the next loop.
					if (data.get(i).shopDists.get(j).choose) {
						jb_content.put("transportType", data.get(i).shopDists.get(j).postCode);
						jb_content.put("transportTypeName", data.get(i).shopDists.get(j).postName);
						jb_content.put("transportCosts", data.get(i).shopDists.get(j).fee);
						if (data.get(i).shopDists.get(j).postCode.equals("02")) {
							isuserInfo=true;
						}
					}
				}
				
				for (int k = 0; k < data.get(i).shopPays.size(); k++) {
					if (data.get(i).shopPays.get(k).Choosepay) {
						jb_content.put("payType", data.get(i).shopPays.get(k).payType);
					}
				}
				
				JSONArray pro = new JSONArray();
				for (int p = 0; p < data.get(i).skuItems.size(); p++) {
					JSONObject jb_data = new JSONObject();
					jb_data.put("cartId", data.get(i).skuItems.get(p).cartId);
					jb_data.put("itemId", data.get(i).skuItems.get(p).itemId);
					jb_data.put("skuId", data.get(i).skuItems.get(p).skuId);
					jb_data.put("quantity", data.get(i).skuItems.get(p).quantity);
					pro.put(jb_data);
				}
				jb_content.put("buyItems", pro);
				if (isuserInfo) {
					// When an "02" delivery is chosen and the phone text is blank, the toast is
					// shown and the whole submit returns, so no order request is sent.
					if (tv_phone.getText().toString().trim()==null||tv_phone.getText().toString().trim().equals("")) {
						ToastUtil.show(this, "请填写配送地址");  //判断所有邮递方式为送货上门时候才需要提交用户地址
						return;
					}
					jb_content.put("userName", address.data.username);
					jb_content.put("userMobile", address.data.mobileno);
					jb_content.put("userAddress", address.data.addressDetail);
				}
				
				// A shop with no deliveryTime set is sent as "立即配送".
				if (data.get(i).deliveryTime!=null) {
					jb_content.put("transportTime", data.get(i).deliveryTime);	
				}else {
					jb_content.put("transportTime", "立即配送");	
				}
				jb_content.put("orderMessage", data.get(i).message);	
				ja_data.put(jb_content);
			}
			jb.put("odList", ja_data);
			paramsOrder.addBodyParameter("param", jb.toString());
			doRequest(paramsOrder, Constant.SUBMIT_SHOPS_ORDER,"提交订单中...",4,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in setView.
		unregisterReceiver(upbBroadCast);
	}
	
	/**
	 * Receives broadcasts from other screens of this app. It edits the displayed totals directly,
	 * so the footer text must always hold a number BigDecimal can parse.
	 */
	class UpdateBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_voucher")) {
				// The returned list replaces voucher_data, so the next visit to the discount
				// screen starts from these choices.
				voucher_data = (ArrayList<VoucherLeve3>) intent.getSerializableExtra("data");
				id = null;
				// Entries are read in order. The first chosen coupon updates the labels, sends the
				// type 3 recount and returns. Each unchosen entry before it resets the labels and
				// sets the total back to subtotal plus shown freight.
				for (int i = 0; i < voucher_data.size(); i++) {  
					if (voucher_data.get(i).is_choose) {
						tv_voucher.setText(voucher_data.get(i).cname);
						// amountype 1 is shown as a "折" rate; any other value is shown as a ¥
						// amount. Integer.parseInt throws if the field is not an integer.
						if (Integer.parseInt(voucher_data.get(i).amountype)==1) {
							tv_write_show_voucher.setText("优惠:"+voucher_data.get(i).amount+"折");
						}else {
							tv_write_show_voucher.setText("优惠:¥"+voucher_data.get(i).amount);
						}
						RequestParams params = new RequestParams();
						JSONObject jb_content = new JSONObject();
						try {
							jb_content.put("fromChannel", "100005");
							if (user!=null) {
								jb_content.put("tokenid", user.getTokenid());
							}
							jb_content.put("id", voucher_data.get(i).id);
							id = voucher_data.get(i).id;
							jb_content.put("odAmount", totalPrice);
							ja_buyItems = new JSONArray();
							for(int j = 0;j<data.size();j++){
								for(int k= 0;k<data.get(j).skuItems.size();k++){
									JSONObject jb_data = new JSONObject();
									jb_data.put("itemId", data.get(j).skuItems.get(k).itemId);
									jb_data.put("salePrice", data.get(j).skuItems.get(k).price);
									jb_data.put("productQty", data.get(j).skuItems.get(k).quantity);
									ja_buyItems.put(jb_data);									
								}
							}
							jb_content.put("odProducts", ja_buyItems);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						params.addBodyParameter("param", jb_content.toString());
						doRequest(params, Constant.COUNT_DOLLAR_MONEY,
								"正在计算金额...", 3, true);
						return;
					}else {
						tv_voucher.setText(voucher_number + "张可用");
						tv_money_count.setText(String.valueOf(totalPrice));
						tv_write_show_voucher.setText("优惠:¥0.0");
						// Worked example: subtotal "100.00" plus shown freight "8.0" makes the
						// total "108.0", the same as the figure set when the goods reply arrived.
						BigDecimal Count=new BigDecimal(writeOrder
								.data.totalPrice).add(new BigDecimal(tv_freight.getText().toString().trim()));
						tv_money_count.setText(String.valueOf(Count.doubleValue()));
					}
				}
			}else if (intent.getAction().equals("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_time_pay")) {
				// Delivery time or payment was changed on the shop rows in data; redrawing the
				// list is enough.
				adapter.notifyDataSetChanged();
			}else if (intent.getAction().equals("com.soonbuy020.merchant.mobile.broadcastreceiverregister.money_freight_add")) {
				// The freight change is applied to both the freight text and the total text. Shown
				// freight "8.0" with money "5" gives "13.0", and a total of "108.0" becomes
				// "113.0".
				String money=intent.getStringExtra("money");
				BigDecimal freight = new BigDecimal(tv_freight.getText().toString().trim()).add(new BigDecimal(money));
				tv_freight.setText(""+freight.doubleValue());
				

				BigDecimal newCount=new BigDecimal(tv_money_count
						.getText().toString().trim()).add(new BigDecimal(money));
				tv_money_count.setText(String.valueOf(newCount.doubleValue()));
				
				
				
			}else if (intent.getAction().equals("com.soonbuy020.merchant.mobile.broadcastreceiverregister.money_freight_subtract")) {
				String money=intent.getStringExtra("money");
				// Same as the add branch but subtracting. Nothing keeps the result from going
				// below zero if the amounts do not match.
				BigDecimal freight = new BigDecimal(tv_freight.getText().toString().trim()).subtract(new BigDecimal(money));
				tv_freight.setText(""+freight.doubleValue());
				
				
				
				BigDecimal newCount=new BigDecimal(tv_money_count
						.getText().toString().trim()).subtract(new BigDecimal(money));
				tv_money_count.setText(String.valueOf(newCount.doubleValue()));
			}
		}

	}
	
	public void showDialogTitle() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_commodity, null);
		// The dialog cannot be cancelled from outside, so it closes only through its two buttons.
		// Its content is replaced with the custom layout after show().
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		TextView tv_dialog_cancel = layout.findViewById(R.id.tv_dialog_cancel);
		TextView dialog_ok = layout.findViewById(R.id.tv_dialog_ok);
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				WriteOrderActivity.this.finish();
			}
		});
		tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity closes only when the dialog's OK
		// button is pressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialogTitle();
			return true;
		}
			return super.onKeyDown(keyCode, event);
		}
}
