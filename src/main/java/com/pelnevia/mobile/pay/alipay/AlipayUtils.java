/*
 * Builds an Alipay order string from the order number, subject, body and price. It runs the SDK's
 * PayTask on a new thread, because pay blocks until the user finishes paying. The result string
 * then goes to the caller's Handler as a message whose what equals SDK_PAY_FLAG, so the Handler
 * handles it on its own thread.
 */
package com.pelnevia.mobile.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在后台线程调用PayTask，把结果字符串发给Handler（what==1）。
 */
public class AlipayUtils {

	/**
	 * The Handler checks msg.what against this value to pick out payment results.
	 */
	public static final int SDK_PAY_FLAG = 1;

	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";

	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	private Activity activity;

	private Handler handler;

	public AlipayUtils(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void pay(String orderNo, String subject, String body, String price) {
		final String orderInfo = getOrderInfo(orderNo, subject, body, price);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo);

				// msg.obj carries the raw result string returned by PayTask.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private String getOrderInfo(String orderNo, String subject, String body, String price) {
		// Builds key="value" pairs joined by &; for example, the order number and subject become
		// out_trade_no="…"&subject="…", followed by the fixed service, payment type and charset
		// pairs.
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		return orderInfo;
	}
}
