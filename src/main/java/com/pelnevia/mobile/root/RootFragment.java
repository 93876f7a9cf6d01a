/*
 * Base fragment built like the activity base: onCreateView stores the inflater, calls setView and
 * then initDatas, and returns whatever view setView placed in v. setView is expected to call
 * setContentView, which inflates the layout and injects annotated fields into it. doRequest posts
 * through one static HttpUtils and can show a loading dialog. Replies go to OnHttpTaskComplete or
 * OnHttpFailure, and the two-argument form reports a missing network through OnHttpNetWork.
 */
package com.pelnevia.mobile.root;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.util.LoadingDialog;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ResultUitl;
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
 * Fragment 基类
 */
public abstract class RootFragment extends Fragment implements IRoot{
	public View v;
	public LayoutInflater inflater = null;
	//请求网络
	private static HttpUtils mHttpUtils = null;
	//显示网络数据加载OK
	private LoadingDialog mDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		setView();
		initDatas();
		// If setView never called setContentView, v is still null and the fragment has no view.
		return v;
	}
	
	public void setContentView(int resourId){
		// inflater is only set once onCreateView runs, so this must be called from setView or
		// later; inflating with no parent leaves the layout unattached.
		v = inflater.inflate(resourId, null);
		ViewUtils.inject(this, v);
	}
	
	public LayoutInflater getInflater(){
		return inflater;
	}
	
	public View getRootView(){
		return v;
	}

	@Override
	public HttpUtils getHttpInstance() {
		// Static, so one HttpUtils serves every RootFragment subclass instance, separate from the
		// one in RootActivity.
		if (mHttpUtils == null)
			mHttpUtils = new HttpUtils();
		return mHttpUtils;
	}
	
	public void doRequest(RequestParams params, String title_url, String title, final int type, final boolean isDialog) {
		if (!NetWorkUtil.checkNet(getActivity())) {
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
		if (!NetWorkUtil.checkNet(getActivity())) {
			// Unlike the five-argument form, which returns silently, this reports the
			// check_network string through OnHttpNetWork; getActivity() must be non-null here.
			OnHttpNetWork(getActivity().getResources().getString(
					R.string.check_network));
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
		// An existing dialog is reused, so a new title only takes effect after closeDialog has
		// dismissed a showing dialog and cleared the field.
		if (mDialog == null) {
			mDialog = new LoadingDialog(getActivity(), title);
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
				mDialog = null;
			}
		} catch (Exception e) {
			mDialog = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	
}
