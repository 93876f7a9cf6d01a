/*
 * Shows one message by reading the title, time and content extras from the launching intent into
 * three text views, and sets the screen title. It makes no request, so the HTTP callbacks stay
 * empty; back closes it.
 */
package com.pelnevia.mobile.activity;

import android.view.View;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.root.RootActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 消息处理界面
 */
public class MsgDetailActivity extends RootActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_msg_detail_title)
	private TextView tvMsgTitle;
	@ViewInject(R.id.tv_msg_detail_time)
	private TextView tvMsgTime;
	@ViewInject(R.id.tv_msg_detail_content)
	private TextView tvMsgContent;

	@Override
	public void setView() {
		
		setContentView(R.layout.msg_detail_layout);
	}

	@Override
	public void initDatas() {
		
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("消息详情");
		// getStringExtra returns null when the caller leaves a key out, so the extras must be
		// named exactly title, time and content.
		tvMsgTitle.setText(getIntent().getStringExtra("title"));
		tvMsgTime.setText(getIntent().getStringExtra("time"));
		tvMsgContent.setText(getIntent().getStringExtra("content"));
	}

	@OnClick({ R.id.iv_left })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int code) {
		
	}

	@Override
	public void OnHttpNetWork(String connectionStatus) {
		
	}

	@Override
	public void OnHttpFailure(String connectionStatus) {
		
	}

}
