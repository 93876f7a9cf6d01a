/*
 * Shows the user's collected goods grouped by shop in a pull-to-refresh list, with select-all, an
 * edit mode and batch delete. Two shared structures back the adapter: shoplist holds the first
 * item seen for each shop, and itemList maps each shopId to all of that shop's items. Loading,
 * deleting and broadcasts all change these in place and then notify the adapter. Page loads go
 * through the base class's doRequest and come back to OnHttpTaskComplete as type 0, while deletes
 * use their own AsyncHttpClient post. setView must run before initDatas, because it creates the
 * collections and registers the receiver that onDestroyView unregisters.
 */
package com.pelnevia.mobile.fragment;

import com.pelnevia.mobile.contant.Constant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.LoginActivity;
import com.pelnevia.mobile.adapter.GoodCollectAdapter;
import com.pelnevia.mobile.entity.MycommodityLevel1;
import com.pelnevia.mobile.entity.MycommodityLevel3;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.root.RootFragment;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.pelnevia.mobile.util.UnitUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodCollectFragment extends RootFragment {
	
	/**
	 * Registered in setView and unregistered in onDestroyView; switches every item in or out of
	 * edit mode.
	 */
	private UpBroadCast broad=new UpBroadCast();
	@ViewInject(R.id.tv_total_detele)
	private TextView tv_total_detele;
	@ViewInject(R.id.rl_collect)
	private RelativeLayout rlCollect;
	@ViewInject(R.id.ll_count)
	private LinearLayout llCount;
	@ViewInject(R.id.chx_all)
	private CheckBox chx_all;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.rl_not_network)
	private RelativeLayout rl_not_network;
	@ViewInject(R.id.rl_not_data_view)
	private RelativeLayout rl_not_data_view;
	GoodCollectAdapter adapter;
	/**
	 * One item per shop, in the order shops first appear. It is the adapter's group list, and an
	 * entry is dropped when a delete empties that shop's list in itemList.
	 */
	List<MycommodityLevel3> shoplist;
	/**
	 * Items keyed by shopId. A key is added in the same step as its shoplist entry, so the two
	 * stay in step.
	 */
	Map<String, List<MycommodityLevel3>> itemList;
	/**
	 * 1-based page sent with each load. Page 1 replaces the shown data; higher pages append to it.
	 */
	private int pageNum = 1;
	@Override
	public void setView() {
		setContentView(R.layout.mycollect_layout);
		// Listens for two actions: the finish action turns edit mode on and the edite action turns
		// it off.
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.soonbuy.broadcastreceiverregister.finish");
		finlter.addAction("com.soonbuy.broadcastreceiverregister.edite");
		getActivity().registerReceiver(broad, finlter);
		// Both collections are created here so that the adapter built in initDatas holds these
		// same instances and sees every later clear and add.
		shoplist = new ArrayList<MycommodityLevel3>();
		itemList = new HashMap<String, List<MycommodityLevel3>>();
		context=getActivity();
	}

	@Override
	public void initDatas() {
		// Starts with select-all unchecked and the count bar hidden.
		chx_all.setChecked(false);
		llCount.setVisibility(View.GONE);
		// The request is asynchronous, so the adapter created just after it is already in place
		// when the response arrives; OnHttpTaskComplete only builds one if it is still null.
		loadData();
		adapter = new GoodCollectAdapter(getActivity(), shoplist, itemList);
		ptrListview.setAdapter(adapter);
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(UnitUtil.getLabel(context));
				// A pull from the top resets to page 1, and the response then clears old data. A
				// pull from the bottom asks for the next page, for example 2 to 3. OnHttpFailure
				// undoes that step if the load fails.
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					loadData();
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum = pageNum + 1;
					loadData();
				} else {
					// Any other mode only stops the refresh indicator.
					ptrListview.onRefreshComplete();
				}

			}
		});
		
		chx_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Sets isSelected on every item of every shop to the box's new state. The shoplist
				// entries are the first items of those same lists, so they change too.
				if (isChecked) {
					Collection<List<MycommodityLevel3>> list = itemList
							.values();
					Iterator<List<MycommodityLevel3>> it = list.iterator();
					while (it.hasNext()) {
						List<MycommodityLevel3> l = it.next();
						for (MycommodityLevel3 info : l) {
							info.isSelected = true;
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					Collection<List<MycommodityLevel3>> list = itemList
							.values();
					Iterator<List<MycommodityLevel3>> it = list.iterator();
					while (it.hasNext()) {
						List<MycommodityLevel3> l = it.next();
						for (MycommodityLevel3 info : l) {
							info.isSelected = false;
						}
					}
					adapter.notifyDataSetChanged();
				}
		  }
		});
		
	}
	private void loadData() {
		// With no network it shows the offline panel, hides the list and sends no request.
		if (!NetWorkUtil.checkNet(getActivity())) {
			rl_not_network.setVisibility(View.VISIBLE);
			ptrListview.setVisibility(View.GONE);
		} else {
			rl_not_network.setVisibility(View.GONE);
			// Sends the current page with a loading message. The reply comes back to
			// OnHttpTaskComplete as type 0.
			doRequest(NetGetAddress.getParams(getActivity(),pageNum,null,-1),
					Constant.QUERY_GOODS_COLLECTION, "加载中...", 0, true);
		}
	}
	
	/**
	 * The last parsed page response, replaced on each load.
	 */
	private MycommodityLevel1 detail;
	@OnClick({ R.id.tv_refresh, R.id.tv_back,R.id.rlTitle,R.id.tv_data_refresh,R.id.tv_total_detele})
	public void onClick(View view) {
		switch (view.getId()) {
		// These three views all close the host activity.
		case R.id.tv_refresh:
		case R.id.tv_back:
		case R.id.rlTitle:
			getActivity().finish();
			break;
		case R.id.tv_data_refresh:
			loadData();
			break;
		case R.id.tv_total_detele:
			// Joins the collectionId of each selected item with commas and trims the last comma,
			// so ids 7 and 9 give "7,9," and then "7,9". If nothing is selected, no request is
			// sent.
			String url = Constant.NOT_COLLECT_SHOP_DETAILS;
			StringBuffer ids = new StringBuffer();
			Collection<List<MycommodityLevel3>> list=itemList.values();
			Iterator<List<MycommodityLevel3>> it=list.iterator();
			while(it.hasNext()){
				List<MycommodityLevel3> l=it.next();
				for (MycommodityLevel3 info:l) {
					if (info.isSelected) {
						ids.append(info.collectionId+",");
					}
				}
			}
			String idstr=ids.toString();
			if(idstr.length()>0){
				String idvalue=idstr.substring(0, idstr.length()-1);
				deleteCollection(idvalue,url);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the joined ids and the user's token as one JSON string in the form field "param". When
	 * the server replies with code 200, it removes the selected items from the local structures
	 * instead of reloading.
	 */
	public void deleteCollection(final String cid, String url) {
		UserInfo user = RootApp.getUserInfo(context);
		JSONObject jb = new JSONObject();
		try {
			
			jb.put("fromChannel", "100005");
			jb.put("tokenid", user.getTokenid());
			jb.put("collectionId", cid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();
		// A WebView is made only to read the platform's default user agent, which the client then
		// sends. The timeout is 15 seconds.
		WebSettings settings = new WebView(context).getSettings();
	    String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		myClient.setTimeout(15000);
		myClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String result) {
				System.out.println("返回数据："+result);
				JSONObject jb = null;
				try {
					jb = new JSONObject(result);
					if(jb.getInt("code")==200){
						// The selection is read again when the response arrives, not taken from
						// the ids that were sent.
						List<MycommodityLevel3> moveList=new ArrayList<MycommodityLevel3>();
						Collection<List<MycommodityLevel3>> list=itemList.values();
					    Iterator<List<MycommodityLevel3>> it=list.iterator();
					    while(it.hasNext()){
					    	List<MycommodityLevel3> l=it.next();
					    	for (MycommodityLevel3 info:l) {
								if(info.isSelected){
									moveList.add(info);
								}
							}
					    }
					    //itemList中需要去掉的商品，看是不是某个门店下所有的商品
					    List<String> moveShopIds=new ArrayList<String>();
					    // The shopId is read from a shop's first item before its selected items
					    // are removed, because the list may be empty afterwards. For example, a
					    // shop with items A and B, both selected, drops to size 0 and its shopId
					    // is queued.
					    it=list.iterator();
					    while(it.hasNext()){
					    	List<MycommodityLevel3> l=it.next();
					    	if(l.isEmpty()){
					    		continue;
					    	}
					    	MycommodityLevel3 info=l.get(0);
					    	String shopId=info.shopId;
					    	l.removeAll(moveList);
					    	if(l.size()<1 ||l.isEmpty()){
					    		moveShopIds.add(shopId);
					    	}
					    }
					    // Every shoplist entry for an emptied shop is removed, so the shop's group
					    // disappears along with its last item.
					    if(moveShopIds.size()>0){
					    for(String shopid:moveShopIds){
					    		Iterator<MycommodityLevel3> shopIt=shoplist.iterator();
					    		while(shopIt.hasNext()){
					    			if(shopIt.next().shopId.equals(shopid)){
					    				shopIt.remove();
					    			}
					    		}
					    	}
					    }
					    adapter.notifyDataSetChanged();
					}else{
						// On any other code, the server's message is shown in a toast.
						ToastUtil.show(context, "操作失败:"+ jb.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				
			}
		});
	}

	/**
	 * The finish action shows rlCollect and sets isEditor to true on all items. The edite action
	 * hides it and sets isEditor to false. In both cases the adapter redraws afterwards.
	 */
	class UpBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.soonbuy.broadcastreceiverregister.finish")){
				rlCollect.setVisibility(View.VISIBLE);
				Collection<List<MycommodityLevel3>> list=itemList.values();
				Iterator<List<MycommodityLevel3>> it=list.iterator();
				while(it.hasNext()){
					List<MycommodityLevel3> l=it.next();
					for (MycommodityLevel3 info:l) {
						info.isEditor=true;
					}
				}
				adapter.notifyDataSetChanged();
			}else if (intent.getAction().equals("com.soonbuy.broadcastreceiverregister.edite")) {
				rlCollect.setVisibility(View.GONE);
				Collection<List<MycommodityLevel3>> list=itemList.values();
				Iterator<List<MycommodityLevel3>> it=list.iterator();
				while(it.hasNext()){
					List<MycommodityLevel3> l=it.next();
					for (MycommodityLevel3 info:l) {
						info.isEditor=false;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Set in setView; used for the refresh label and by deleteCollection.
	 */
	private Activity context;
	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			ptrListview.onRefreshComplete();
			// Page 1 clears both structures so that a refresh replaces the data; later pages keep
			// it and append.
			if (pageNum == 1) {
				if (shoplist.size() > 0) {
					shoplist.clear();
					itemList.clear();
				}
			}
			detail = JsonUtils.parseObjectJSON(result,
					MycommodityLevel1.class);
			if (detail.code == 200) {
				if (detail.data.datas.size() > 0) {
					ptrListview.setVisibility(View.VISIBLE);
					rl_not_data_view.setVisibility(View.GONE);
					List<MycommodityLevel3> list = detail.data.datas;
					// Groups items by shop: the first item of a shop goes into shoplist and starts
					// a new list. For example, items a(S1), b(S2), c(S1) give shoplist [a, b] and
					// itemList {S1:[a, c], S2:[b]}.
					for (MycommodityLevel3 info : list) {
						String shopid = info.shopId;
						if (itemList.containsKey(shopid)) {
							List<MycommodityLevel3> values = itemList
									.get(shopid);
							values.add(info);
						} else {
							shoplist.add(info);
							List<MycommodityLevel3> values = new ArrayList<MycommodityLevel3>();
							values.add(info);
							itemList.put(shopid, values);
						}
					}
					if (adapter == null) {
						adapter = new GoodCollectAdapter(getActivity(),
								shoplist, itemList);
						ptrListview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty page after page 1 only shows a no-more-data toast and leaves the
					// list as it is. An empty first page shows the empty view instead.
					if (pageNum > 1) {
						ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
					} else {
						rl_not_data_view.setVisibility(View.VISIBLE);
						ptrListview.setVisibility(View.GONE);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				adapter.notifyDataSetChanged();
				// A session-expired message sends the user to LoginActivity and closes this
				// activity. Any other message is shown in a toast.
				if(detail.message.equals("会话失效")){
					IntentUtil.jump(getActivity(), LoginActivity.class);
					getActivity().finish();
				}else{
					ToastUtil.show(getActivity(), detail.message);
				}
			}
			break;
		}
	}
	
	@Override
	public void OnHttpNetWork(String msg) {
		
	}
	
	@Override
	public void OnHttpFailure(String msg) {
		// Only a failed load-more is rolled back, for example page 3 back to 2, so the next pull
		// from the bottom asks for the same page again.
		if (ptrListview.isRefreshing() && ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pageNum = pageNum - 1;
		}
		ptrListview.onRefreshComplete();
		ToastUtil.show(getActivity(), "加载失败");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in setView.
		getActivity().unregisterReceiver(broad);
	}

}
