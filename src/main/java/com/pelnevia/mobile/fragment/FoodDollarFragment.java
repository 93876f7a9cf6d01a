/*
 * Lists the user's food-dollar vouchers of one type, given to the constructor, page by page.
 * getData puts that type as the only entry of arr and requests page pageNo. OnHttpTaskComplete
 * parses the reply as FoodDollarLevel1 and appends its datas to data, which DiscountAdapter shows
 * together with the type. A pull from the top reloads page 1, a pull from the bottom moves to the
 * next page, and a failure during a bottom pull steps pageNo back.
 */
package com.pelnevia.mobile.fragment;

import com.pelnevia.mobile.contant.Constant;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.DiscountAdapter;
import com.pelnevia.mobile.entity.FoodDollarLevel1;
import com.pelnevia.mobile.entity.VoucherLeve3;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootFragment;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.pelnevia.mobile.util.UnitUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class FoodDollarFragment extends RootFragment {

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	private DiscountAdapter adapter;
	@ViewInject(R.id.rl_not_data_view)
	private RelativeLayout rlNoDataView;
	@ViewInject(R.id.rl_not_network)
	private RelativeLayout rlNOtNetView;
	

	private int pageNo = 1;
	private ArrayList<String> arr = new ArrayList<String>();
	private ArrayList<VoucherLeve3> data = new ArrayList<VoucherLeve3>();
	/**
	 * Voucher type sent as the request parameter and passed to DiscountAdapter; it is set once in
	 * the constructor.
	 */
	private String mType;

	public FoodDollarFragment(String type) {
		super();
		this.mType = type;
	}

	@Override
	public void setView() {
		setContentView(R.layout.wait_pick_layout);

	}

	public void getData() {
		if (!NetWorkUtil.checkNet(getActivity())) {
			ptrListview.setVisibility(View.GONE);
			rlNOtNetView.setVisibility(View.VISIBLE);
		} else {
			// arr is reused across calls, so it is emptied first to keep mType as its only entry.
			if (arr.size() > 0) {
				arr.clear();
			}
			arr.add(mType);
			// Hides the no-network panel that an earlier offline attempt may have shown.
			rlNOtNetView.setVisibility(View.GONE);
			// The 0 here is the type that OnHttpTaskComplete handles in case 0.
			doRequest(NetGetAddress.getParams(getActivity(), pageNo, arr, NetGetAddress.QUREY_MYFOODDLLAR),
					Constant.QUERY_MYFOODDOLLAR, "加载中...", 0, true);
		}
	}

	@Override
	public void initDatas() {
		getData();
		ptrListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								UnitUtil.getLabel(getActivity()));
						if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							pageNo=1;
							getData();

						} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							pageNo=pageNo+1;
							getData();
						} else {
							ptrListview.onRefreshComplete();
						}

					}
				});
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			ptrListview.onRefreshComplete();
			// Page 1 replaces earlier rows, while later pages keep them so that new vouchers are
			// appended.
			if (pageNo == 1 && data.size() > 0) {
				data.clear();
			}
			FoodDollarLevel1 fooddollar = JsonUtils.parseObjectJSON(result,
					FoodDollarLevel1.class);

			if (fooddollar.code == 200) {	
				if (fooddollar.data.datas.size() > 0) {
					ptrListview.setVisibility(View.VISIBLE);
					rlNoDataView.setVisibility(View.GONE);
					data.addAll(fooddollar.data.datas);
					// A new adapter over the whole accumulated list is set on every non-empty
					// page, so the rows from page 1 onward are bound again each time.
					adapter = new DiscountAdapter(getActivity(), data,mType);
					ptrListview.setAdapter(adapter);
				} else {
					// An empty later page only reports that there is no more data, and an empty
					// page 1 shows the no-data panel. In both cases an existing adapter is
					// refreshed so it reflects any rows cleared above.
					if (pageNo > 1) {
						ToastUtil.show(getActivity(), "没有更多数据");
					} else {
						rlNoDataView.setVisibility(View.VISIBLE);
						ptrListview.setVisibility(View.GONE);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				ToastUtil.show(getActivity(), fooddollar.message);
			}
			break;
		}

	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {
		// Only a failed bottom pull steps back: a failure while fetching page 3 resets pageNo to
		// 2, so the next pull retries 3. The check must run before onRefreshComplete ends the
		// refreshing state.
		if (ptrListview.isRefreshing() && ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pageNo=pageNo-1;
		}
		ptrListview.onRefreshComplete();
		ToastUtil.show(getActivity(), "加载失败");
	}
	

	@OnClick({R.id.tv_refresh, R.id.tv_back, R.id.tv_data_refresh})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_data_refresh:
			getData();
			break;
		case R.id.tv_refresh:
		case R.id.tv_back:
			getActivity().finish();
			break;
		}

	}

}
