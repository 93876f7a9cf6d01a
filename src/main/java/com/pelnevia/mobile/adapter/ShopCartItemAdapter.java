/*
 * Binds one shop's cart products to shopcart_item_item rows with picture, price, name, quantity
 * and a selection checkbox, and lets the user change quantity with plus and minus buttons. A
 * quantity change updates the on-screen count and the ProductLevel4 model at once, then
 * setEditshopNumber posts the new value to the server and, if the server rejects it, puts the old
 * quantity back into the model. Checkbox changes, accepted edits and rejected edits all send the
 * same broadcast intent, leaving any recalculation to its receiver.
 */
package com.pelnevia.mobile.adapter;

import com.pelnevia.mobile.contant.Constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.GoodDetailActivity;
import com.pelnevia.mobile.entity.ProductLevel4;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.BitmapUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartItemAdapter extends RootAdapter<ProductLevel4> {

	public ShopCartItemAdapter(Context context, List<ProductLevel4> odProducts) {
		super(context, odProducts);
	}

	private class ViewHolder {
		TextView tvOrgPrice;
		TextView tvPrice;
		TextView tv_add;
		TextView tv_des;
		TextView tvWineName;
		TextView tvCount;
		TextView tv_good_count;
		ImageView iv_shopCart_pricture;
		LinearLayout ll_shopDetails_entry;
		RelativeLayout rl_original_price;
		CheckBox chx_waitpay;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.shopcart_item_item, null);
			viewHolder.tvOrgPrice = convertView.findViewById(R.id.tv_orgPrice);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
			viewHolder.tvWineName = convertView.findViewById(R.id.tv_wine_name);
			viewHolder.chx_waitpay = convertView.findViewById(R.id.chx_waitpay);
			viewHolder.iv_shopCart_pricture = convertView.findViewById(R.id.iv_shopCart_pricture);
			viewHolder.tv_add = convertView.findViewById(R.id.tv_add);
			viewHolder.tv_des = convertView.findViewById(R.id.tv_des);
			viewHolder.tv_good_count = convertView.findViewById(R.id.tv_good_count);
			viewHolder.ll_shopDetails_entry = convertView.findViewById(R.id.ll_shopDetails_entry);
			viewHolder.rl_original_price = convertView.findViewById(R.id.rl_original_price);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		BitmapUtil.getIntance(getContext())
		.display(viewHolder.iv_shopCart_pricture,
				getData().get(position).prodPic);
		
		// A null or empty sprice means no special price. Otherwise price and sprice must both
		// parse as floats, since a non-numeric value makes Float.parseFloat throw
		// NumberFormatException. For example, price "99.00" and sprice "99" compare equal and hide
		// the original-price row, while price "120" with sprice "99" shows that row with 原价:120
		// beside ¥ 99.
		if(getData().get(position).sprice != null && !((getData().get(position).sprice).equals(""))){
			//键入的sprice与price值相同：隐藏原价，不等时：显示原价
			if(Float.parseFloat(getData().get(position).price)
					 ==
					Float.parseFloat(getData().get(position).sprice)
					){
				viewHolder.rl_original_price.setVisibility(View.GONE);
			}else{
				viewHolder.rl_original_price.setVisibility(View.VISIBLE);
				viewHolder.tvOrgPrice.setText("原价:"+getData().get(position).price);
			}
			viewHolder.tvPrice.setText("¥ "+getData().get(position).sprice);
		}else{//sprice为空：展示原价price、隐藏原价
			viewHolder.tvPrice.setText("¥ "+getData().get(position).price);
			viewHolder.rl_original_price.setVisibility(View.GONE);
		}
		
		viewHolder.tvWineName.setText(getData().get(position).prodName);
		// The plus and minus handlers read the count back from this label, so it must hold a plain
		// integer string.
		viewHolder.tv_good_count.setText(getData().get(position).productQty);
		// detach the listener of a recycled row so syncing the state does not touch its old item
		viewHolder.chx_waitpay.setOnCheckedChangeListener(null);
		if(getData().get(position).is_choose){
			viewHolder.chx_waitpay.setChecked(true);
		}else{
			viewHolder.chx_waitpay.setChecked(false);
		}
		
		// Both branches store the new state on the item and send the same broadcast, so listeners
		// hear of every tick and untick.
		viewHolder.chx_waitpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					getData().get(position).setIs_choose(true);
					Intent intent = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_shop");
			        mContext.sendBroadcast(intent);
				}else{
					getData().get(position).setIs_choose(false);
					Intent intent = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_shop");
			        mContext.sendBroadcast(intent);
				}
			}
		});
		
		viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count is parsed from the label rather than the model: with the label at 3, a
				// tap shows 4, stores "4" in productQty and sends "4" to the server, keeping "3"
				// as the value to restore on rejection.
				int num=0;
				num= Integer.parseInt(viewHolder.tv_good_count.getText().toString().trim());
				num++;
				viewHolder.tv_good_count.setText(num+"");
				getData().get(position).setProductQty(String.valueOf(num));
				ShopCartItemAdapter.this.setEditshopNumber(viewHolder.tv_good_count.getText().toString(),getData().get(position).shopcarId,getData().get(position),String.valueOf(num-1));
			}
		});
		viewHolder.tv_des.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int num=0;
				num= Integer.parseInt(viewHolder.tv_good_count.getText().toString().trim());
				// The minimum is 1: at 1 only a toast appears and no request is sent, while at 2
				// the label drops to 1 and "2" is passed as the old quantity.
				if(num>1){
					num--;
					viewHolder.tv_good_count.setText(num+"");
					getData().get(position).setProductQty(String.valueOf(num));
					ShopCartItemAdapter.this.setEditshopNumber(viewHolder.tv_good_count.getText().toString(),getData().get(position).shopcarId,getData().get(position),String.valueOf(num+1));
				}else{
					ToastUtil.show(mContext, "数量不能小于"+1);
				}
				
			}
		});
		
		viewHolder.ll_shopDetails_entry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), GoodDetailActivity.class);
				intent.putExtra("itemId",(getData().get(position).itemId));
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
     * 接口:修改商品数量
     */
	public void setEditshopNumber(String productQty,String shopcarId,final ProductLevel4 product,final String oldQty) {
		// mContext is cast to Activity for RootApp.getUserInfo, so this adapter must be built with
		// an Activity context; the returned user supplies the tokenid.
		UserInfo user = RootApp.getUserInfo((Activity) mContext);
		JSONObject jb = new JSONObject();
		// A JSONException while filling the body is only printed, and the request still goes out
		// with whatever fields were added.
		try {
			jb.put("fromChannel", "100005");
			jb.put("tokenid", user.getTokenid());
			jb.put("productQty", productQty);
			jb.put("shopcarId", shopcarId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The JSON travels as the string value of a single form field named param.
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();
		// A throwaway WebView is created only to read the platform's default user agent string for
		// the HTTP client; WebView construction must happen on the main thread, where these click
		// handlers run.
		WebView webView = new WebView(getContext());
		WebSettings settings = webView.getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		myClient.setTimeout(15000);
		myClient.post(Constant.EDIT_GOOD_SHOP_NUMBER, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jb_del = new JSONObject(responseString);
					// A reply is accepted only when its code field is 200. Any other code shows
					// the server's message and restores oldQty in the model before broadcasting,
					// and a reply without code, or one that is not JSON, throws JSONException,
					// which is only printed.
					if (jb_del.getInt("code") == 200) {
						Intent intent = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_shop");
						mContext.sendBroadcast(intent);
					} else {
						ToastUtil.show(mContext, jb_del.getString("message"));
						product.setProductQty(oldQty);//被拒：恢复原数量
						mContext.sendBroadcast(new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_shop"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				ToastUtil.show(mContext, "修改失败");
			}
		});
	}

}
