/*
 * Base activity that fixes each subclass's startup order and offers POST helpers with an optional
 * loading dialog. doRequest checks connectivity and sends through one HttpUtils kept in a static
 * field. It passes the reply to OnHttpTaskComplete with the caller's type code, or passes the
 * message to OnHttpFailure. JSON parsing is handed to ResultUitl, and onResume/onPause report the
 * activity to MobclickAgent.
 */
package com.pelnevia.mobile.root;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelnevia.mobile.util.LoadingDialog;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ResultUitl;
import com.pelnevia.mobile.widget.SwipeBackLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 顶级Activtiy 定义顶级接口
 */
public abstract class RootActivity extends FragmentActivity implements IRoot{
	//请求网络
	private static HttpUtils mHttpUtils = null;
	//显示网络数据加载OK
	private LoadingDialog mDialog = null;

	protected SwipeBackLayout layout = null;
	public boolean addSlidEvent = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setView must lay out the content first, since ViewUtils.inject binds fields to views
		// that already exist; initDatas runs last so those injected fields are set.
		setView();
		ViewUtils.inject(this);
		RootApp.getApp().registerActivity(this);
		initDatas();

	}

	@Override
	public HttpUtils getHttpInstance() {
		// Created on first use; being static, it is shared by every instance of every subclass.
		if (mHttpUtils == null)
			mHttpUtils = new HttpUtils();
		return mHttpUtils;
	}
	
	public void doRequest(RequestParams params,final String title_url,final String title,final int type,final boolean isDialog) {
		// With no network the call returns at once: no dialog appears and neither
		// OnHttpTaskComplete nor OnHttpFailure is called.
		if (!NetWorkUtil.checkNet(this)) {
			return;
		}
		if (isDialog) {
			createDialog(title);
		}
		getHttpInstance().send(HttpRequest.HttpMethod.POST, title_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (isDialog) {
							closeDialog();
						}
						// type comes back unchanged so one OnHttpTaskComplete can tell which
						// request a result belongs to.
						OnHttpTaskComplete(responseInfo.result,type);
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						if (isDialog) {
							closeDialog();
						}
						OnHttpFailure(msg);
					}
				});
	}

	@Override
	public void doRequest(RequestParams params, final int type) {
		if (!NetWorkUtil.checkNet(this)) {
			return;
		}
		getHttpInstance().send(HttpRequest.HttpMethod.POST, "", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						OnHttpTaskComplete(responseInfo.result,type);
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						OnHttpFailure(msg);
					}
				});
	}

	@Override
	public Map<String, String> getContent(String json) {
		return ResultUitl.getContent(json);
	}

	@Override
	public List<Map> getLists(String json) {
		return ResultUitl.getLists(json);
	}

	@Override
	public boolean isSuccess(String json) {
		return ResultUitl.isSuccess(json);
	}

	/**
	 * 加载数据 dialog
	 */
	public void createDialog(String title) {
		// An existing dialog is reused with its first title: createDialog("A") then
		// createDialog("B") with no close between still shows "A".
		if (mDialog == null) {
			mDialog = new LoadingDialog(this, title);
		}
		mDialog.show();
	}

	/**
	 * 关闭dialog
	 */
	public void closeDialog() {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				// Clearing the reference makes the next createDialog build a fresh dialog with its
				// new title; if dismiss throws, the reference is dropped as well.
				mDialog = null;
			}
		} catch (Exception e) {
			mDialog = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
