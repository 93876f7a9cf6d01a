/*
 * Shows the user's browsing history as a paged pull-to-refresh list and lets the user delete
 * checked entries. getData requests one page with flag 0, and OnHttpTaskComplete either replaces
 * the rows (page 1) or appends to them. Flag 1 marks a finished delete and reloads from page 1.
 * pageNo is the shared cursor: pulling from the top resets it, pulling from the bottom advances
 * it, and a failed load-more steps it back. The title button toggles edit mode and the static
 * Constant.SHOW_CCBOX flag, then refreshes the adapter.
 */
package com.pelnevia.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.RecentlyAdapter;
import com.pelnevia.mobile.contant.Constant;
import com.pelnevia.mobile.entity.RecentlyLevel1;
import com.pelnevia.mobile.entity.RecentlyLevel3;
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

public class RecentlyList extends RootActivity {
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_login_register)
	private TextView tv_login_register;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;
	@ViewInject(R.id.rl_not_data_view)
	private RelativeLayout rl_not_data_view ;
	@ViewInject(R.id.rl_not_network)
	private RelativeLayout rl_not_network ;
	private RecentlyAdapter adapter;
	/**
	 * Page number, starting at 1, sent by getData.
	 */
	private int pageNo = 1;
	/**
	 * Parameter list shared by getData and the delete request; a delete puts its joined id string
	 * here.
	 */
	private ArrayList<String> arr = new ArrayList<String>();
	/**
	 * Backing list for the adapter. It is changed in place, so the adapter built on the first load
	 * sees new rows after notifyDataSetChanged.
	 */
	private ArrayList<RecentlyLevel3> data = new ArrayList<RecentlyLevel3>();
	/**
	 * Tracks which half of the two-tap edit cycle the title button is in.
	 */
	private boolean isEditing = false;
    
	@Override
	public void setView() {
		setContentView(R.layout.activity_recently_view);
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpTaskComplete(String result, int flag) {
		switch (flag) {
		case 0:
			lv_list.onRefreshComplete();
			// Page 1 replaces the earlier rows, so a refresh from the top does not duplicate them;
			// later pages append.
			if (pageNo ==1&&data.size()>0) {
				data.clear();
			}
			RecentlyLevel1 recently = JsonUtils.parseObjectJSON(result,
					RecentlyLevel1.class);
			if (recently.code == 200) {
				if (recently.data.datas.size() > 0) {
					data.addAll(recently.data.datas);
					rl_not_data_view.setVisibility(View.GONE);
					lv_list.setVisibility(View.VISIBLE);
					if (adapter == null) {
						adapter = new RecentlyAdapter(RecentlyList.this,
								data);
						lv_list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty later page only shows a toast and keeps the rows already loaded; an
					// empty first page swaps the list for the empty view.
					if (pageNo > 1) {
						ToastUtil.show(RecentlyList.this, "没有更多数据");
					}else{
						rl_not_data_view.setVisibility(View.VISIBLE);
						lv_list.setVisibility(View.GONE);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				ToastUtil.show(RecentlyList.this, recently.message);
			}
			break;
		case 1:
			try {
				JSONObject jb_content = new JSONObject(result);
				if (jb_content.getInt("code") == 200) {
					pageNo = 1;
					getData();
				}else{
					ToastUtil.show(RecentlyList.this, jb_content.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}

	}

	@Override
	public void initDatas() {
		tv_content.setText("浏览记录");
		tv_login_register.setText("编辑");
		// Reset on entry because the flag is static and is left true by an unfinished edit.
		Constant.SHOW_CCBOX = false;
		tv_login_register.setVisibility(View.VISIBLE);
		getData();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecentlyList.this,
						GoodDetailActivity.class);
				// The pull-to-refresh list puts its header at position 0, so the first row arrives
				// as position 1 and maps to data index 0.
				intent.putExtra("itemId", data.get(position-1).itemId);
				intent.putExtra("mark",1);
				startActivity(intent);
			}
		});
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(RecentlyList.this));
				if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNo = 1;
					getData();

				} else if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNo += 1;
					getData();
				} else {
					lv_list.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void OnHttpFailure(String msg) {
		// Only a failed load-more undoes its page increment, so the next pull from the end asks
		// for the same page again. For example, a failed request for page 3 drops pageNo back to
		// 2.
		if (lv_list.isRefreshing() && lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pageNo -= 1;
		}
		lv_list.onRefreshComplete();
		ToastUtil.show(RecentlyList.this, "加载失败");
	}
	@OnClick({ R.id.bt_return,R.id.tv_refresh,R.id.rlTitle ,R.id.tv_back ,R.id.tv_login_register})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_refresh:
			pageNo = 1;
			getData();
			break;
		case R.id.tv_back:
		case R.id.rlTitle:
		case R.id.bt_return:
			finish();
			break;
		case R.id.tv_login_register:
			// With no rows loaded there is nothing to edit, so the screen closes after the toast.
			if (data.size()>0) {
				StringBuffer sb = new StringBuffer();
				if (!isEditing) {
					isEditing = true;
					tv_login_register.setText("删除");
					Constant.SHOW_CCBOX = true;
					adapter.notifyDataSetChanged();
				}else{
					isEditing = false;
					tv_login_register.setText("编辑");
					Constant.SHOW_CCBOX = false;
					if (arr.size() > 0) {
						arr.clear();
					}
					// Checked rows are joined with commas and the trailing comma is cut off. For
					// example, items 12 and 40 give 12,40, which is sent as one list entry.
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).cck) {
							sb.append(data.get(i).itemId+",");
						}
					}
					// nothing checked: no ids to delete
					if (sb.length() > 0) {
						String item = sb.substring(0, sb.length() - 1);
						arr.add(item);
						doRequest(NetGetAddress.getParams(RecentlyList.this, 1, arr, NetGetAddress.DETELE_BROWSE_RECORD),
								Constant.DETELE_RECENTLY_LIST, "正在删除...", 1, true);
					}
				}
			}else{
				ToastUtil.show(RecentlyList.this, "没有可删除的数据");
				finish();
			}
			break;
		}
	}

	public void getData() {
		// Without a connection no request is made, and the no-network view replaces the list;
		// tv_refresh calls this again from page 1.
		boolean isConnected = NetWorkUtil.checkNet(RecentlyList.this);
		if (!isConnected) {
			rl_not_network.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		} else {
			rl_not_network.setVisibility(View.GONE);
			doRequest(NetGetAddress.getParams(RecentlyList.this, pageNo, arr,
					NetGetAddress.ON_PARAMS), Constant.RECENTLY_LIST, "查询中...", 0, true);
		}
	}
}
