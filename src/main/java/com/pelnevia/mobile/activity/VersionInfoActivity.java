/*
 * Shows an about screen with a heading and the app version from RootApp.getVersion; tapping the
 * title bar closes it.
 */
package com.pelnevia.mobile.activity;

import android.view.View;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class VersionInfoActivity extends RootActivity {

	@ViewInject(R.id.tv_content)
	private TextView tvTitle;

	@ViewInject(R.id.tv_version_number)
	private TextView tvVersion;

	@Override
	public void setView() {
		setContentView(R.layout.activity_about_view);
	}

	@Override
	public void initDatas() {
		tvTitle.setText("关于我们");
		// The version text is built each time initDatas runs, with the label prefixed to
		// RootApp.getVersion.
		tvVersion.setText("版本号:"+RootApp.getVersion(this));
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {

	}

	@OnClick({ R.id.rlTitle })
	public void onClick(View view) {
		// Only rlTitle is bound by the annotation, so the default branch never acts.
		switch (view.getId()) {
		case R.id.rlTitle:
			finish();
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
}
