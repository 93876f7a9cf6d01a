/*
 * Shows agreement text handed over by the launching Intent in its content extra, under a fixed
 * title; tapping the title bar closes the screen.
 */
package com.pelnevia.mobile.activity;

import android.view.View;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.root.RootActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 查看协议
 *
 */
public class ProtocalActivity extends RootActivity {

	@ViewInject(R.id.tv_content)
	private TextView tvTitle;
	@ViewInject(R.id.tv_show_content)
	private TextView tvProtocalContent;
	@Override
	public void setView() {
		setContentView(R.layout.protocal_layout);
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpTaskComplete(String result, int flag) {
		
	}

	@Override
	public void initDatas() {
		tvTitle.setText("使用协议");
		// Nothing is fetched over the network, so the three HTTP callbacks stay empty.
		tvProtocalContent.setText(getIntent().getStringExtra("content"));
	}

	@Override
	public void OnHttpFailure(String msg) {
		
	}

	@OnClick({R.id.rlTitle })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		}
	}
	
}
