/*
 * Shows paged message lists in two tabs, shop messages ("02", the default) and notices ("01").
 * getData sends the current mtype and pageNo; OnHttpTaskComplete tag 0 merges a page into data,
 * the list behind the adapter, and tag 1 confirms a read mark and reloads page 1. Tab changes,
 * pull-to-refresh, the retry view and an incoming broadcast each set pageNo before requesting.
 * Tapping a row marks it read and opens order detail or message detail, depending on the tab.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.MessageCentre_Adapter;
import com.pelnevia.mobile.entity.MessageLevel1;
import com.pelnevia.mobile.entity.MessageLevel3;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.pelnevia.mobile.util.UnitUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCentre_Activity extends RootActivity {

	@ViewInject(R.id.rb_notice_plot)
	private RadioButton rb_notice_plot;

	@ViewInject(R.id.rb_shop_message)
	private RadioButton rb_shop_message;

	@ViewInject(R.id.rg_notice_title)
	private RadioGroup rg_title;

	@ViewInject(R.id.rl_not_data_view)
	private RelativeLayout rl_not_data;

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;

	/**
	 * Request parameters holding only the message type; cleared before each reuse.
	 */
	private ArrayList<String> arr = new ArrayList<String>();

	private MessageCentre_Adapter adapter;

	/**
	 * 1-based page for the next request; page 1 replaces data, higher pages append to it.
	 */
	private int pageNo = 1;

	private String mtype = "02";

	/**
	 * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged.
	 */
	private ArrayList<MessageLevel3> data = new ArrayList<MessageLevel3>();

	private UpBroadCast broad = new UpBroadCast();

	/**
	 * Holds only the tapped message id for the read request.
	 */
	private ArrayList<String> midArr = new ArrayList<String>();

	class UpBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.soonbuy.broadcastreceiverregister.message")) {
				// Reloads page 1 for the broadcast's "type" extra without changing mtype or the
				// checked tab, and with no loading text.
				if (arr.size() > 0) {
					arr.clear();
				}
				arr.add(intent.getStringExtra("type"));
				pageNo = 1;
				doRequest(
						NetGetAddress.getParams(MessageCentre_Activity.this,
								pageNo, arr, NetGetAddress.MY_MESSAGE_CENTRE),
						Constant.QUERY_MY_MESSAGE,
						"", 0, false);
			}
		}

	}

	@Override
	public void setView() {
		setContentView(R.layout.messagecentre_view);

		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.soonbuy.broadcastreceiverregister.message");
		this.registerReceiver(broad, finlter);
	}

	public void getData() {
		boolean isConnected = NetWorkUtil.checkNet(this);
		// Offline, the list is hidden and no request is sent.
		if (!isConnected) {
			lv_list.setVisibility(View.GONE);
		} else {
			if (arr.size() > 0) {
				arr.clear();
			}
			arr.add(mtype);
			doRequest(NetGetAddress.getParams(MessageCentre_Activity.this,
					pageNo, arr, NetGetAddress.MY_MESSAGE_CENTRE),
					Constant.QUERY_MY_MESSAGE,
					"加载中...", 0, true);
		}
	}

	@Override
	public void initDatas() {
		getData();

		rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_notice_plot:// 公告
					mtype = "01";
					pageNo = 1;
					rb_notice_plot
							.setTextColor(getResources().getColor(
									R.color.white));
					rb_shop_message.setTextColor(getResources().getColor(
							R.color.home_text_color));
					getData();
					break;
				case R.id.rb_shop_message:// 店铺消息
					mtype = "02";
					pageNo = 1;
					rb_shop_message
							.setTextColor(getResources().getColor(
									R.color.white));
					rb_notice_plot
							.setTextColor(getResources().getColor(
									R.color.home_text_color));
					getData();
					break;
				}
			}
		});

		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(MessageCentre_Activity.this));
				// Pulling from the top restarts at page 1, pulling from the bottom asks for the
				// next page, any other mode just stops the refresh indicator.
				if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNo = 1;
					getData();
				} else if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNo++;
					getData();
				} else {
					lv_list.onRefreshComplete();
				}
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position - 1 skips the header row the pull-to-refresh list puts at position 0,
				// so row 1 maps to data index 0; shop messages pass bid as the order id.
				if (mtype.equals("02")) {
					String oid = (data.get(position - 1).bid);
					String mid = data.get(position - 1).id;
					if (midArr.size() > 0) {
						midArr.clear();
					}
					midArr.add(mid);
					doRequest(
							NetGetAddress.getParams(
									MessageCentre_Activity.this, 1, midArr, NetGetAddress.MESSAGE_READ),
							Constant.MSG_READED,
							null, 1, false);
					Intent intent = new Intent(MessageCentre_Activity.this,
							OrderDetailActivity.class);
					intent.putExtra("orderId", oid);
					startActivity(intent);

				} else {
					String mId = data.get(position - 1).id;
					if (midArr.size() > 0) {
						midArr.clear();
					}
					midArr.add(mId);
					doRequest(
							NetGetAddress.getParams(
									MessageCentre_Activity.this, 1, midArr, NetGetAddress.MESSAGE_READ),
							Constant.MSG_READED,
							"", 1, false);
					Intent intent = new Intent(MessageCentre_Activity.this,
							MsgDetailActivity.class);
					intent.putExtra("content", data.get(position - 1).content);
					intent.putExtra("title", data.get(position - 1).title);
					intent.putExtra("time", data.get(position - 1).creatime);
					startActivity(intent);
				}
			}

		});

	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			lv_list.onRefreshComplete();
			// On page 1 the old rows are cleared before parsing, so a reload replaces the list
			// rather than appending.
			if (pageNo == 1) {
				if (data.size() > 0) {
					data.clear();
				}
			}
			MessageLevel1 message = JsonUtils.parseObjectJSON(result,
					MessageLevel1.class);
			if (message.code == 200) {
				if (message.data.datas.size() > 0) {
					lv_list.setVisibility(View.VISIBLE);
					rl_not_data.setVisibility(View.GONE);
					data.addAll(message.data.datas);
					// The adapter is created on the first non-empty page and only notified
					// afterwards.
					if (adapter == null) {
						adapter = new MessageCentre_Adapter(this, data);
						lv_list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty later page only shows a toast and keeps the rows; an empty page 1
					// shows the no-data view instead of the list.
					if (pageNo > 1) {
						ToastUtil.show(this, "没有更多数据");
					} else {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						rl_not_data.setVisibility(View.VISIBLE);
						lv_list.setVisibility(View.GONE);
					}
				}
			} else {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				ToastUtil.show(this, message.message);
			}
			break;
		case 1:
			try {
				JSONObject ja_message = new JSONObject(result);
				// A confirmed read mark reloads page 1 so the list reflects the new state.
				if (ja_message.getInt("code") == 200) {
					pageNo = 1;
					getData();
				}else{
					ToastUtil.show(this, ja_message.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void OnHttpFailure(String msg) {
		// A failed load-more undoes the page increment, e.g. 3 back to 2, so the next pull retries
		// the same page.
		if (lv_list.isRefreshing() && lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pageNo--;
		}
		lv_list.onRefreshComplete();
		ToastUtil.show(this, "加载失败");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broad);
	}

	@OnClick({ R.id.rl_not_data_view, R.id.rl_not_network_view,
			R.id.rlTitle, R.id.bt_return })
	public void onClick(View v) {
		switch (v.getId()) {
		// The no-data view, the title bar and the return button all close the screen; the
		// no-network view retries getData.
		case R.id.rl_not_data_view:
		case R.id.rlTitle:
		case R.id.bt_return:
			finish();
			break;
		case R.id.rl_not_network_view:
			getData();
			break;
		}

	}
	
	
}
