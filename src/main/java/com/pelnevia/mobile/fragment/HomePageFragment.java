/*
 * Home screen with a banner of advertisement images in a header above a pull-to-refresh news list.
 * setView requests the ads as type 0 and initDatas requests news page 1 as type 1. Both replies
 * come back to OnHttpTaskComplete, which fills the banner through initBanner or rebuilds the news
 * adapter. Tapping a news row opens ActivityTextViewHtml with that item's id and title.
 */
package com.pelnevia.mobile.fragment;

import com.pelnevia.mobile.contant.Constant;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.ActivityTextViewHtml;
import com.pelnevia.mobile.activity.MyRecAddressActivity;
import com.pelnevia.mobile.activity.SearchActivity;
import com.pelnevia.mobile.adapter.NewsAdapter;
import com.pelnevia.mobile.adapter.WineItemAdapter;
import com.pelnevia.mobile.advertise.CircleFlowIndicator;
import com.pelnevia.mobile.advertise.ImagePagerAdapter;
import com.pelnevia.mobile.advertise.ViewFlow;
import com.pelnevia.mobile.entity.AdvertiseLevel1;
import com.pelnevia.mobile.entity.NewsLevel1;
import com.pelnevia.mobile.entity.NewsLevel3;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootFragment;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.ToastUtil;
import com.pelnevia.mobile.zxing.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 页面名称：HomePageFragment.java
 */
public class HomePageFragment extends RootFragment implements AdapterView.OnItemClickListener{
	
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	@ViewInject(R.id.tv_home_location_address)
	private TextView tv_home_location_address;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView pull_view;
	/**
	 * Image paths from the ad response. The list is never cleared, so each ad response adds to it.
	 */
	private ArrayList<String> photo = new ArrayList<String>();
	/**
	 * Argument list for the news request, reset to the single entry "1" before every request.
	 */
	private ArrayList<String> arr = new ArrayList<>();
	private WineItemAdapter adapter;
	/**
	 * Backs the news list; cleared when page 1 is loaded.
	 */
	private ArrayList<NewsLevel3> data=new ArrayList<>();
	/**
	 * Never changed in this class, so every news request asks for page 1.
	 */
	private int pageNo=1;
	@Override
	public void setView() {
		setContentView(R.layout.home_view);
		// initBanner uses mViewFlow, which is only assigned in initDatas.
		getAdvertise();
	}

	public void getAdvertise() {
		doRequest(NetGetAddress.getParams(getActivity(), 1, null, NetGetAddress.HOME_ADVERTISE), Constant.GET_ADVERTISE_LIST, null, 0,false);
	}
	
	public void getData(){
		if(arr.size()>0){
			arr.clear();
		}
		arr.add("1");
		doRequest(NetGetAddress.getParams(getActivity(), pageNo, arr, NetGetAddress.HOME_NEW_CONTENT), Constant.HONG_NEW_CONTENT_LIST, null, 1,false);
	}
	
	private View headView;
	@Override
	public void initDatas() {
		tv_home_location_address.setText("新闻快讯");
		getData();
		// Inflated with no parent and added as a header row that cannot be selected.
		headView=LayoutInflater.from(getActivity()).inflate(R.layout.home_head_view, null);
		mViewFlow = headView.findViewById(R.id.viewflow);
		mFlowIndicator = headView.findViewById(R.id.viewflowindic);
	    pull_view.getRefreshableView().addHeaderView(headView, null, false);
	    pull_view.setOnItemClickListener(this);
	}
	
	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			AdvertiseLevel1 advertise = JsonUtils.parseObjectJSON(
					result, AdvertiseLevel1.class);
			if (advertise.code == 200) {
				if(advertise.data.datas.size()>0){
					for (int i = 0; i < advertise.data.datas.size(); i++) {
						photo.add(advertise.data.datas.get(i).imgPathView);
					}
					initBanner(photo);
				}
			}
			break;
		case 1:
			pull_view.onRefreshComplete();
			if(pageNo==1){
				if(data.size()>0){
					data.clear();
				}
			}
			NewsLevel1 news=JsonUtils.parseObjectJSON(result, NewsLevel1.class);
			if(news.code==200){
				if(news.data.datas.size()>0){
					data.addAll(news.data.datas);
					// A new adapter is set on each response over the whole accumulated data list.
					NewsAdapter adapter=new NewsAdapter(getActivity(), data);
					pull_view.setAdapter(adapter);
				}
			}else{
				ToastUtil.show(getActivity(), news.message);
			}
			break;
		}
	}
	
	@Override
	public void OnHttpNetWork(String msg) {
		
	}
	
	@Override
	public void OnHttpFailure(String msg) {
		
	}

	@OnClick({ R.id.iv_home_search_code, R.id.ll_home_address,
		R.id.iv_home_search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home_search_code:
			// 二维码扫描按钮
			IntentUtil.jump(getActivity(), CaptureActivity.class);
			break;
		case R.id.ll_home_address:
			// 跳转到地址管理页面
			IntentUtil.jump(getActivity(), MyRecAddressActivity.class);
			break;
		case R.id.iv_home_search:
			// 跳转到查询页面
			IntentUtil.jump(getActivity(), SearchActivity.class);
			break;
		}
	}
	private void initBanner(ArrayList<String> imageUrlList) {
		// Does nothing for a null or empty list. The side buffer equals the image count, and the
		// first position is count times 1000, for example 5 images start at position 5000. Pages
		// flip automatically every 4.5 seconds.
		if (imageUrlList != null && imageUrlList.size() > 0) {
			mViewFlow.setAdapter(new ImagePagerAdapter(getActivity()
					, imageUrlList, null,null)
					.setInfiniteLoop(false));
			mViewFlow.setSideBuffer(imageUrlList.size()); // 实际图片张数
			mViewFlow.setFlowIndicator(mFlowIndicator);
			mViewFlow.setTimeSpan(4500);
			mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
			mViewFlow.startAutoFlowTimer(); // 启动自动播放
		} 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent=new Intent(getActivity(),ActivityTextViewHtml.class);
		intent.putExtra("id", data.get(position-2).id);
		intent.putExtra("title", data.get(position-2).title);
		startActivity(intent);
	}
}
