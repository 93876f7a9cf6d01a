/*
 * Binds each order in a user's order list to a row that shows the shop, a nested list of the
 * order's products, the item count and amount, and buttons that depend on the order status.
 * getView picks labels from the numeric order status and wires click handlers. Each handler either
 * opens another screen or calls confirmOrderOperation, whose OK button calls setOrderOperate to
 * post the action to the server. A successful reply is announced by a broadcast, and this adapter
 * never changes its own data after an operation.
 */
package com.pelnevia.mobile.adapter;

import com.pelnevia.mobile.contant.Constant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.CommentActivity;
import com.pelnevia.mobile.activity.OrderDetailActivity;
import com.pelnevia.mobile.activity.ShopActivity;
import com.pelnevia.mobile.activity.SubmitOrderActivity;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.entity.WaitPayDatas;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.ListViewUtils;
import com.pelnevia.mobile.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 全部订单适配器
*/
public class AllOrderAdapter extends RootAdapter<WaitPayDatas>{

	
	public AllOrderAdapter(Context context, List<WaitPayDatas> data) {
		super(context, data);
	}

	/**
	 * Reuses convertView and its tagged ViewHolder when the list recycles a row, then rebinds
	 * every field for the order at position. The status is parsed with Integer.valueOf, so a
	 * non-numeric orderStatus throws NumberFormatException here.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		List<WaitPayDatas> data=getData();
		WaitPayDatas info =data.get(position);
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=getInflater().inflate(R.layout.all_order_item, null);
			viewHolder.tvStore=convertView.findViewById(R.id.tv_store);
			viewHolder.lstOrderProduct=convertView.findViewById(R.id.lst_order);
			viewHolder.tvWaitPay=convertView.findViewById(R.id.tv_wait_pay_price);
			viewHolder.btnWaitPay=convertView.findViewById(R.id.btn_wait_pay_count);
			viewHolder.btn_one=convertView.findViewById(R.id.btn_one);
			viewHolder.tvOrderState=convertView.findViewById(R.id.tv_order_state);
			viewHolder.tvComment =convertView.findViewById(R.id.tv_comment);
			viewHolder.rlShop =convertView.findViewById(R.id.rl_shop);
			viewHolder.rlWaitPay =convertView.findViewById(R.id.rl_wait_pay);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// For example, orderTotalNum 3 and receivable 59.00 give the summary text 共3件商品，金额¥59.00.
		viewHolder.tvWaitPay.setText("共"+info.orderTotalNum+"件商品，金额¥"+info.receivable);
		// The delete button is hidden first and shown again only for status 1, because a recycled
		// row may still show it from an earlier unpaid order.
		viewHolder.btn_one.setVisibility(View.GONE);
		// Status codes map to labels: 1 unpaid (pay plus delete), 2 awaiting acceptance (cancel),
		// 3 awaiting receipt (confirm), 4 awaiting review (review), 5 completed and 9 cancelled
		// (no action button), and 6 awaiting self-pickup (confirm).
		if (Integer.valueOf(info.orderStatus)==1) {
			viewHolder.btnWaitPay.setVisibility(View.VISIBLE);
			viewHolder.btnWaitPay.setText("付款");
			viewHolder.tvOrderState.setText("待付款");
			viewHolder.btn_one.setText("删除");
			viewHolder.btn_one.setVisibility(View.VISIBLE);
		}else if (Integer.valueOf(info.orderStatus)==2) {
			viewHolder.btnWaitPay.setText("取消订单");
			viewHolder.btnWaitPay.setVisibility(View.VISIBLE);
			viewHolder.tvOrderState.setText("待接单");
		}else if (Integer.valueOf(info.orderStatus)==3) {
			viewHolder.btnWaitPay.setText("确认收货");
			viewHolder.btnWaitPay.setVisibility(View.VISIBLE);
			viewHolder.tvOrderState.setText("待收货");
		}else if (Integer.valueOf(info.orderStatus)==4) {
			viewHolder.btnWaitPay.setText("马上评价");
			viewHolder.btnWaitPay.setVisibility(View.VISIBLE);
			viewHolder.tvOrderState.setText("待评价");
		}else if (Integer.valueOf(info.orderStatus)==5) {	
			viewHolder.btnWaitPay.setVisibility(View.GONE);
			viewHolder.tvOrderState.setText("已完成");
		}else if (Integer.valueOf(info.orderStatus)==6) {
			viewHolder.btnWaitPay.setText("确认收货");
			viewHolder.btnWaitPay.setVisibility(View.VISIBLE);
			viewHolder.tvOrderState.setText("待自提");
		}else if (Integer.valueOf(info.orderStatus)==9) {	
			viewHolder.btnWaitPay.setVisibility(View.GONE);
			viewHolder.tvOrderState.setText("已取消");
		}
		//删除按钮点击事件
		viewHolder.btn_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener reads the item at position again when clicked and deletes only if
				// that order is still unpaid. Type 0 selects the delete endpoint in
				// setOrderOperate.
				if (Integer.valueOf(getData().get(position).orderStatus)==1) {
					confirmOrderOperation(0,getData().get(position).orderId,"您确认删除该订单?" ,"删除","取消");
				}
			}
		});
		//按钮（1待付款：支付；2待接单：取消订单；3待收货：确认收货；4待评价：马上评价；6待自提确认收货）点击监听--startActivity
		viewHolder.btnWaitPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Payment and review open screens directly, passing orderNo with receivable or
				// orderId. The other statuses first ask for confirmation, and the type passed
				// equals the status, which setOrderOperate maps to its URL.
				if (Integer.valueOf(getData().get(position).orderStatus)==1) {//支付
					Intent intent =new Intent(getContext(), SubmitOrderActivity.class);
					intent.putExtra("orderNo", getData().get(position).orderNo);
					intent.putExtra("payTotalNum", getData().get(position).receivable);
					getContext().startActivity(intent);
				}else if (Integer.valueOf(getData().get(position).orderStatus)==4) {//评价
					Intent intent =new Intent(getContext(), CommentActivity.class);
					intent.putExtra("orderId", getData().get(position).orderId);
					getContext().startActivity(intent);
				}else if (Integer.valueOf(getData().get(position).orderStatus)==2) {//取消订单
					confirmOrderOperation(2,getData().get(position).orderId,"您的订单正在处理中，再等等吧?" ,"确认取消","再等等");
				}else if (Integer.valueOf(getData().get(position).orderStatus)==3) {//确认收货
					confirmOrderOperation(3,getData().get(position).orderId,"您确认订单收货?" ,"确认","取消");
				}else if (Integer.valueOf(getData().get(position).orderStatus)==6) {//自提确认收货
					confirmOrderOperation(6,getData().get(position).orderId,"您确认已经自提到您的商品?" ,"确认","取消");
				}else if (Integer.valueOf(getData().get(position).orderStatus)==0) {
				}
			}
		});
		//商家店铺点击跳转
		viewHolder.rlShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the shop screen with the shopId of the order now at this row.
				Intent intent =new Intent(getContext(), ShopActivity.class);
				intent.putExtra("shopId", getData().get(position).shopId);
				mContext.startActivity(intent);
			}
		});

		viewHolder.tvStore.setText(info.shop.name);
		// A new WaitPickItemAdapter is built on every bind, so a recycled nested list always shows
		// the products of the order now at this row.
		WaitPickItemAdapter adapter=new WaitPickItemAdapter(getContext(), info.prods);
		viewHolder.lstOrderProduct.setAdapter(adapter);
		// Called after setAdapter so that it works with this order's products rather than those of
		// a previously bound order.
		ListViewUtils.setListViewHeightBasedOnChildren(viewHolder.lstOrderProduct);
		viewHolder.lstOrderProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPosition, long id) {
				// Any product row opens the detail of the whole order. itemPosition is not used;
				// position refers to the outer order row.
				Intent intent =new Intent(getContext(), OrderDetailActivity.class);
				intent.putExtra("orderId",getData().get(position).orderId);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's views in the convertView tag so recycled rows skip the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		TextView tvStore,tvWaitPick,tvWaitPay,tvDelivery,tvOrderState,tvComment;
		RelativeLayout rlWaitPick,rlWaitPay,rlDelivery,rlShop,rlWaitComment;
		ListView lstOrderProduct;
		Button btnWaitPay,btnComment,btn_one;
	}
	
	/*
	 * @type 操作类型
	 * @orderid 待操作订单id
	 */
	private void confirmOrderOperation(final int type,final String orderid,String text,String oktext,String canceltext) {
		// Shows a confirmation dialog with the given message and button labels. Only the OK button
		// calls setOrderOperate with type and orderid, and both buttons dismiss the dialog.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_commodity, null);
		final Dialog dialog = new AlertDialog.Builder(getContext()).create();

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The custom layout is set on the window only after show(), so it replaces the dialog's
		// default content. The text views are then looked up in that inflated layout.
		dialog.getWindow().setContentView(layout);
		TextView tv_dialog_content = layout.findViewById(R.id.tv_dialog_content);
		TextView dialog_ok = layout.findViewById(R.id.tv_dialog_ok);
		TextView tv_dialog_cancel = layout.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_content.setText(text);
		dialog_ok.setText(oktext);
		tv_dialog_cancel.setText(canceltext);
		dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request runs asynchronously, so the dialog closes without waiting for the
				// server's reply.
				setOrderOperate(type, orderid);
				dialog.dismiss();
			}
		});
		tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/*
	 * 执行网络请求操作
	 * @type 操作类型（6自提完成，2取消订单，3确认收货，0删除订单）
	 * @orderId 订单ID
	 * @application/x-www-form-urlencoded
	 */
	public void setOrderOperate(final int type,String orderId) {
		// The cast means this adapter must be created with an Activity context, otherwise a
		// ClassCastException is thrown here.
		UserInfo info=RootApp.getUserInfo((Activity)getContext());
		// The request body is a JSON object holding the channel, the token and the order id, sent
		// form-encoded as the single field param.
		JSONObject jb=new JSONObject();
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
		// The user agent is read from a new WebView's settings, so these posts carry the device's
		// default WebView user agent string.
		WebView webview = new WebView(getContext());
        WebSettings settings = webview.getSettings();
        String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		// Requests time out after 15 * 1000 = 15000 milliseconds.
		myClient.setTimeout(15*1000);
		// type selects the endpoint: 6 self-pickup done, 2 cancel, 3 confirm receipt, 0 delete.
		String url=null;
		if(type==6){
			url=Constant.ORDER_OK_RECEIPT;
		}else if(type==2){
			//取消订单
			url=Constant.ORDER_CANCEL;
		}else if(type==3){
			//确认收货
			url=Constant.ORDER_OK_RECEIPT_TWO;
		}else if(type==0){
			//删除订单
			url=Constant.ORDER_DEL;
		}
		myClient.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String result) {
				try {
					JSONObject jb= new JSONObject(result);
					// Only a JSON body whose code is 200 counts as success, and it triggers a
					// broadcast that registered receivers can act on. Other codes are ignored, and
					// a body that is not JSON is only logged.
					if(jb.getInt("code")==200){
						Intent intent = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_comment");
						mContext.sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// Network or HTTP errors show a toast asking the user to retry, and no state is
				// changed.
				ToastUtil.show(mContext, "操作失败,请重新操作");		
			}
		});
	}
	
}
