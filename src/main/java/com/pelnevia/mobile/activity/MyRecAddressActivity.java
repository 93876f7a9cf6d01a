/*
 * Lists the user's delivery addresses from the server and lets the user add or delete one, or mark
 * one as the default. getData checks the network and, when online, requests page pageNo;
 * OnHttpTaskComplete handles that list reply under code 0 and the set-default reply under code 1.
 * Delete uses its own AsyncHttpClient post. Every successful change resets pageNo to 1 and
 * reloads, as does the broadcast caught by UpdateBroadCast, which is registered in setView and
 * unregistered in onDestroy. When the caller passes a "mapkey" extra, tapping a row returns that
 * address to the caller.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.MyAddressAdapter;
import com.pelnevia.mobile.entity.AddressLevel1;
import com.pelnevia.mobile.entity.AddressMore;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收货地址
 * 
 * 
 */
public class MyRecAddressActivity extends RootActivity {
	private int pageNo = 1;
	@ViewInject(R.id.address_list)
	private ListView lv_list;

	@ViewInject(R.id.tv_right)
		private TextView tvRight;
	@ViewInject(R.id.tv_title)
		private TextView tvTitle;
	@ViewInject(R.id.rl_not_data_view)
		private RelativeLayout rl_not_data_view;
	@ViewInject(R.id.rl_not_network)
		private RelativeLayout rl_not_network;

