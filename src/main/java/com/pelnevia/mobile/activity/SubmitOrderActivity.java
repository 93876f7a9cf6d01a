/*
 * Lets the user pick a payment channel for an order and starts payment. setView reads orderNo and
 * payTotalNum from the launching intent. initDatas shows the amount and wires the two check boxes
 * so that checking one unchecks the other and sets type. The pay button then hands the order to
 * WxPayUtils or AlipayUtils. myHandler, passed to AlipayUtils and fed by check's thread, closes
 * the screen and broadcasts an order update on message 1.
 */
package com.pelnevia.mobile.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelnevia.mobile.R;
import com.pelnevia.mobile.pay.alipay.AlipayUtils;
import com.pelnevia.mobile.pay.wxpay.WxPayUtils;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SubmitOrderActivity extends RootActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.chx_waitpay)
	private CheckBox ccb_wx;

	@ViewInject(R.id.ccbox_alipay)
	private CheckBox ccbox_alipay;

	@ViewInject(R.id.tv_total_money)
	private TextView tv_total_money;

	private String orderNo;

	/**
	 * 0 until a box is checked, 1 for WxPayUtils, 2 for AlipayUtils; unchecking never resets it,
	 * so the last checked channel stays selected.
	 */
	private int type = 0;

	private String totalprice;

	@Override
	public void setView() {
		setContentView(R.layout.submit_order);
		orderNo = getIntent().getStringExtra("orderNo");
		totalprice = getIntent().getStringExtra("payTotalNum");
	}

	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("确认订单");

		tv_total_money.setText(totalprice + "元");

		// Only the checked event acts, so the setChecked(false) on the other box does not
		// overwrite type.
		ccb_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ccbox_alipay.setChecked(false);
					type = 1;
				}
			}
		});

		ccbox_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ccb_wx.setChecked(false);
					type = 2;
				} 
			}
		});
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
	}

	@OnClick({ R.id.iv_left, R.id.btn_save })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_save:
			// With type still 0, only a toast asks for a payment method and nothing is sent.
			if(type == 1){
				ToastUtil.show(this, "你选择了微信支付");
				WxPayUtils wxpay = new WxPayUtils(this);
				wxpay.pay(orderNo, "示例商城订单" + orderNo, orderNo, totalprice);
			}else if(type == 2){
				AlipayUtils alipay = new AlipayUtils(this, myHandler);
				alipay.pay(orderNo, "示例商城订单" + orderNo, orderNo, totalprice);
			}else{
				ToastUtil.show(this, "请选择支付方式");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {
	}

	@Override
	public void OnHttpFailure(String msg) {
	}

	public void check() {
		// checkAccountIfExist runs on a new thread, and its result is posted to myHandler as what
		// 1, so the UI work happens back on the main thread.
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(SubmitOrderActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = 1;
				msg.obj = isExist;
				myHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 acts, and msg.obj is not read, so any message 1 closes the screen and
			// broadcasts the updata_order action.
			switch (msg.what) {
			case 1:
				finish();
				Intent intent = new Intent(
						"com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_order");
				sendBroadcast(intent);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
