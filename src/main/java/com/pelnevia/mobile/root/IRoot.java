package com.pelnevia.mobile.root;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;
import java.util.Map;

/**application顶级接口
 */
public interface IRoot {
	/**
	 *  当前Http请求的返回结果
	 */
	public void OnHttpTaskComplete(String result,final int requestCode);
	/**
	 * 网络请求失败处理
	 */
	public void OnHttpFailure(String strMsg);
	/**
	 * 无网络时处理
	 */
	public void OnHttpNetWork(String strMsg);
	
	/**
	 * 设置界面布局 如果实现需要在onCreate函数加上 如果使用风格设计界面 需要在调用 super.onCreate(savedInstanceState); 后使用
	 */
	public  void setView();
	/**
	 * 初始化数据 必须在setView之后调用
	 */
	public  void initDatas();
	
	/**
	 * Both root classes return one lazily created client that all their subclasses share.
	 */
	public  HttpUtils getHttpInstance();
	
	/**
	 * 不带提示信息 提交数据
	 * @param params
	 * @param type
	 */
	public void doRequest(RequestParams params,int type);
	
	/**
	 * These JSON helpers take a response body. RootActivity and RootFragment both hand them
	 * straight to ResultUitl.
	 */
	public Map<String,String> getContent(final String json);
	public List<Map> getLists(final String json);
	public boolean isSuccess(final String json);
	
}