	private MyAddressAdapter adapter;
	/**
	 * Backing list for MyAddressAdapter. It is cleared and refilled in place, so the adapter,
	 * created once, only needs to be told to refresh.
	 */
	private ArrayList<AddressLevel1> data = new ArrayList<AddressLevel1>();
	/**
	 * Row index stored on a long click and read by onContextItemSelected to find the address in
	 * data.
	 */
	private int menuPosition; //判断位置
	private UpdateBroadCast upbBroadCast = new UpdateBroadCast();
	private boolean selectflag = false;
	/**
	 * Holds exactly one address id whenever the set-default request is built.
	 */
	private ArrayList<String> arr=new ArrayList<String>() ;
	@Override
	public void setView() {
		setContentView(R.layout.myaddress_layout);
		IntentFilter finlter = new IntentFilter(); // 刷新
		finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.detele_address");
		this.registerReceiver(upbBroadCast, finlter);
	}
	public void getData(){
		// When offline, show the no-network view and hide the list; the refresh button in that
		// view calls getData again.
		if(!NetWorkUtil.checkNet(this)){
			rl_not_network.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		}else{
			rl_not_network.setVisibility(View.GONE);
			// The request code 0 here pairs with case 0 in OnHttpTaskComplete.
			doRequest(NetGetAddress.getParams(this, pageNo, null, NetGetAddress.ON_PARAMS),
					Constant.QUERY_MY_ALL_ADDRESS, "查询中...", 0, true);
		}
	}
	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.VISIBLE);
		tvTitle.setText("我的收货地址");
		tvRight.setText("新增");

		// Only whether this extra is present matters; its value is not read.
		String isSelect = getIntent().getStringExtra("mapkey");
		getData();	
		
		lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// menuPosition is set here before the user can pick a menu item, so
				// onContextItemSelected reads the row that was pressed.
				lv_list.showContextMenu();
				menuPosition=position;
				return true;
			}
		});
		lv_list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("操作");
				menu.add(0, 0, 0, "删除");
				menu.add(0, 1, 6, "设置为默认地址");
			}
		});
	if (isSelect != null) {
			// 选择地址后带结果返回
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					AddressLevel1 addres = (AddressLevel1) parent.getAdapter().getItem(position);
					Intent intent = new Intent();
					intent.putExtra("address", addres);
					// The caller receives result code 200012 with the chosen address in the
					// "address" extra; putExtra accepts AddressLevel1 only because it is
					// Serializable or Parcelable.
					MyRecAddressActivity.this.setResult(200012, intent);
					finish();		
				}
			});
		}
	}
	@Override
	// 长按Item显示菜单栏
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Item id 0 is the 删除 entry added in the context menu listener.
			deleteAddress(data.get(menuPosition).addressId);//删除地址
			break;
		
		case 1:
			if (arr.size()>0) {
				 arr.clear();
			}
			arr.add(data.get(menuPosition).addressId);
			// Request code 1 sends the reply to case 1 in OnHttpTaskComplete, which reloads the
			// list on success.
			doRequest(
					NetGetAddress.getParams(this, 1, arr, NetGetAddress.SETTING_ADDRESS),
					Constant.SETTING_DEFAULT_ADDRESS, null, 1, false);
			
			
			break;
		}
		return super.onContextItemSelected(item);
	}
	

	@Override
	public void OnHttpTaskComplete(String result, int code) {
		switch (code) {
		case 0:
			// Clearing only on page 1 lets later pages append, so a reload with pageNo 1 replaces
			// the whole list.
			if (pageNo == 1 && data.size() > 0) {
				data.clear();
			}
			AddressMore moreAddress = JsonUtils.parseObjectJSON(result,
					AddressMore.class);
			if (moreAddress.code == 200) {
				if (moreAddress.data.datas.size() > 0) {
					lv_list.setVisibility(View.VISIBLE);
					rl_not_data_view.setVisibility(View.GONE);
					data.addAll(moreAddress.data.datas);
					// The adapter is built once with data; later replies only notify it.
					if (adapter == null) {	
						adapter = new MyAddressAdapter(this, data,selectflag);
						lv_list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty reply on page 1 shows the empty view; on any later page it only
					// shows a toast.
					if (pageNo > 1) {
						ToastUtil.show(this, "没有更多数据");
					} else {
						lv_list.setVisibility(View.GONE);
						rl_not_data_view.setVisibility(View.VISIBLE);
					}
				}
			} else if (moreAddress.message.equals("会话失效")) {
				// A session-expired message sends the user to LoginActivity and closes this
				// screen.
				IntentUtil.jump(this, LoginActivity.class);
				finish();
			} else {
				// Any other failure keeps the current rows, refreshes them and shows the server's
				// message.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				ToastUtil.show(this, moreAddress.message);
			}
			break;
		case 1:
		try {
			JSONObject jb=new JSONObject(result);
			// On code 200, reset to page 1 and reload so the new default shows; other codes and
			// bad JSON leave the list unchanged.
			if (jb.getInt("code")==200) {
				pageNo = 1;
				getData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			break;
		}
	}
	@OnClick({ R.id.iv_left, R.id.tv_back, R.id.tv_right,R.id.tv_data_refresh }) 
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_right: 
			IntentUtil.jump(this,AddAddressActivity.class);
			break;
		case R.id.tv_data_refresh:
			getData();
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String connectionStatus) {
	}

	@Override
	public void OnHttpFailure(String connectionStatus) {
		ToastUtil.show(this, "加载失败");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(upbBroadCast);
	}

	class UpdateBroadCast extends BroadcastReceiver { 
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads from page 1 when another screen broadcasts that an address was deleted.
			if (intent.getAction().equals("com.soonbuy020.merchant.mobile.broadcastreceiverregister.detele_address")) {
				pageNo = 1;
				getData();
			}
		}
	}
	
	/**
	 * 删除收货地址
	 */
	public void deleteAddress(String addressId) {
		// The request body is a single form field "param" holding this JSON, with the user's token
		// and the address id.
		JSONObject jb = new JSONObject();
		UserInfo user = RootApp.getUserInfo(this); // 获取本地保存实体
		try {
			jb.put("fromChannel", "100005");
			jb.put("tokenid", user.getTokenid());
			jb.put("addressId", addressId);
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		RequestParams params = new RequestParams();
		params.put("param", jb.toString());
		
	    AsyncHttpClient myClient = new AsyncHttpClient();
		WebView webview = new WebView(this);  
		WebSettings settings = webview.getSettings();  
		// The WebView is created only to read the system user agent string, which the client then
		// sends.
		String ua = settings.getUserAgentString();
	    myClient.setUserAgent(ua);
		// 1000 * 15 gives a timeout of 15,000 ms, that is, 15 seconds.
		myClient.setTimeout(1000 * 15);
		myClient.post(Constant.DETELE_MY_ADDRESS, params, new TextHttpResponseHandler(){
          @Override
          public void onSuccess(int statusCode, Header[] headers, String result) {
        	  try {
        			JSONObject jb=new JSONObject(result);
        			// As with set-default, code 200 triggers a reload from page 1; any other code
        			// is ignored without a message.
        			if (jb.getInt("code")==200) {
        				pageNo = 1;
        				getData();
        			}
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
          }
          @Override
          public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) { 
        	  ToastUtil.show(MyRecAddressActivity.this, "删除失败");
          }
     });
	}
}
