package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.root.RootActivity;

/**
 * 消息处理界面
 */
public class MsgDetailActivity extends RootActivity {

	@Override
	public void setView() {
		
	}

	@Override
	public void initDatas() {
		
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
