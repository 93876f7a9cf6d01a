/*
 * Sends a WeChat pay request built from the order number and a note of subject and price, and
 * shows the outcome as a toast, both when the request cannot be sent and when onResp reports back.
 */
package com.pelnevia.mobile.pay.wxpay;

import android.app.Activity;

import com.pelnevia.mobile.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：把支付请求交给微信，用Toast显示支付结果。
 */
public class WxPayUtils implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WX_APP_ID";

	private Activity activity;

	public WxPayUtils(Activity activity) {
		this.activity = activity;
	}

	public void pay(String orderNo, String subject, String body, String price) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = orderNo;
		req.extData = subject + " " + price + "元";
		// A false return from sendReq means the request was not sent, so failure is shown at once.
		if (!api.sendReq(req, this)) {
			ToastUtil.show(activity, "支付失败");
		}
	}

	@Override
	public void onResp(PayResp resp) {
		// Reports success on ERR_OK; otherwise shows the SDK's error text when there is one, or a
		// plain failure message.
		if (resp.errCode == PayResp.ERR_OK) {
			ToastUtil.show(activity, "支付成功");
		} else if (resp.errStr != null) {
			ToastUtil.show(activity, "支付失败：" + resp.errStr);
		} else {
			ToastUtil.show(activity, "支付失败");
		}
	}
}
