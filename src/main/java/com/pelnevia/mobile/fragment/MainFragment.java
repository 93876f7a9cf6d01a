/*
 * Entry screen with search and scan buttons that makes no network requests; its HTTP callbacks are
 * empty. Scanning starts CaptureActivity for a result with request code 0, and onActivityResult
 * passes the "result" extra on as "code" to WineAcitity.
 */
package com.pelnevia.mobile.fragment;

import android.content.Intent;
import android.view.View;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.SearchActivity;
import com.pelnevia.mobile.activity.WineAcitity;
import com.pelnevia.mobile.root.RootFragment;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.zxing.CaptureActivity;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 页面名称：MainFragment.java
 */
public class MainFragment extends RootFragment {
	
	@Override
	public void setView() {
		setContentView(R.layout.frag_main);
	}

	@Override
	public void initDatas() {
	}
	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		
		}
	}
	@OnClick({ R.id.ll_search,R.id.iv_scan,R.id.iv_search})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_search:
			IntentUtil.jump(getActivity(), SearchActivity.class);
			break;
		case R.id.iv_scan:
			Intent openCameraIntent = new Intent(getActivity(),
					CaptureActivity.class);
			startActivityForResult(openCameraIntent, 0);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK is handled, and the returned intent must carry a
		// "result" extra.
		if (resultCode == getActivity().RESULT_OK) {
			String scanResult = data.getExtras().getString("result");
			Intent intent = new Intent(getActivity(), WineAcitity.class);
			intent.putExtra("code", scanResult);
			startActivity(intent);
		} 
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}
	
	@Override
	public void OnHttpFailure(String msg) {
		
	}
	
}
