/*
 * Shows a paged list of orders in a pull-to-refresh list, built from QUERY_UNDERWAY_ORDER
 * parameters and sent to ALL_ORDER through the base fragment's doRequest, with replies handled in
 * OnHttpTaskComplete as type 0. The refresh listener, the response handler and the failure handler
 * share pageNo and the data list: a pull-down resets to page 1, a pull-up advances the page, and a
 * failed request steps it back. A receiver registered in setView and unregistered in onDestroy
 * reloads page 1 when either the comment-update or the order-update action arrives. Depending on
 * connectivity and results, the layout switches between the list, a no-network panel and an empty
 * panel.
 */
package com.pelnevia.mobile.fragment;

import com.pelnevia.mobile.contant.Constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.AllOrderAdapter;
import com.pelnevia.mobile.entity.WaitPayDatas;
import com.pelnevia.mobile.entity.WaitPayResult;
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
import java.util.List;

public class UnderwayFragment extends RootFragment {

    /**
     * Bound by xUtils view injection from the layout inflated in setView, so these views can only
     * be used after that inflation; the three are toggled to show the list, the no-network panel
     * or the empty panel.
     */
    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView ptrListview;
    @ViewInject(R.id.rl_not_network)
    private RelativeLayout rlNOtNetView;
    @ViewInject(R.id.rl_not_data_view)
    private RelativeLayout rlNoDataView;
    private AllOrderAdapter adapter;
    private WaitPayResult waitPayResult;
    /**
     * One-based page requested by getData. The refresh listener and the broadcast receiver change
     * it, and OnHttpFailure steps it back.
     */
    private int pageNo = 1;
    /**
     * Extra request parameters. Every getData call clears and refills this list, so repeated loads
     * never accumulate entries.
     */
    private ArrayList<String> arr = new ArrayList<String>();
    /**
     * The adapter holds this same list instance, so adding rows and calling notifyDataSetChanged
     * is enough to redraw.
     */
    private List<WaitPayDatas> data = new ArrayList<WaitPayDatas>();

    private UpdateBroadCast upbBroadCast = new UpdateBroadCast();

    @Override
    public void setView() {
        setContentView(R.layout.wait_pick_layout);
        // Both update actions are registered, so a change to comments or to orders broadcast
        // elsewhere makes this list reload.
        IntentFilter finlter = new IntentFilter();
        finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_comment");
        finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_order");
        getActivity().registerReceiver(upbBroadCast, finlter);
    }

    public void getData() {
        // With no connection, no request is sent and the no-network panel replaces the list.
        if (!NetWorkUtil.checkNet(getActivity())) {
            ptrListview.setVisibility(View.GONE);
            rlNOtNetView.setVisibility(View.VISIBLE);
        } else {
            rlNOtNetView.setVisibility(View.GONE);
            if (arr.size() > 0) {
                arr.clear();
            }
            // The four codes travel as a single comma-joined element, and that one element is the
            // extra parameter.
            arr.add("1,2,3,6");
            // Type 0 is the value OnHttpTaskComplete switches on. Unlike the other order tabs,
            // this call passes loading text and true.
            doRequest(NetGetAddress
                            .getParams(getActivity(), pageNo, arr, NetGetAddress.QUERY_UNDERWAY_ORDER),
                    Constant.ALL_ORDER, "加载中...", 0, true);

        }

    }

    @Override
    public void initDatas() {
        // Loads the current page at once, then attaches the listener that drives later page
        // changes.
        getData();
        ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        UnitUtil.getLabel(getActivity()));
                // Do work to refresh the list here.
                if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // 下拉刷新
                    pageNo = 1;
                    getData();
                } else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // 加载更多
                    pageNo++;
                    getData();
                } else {
                    // Neither pull direction applies, so the indicator is reset without a request.
                    ptrListview.onRefreshComplete();
                }
            }

        });
    }

    @Override
    public void OnHttpTaskComplete(String result, int type) {
        switch (type) {
            case 0:
                // Stopped before parsing, so the refresh indicator ends whatever the server
                // answered.
                ptrListview.onRefreshComplete();
                // Only page 1 discards the held rows; other pages append. For example, after two
                // 10-row pages, a pull-down sets pageNo to 1, the 20 rows are cleared here and the
                // fresh page 1 rows are added below.
                if (pageNo == 1) {
                    if (data.size() > 0) {
                        data.clear();
                    }
                }
                waitPayResult = JsonUtils.parseObjectJSON(result,
                        WaitPayResult.class);
                if (waitPayResult.code == 200) {
                    if (waitPayResult.data.datas.size() > 0) {
                        data.addAll(waitPayResult.data.datas);
                        ptrListview.setVisibility(View.VISIBLE);
                        rlNoDataView.setVisibility(View.GONE);
                        // The adapter is created once with the shared list; later replies only
                        // notify it.
                        if (adapter == null) {
                            adapter = new AllOrderAdapter(getActivity(), data);
                            ptrListview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page past the first keeps the existing rows and only shows a
                        // toast. An empty first page swaps the list for the empty panel.
                        if (pageNo > 1) {
                            ToastUtil.show(getActivity(), "没有更多数据");
                        } else {
                            ptrListview.setVisibility(View.GONE);
                            rlNoDataView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Any code other than 200 leaves the list and panels unchanged and shows the
                    // server's message.
                    ToastUtil.show(getActivity(), waitPayResult.message);
                }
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
        ptrListview.onRefreshComplete();
        // Reverses a pull-up's increment so the next pull-up asks for the same page. A failed
        // request for page 3 leaves pageNo at 2; a failed page 1 stays at 1.
        if (pageNo > 1) {
            pageNo--;
        }
        ToastUtil.show(getActivity(), "加载失败");
    }

    /**
     * Reloads whatever page pageNo currently holds, without resetting it.
     */
    @OnClick({R.id.tv_data_refresh})
    public void onClick(View view) {
        getData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in setView, so the receiver is active for the fragment's whole
        // lifetime.
        getActivity().unregisterReceiver(upbBroadCast);
    }

    class UpdateBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_comment")
                    || intent.getAction().equals("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_order")) {
                // Restarting at page 1 makes the response handler clear the old rows instead of
                // appending to them.
                pageNo = 1;
                getData();
            }

        }

    }

}
