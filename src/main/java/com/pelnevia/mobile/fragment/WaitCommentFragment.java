/*
 * Lists orders fetched from GET_WAIT_COMMENT in a pull-to-refresh list, loading pages through
 * doRequest and receiving them in OnHttpTaskComplete as type 0. The refresh listener, the response
 * handler and the failure handler share pageNo and the data list. Page 1 replaces the rows, higher
 * pages append, and a failed pull-up steps pageNo back. A receiver registered in setView for the
 * comment-update action reloads from page 1, and onDestroy unregisters it. Three header buttons
 * close the hosting activity, while the data-refresh button retries the load.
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
import com.pelnevia.mobile.adapter.WaitCommentAdapter;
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

public class WaitCommentFragment extends RootFragment {

    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView ptrListview;
    @ViewInject(R.id.rl_not_network)
    private RelativeLayout rlNOtNetView;
    @ViewInject(R.id.rl_not_data_view)
    private RelativeLayout rlNoDataView;
    private WaitCommentAdapter adapter;
    /**
     * Next page to request. It starts at 1 and is the only varying request input besides the fixed
     * ON_PARAMS selector.
     */
    private int pageNo = 1;
    private ArrayList<String> arr = new ArrayList<String>();
    /**
     * Shared with WaitCommentAdapter by reference; changes made here followed by
     * notifyDataSetChanged keep the view in step.
     */
    private List<WaitPayDatas> data = new ArrayList<WaitPayDatas>();

    private UpdateBroadCast upbBroadCast = new UpdateBroadCast();

    @Override
    public void setView() {
        setContentView(R.layout.wait_pick_layout);
        // Only the comment-update action is registered, so order updates do not reload this tab.
        IntentFilter finlter = new IntentFilter();
        finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_comment");
        getActivity().registerReceiver(upbBroadCast, finlter);
    }

    public void getData() {
        if (!NetWorkUtil.checkNet(getActivity())) {
            ptrListview.setVisibility(View.GONE);
            rlNOtNetView.setVisibility(View.VISIBLE);
        } else {
            // Sends null extras and no loading text; the 0 is the type matched by case 0 below.
            doRequest(
                    NetGetAddress.getParams(getActivity(), pageNo, null,
                            NetGetAddress.ON_PARAMS), Constant.GET_WAIT_COMMENT, null, 0,
                    false);
        }

    }

    @Override
    public void initDatas() {
        // The first fetch runs before the listener exists, so page 1 loads without any gesture.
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
                    // Any mode other than pull-from-start or pull-from-end stops the indicator and
                    // skips the request.
                    ptrListview.onRefreshComplete();
                }
            }

        });
    }

    @Override
    public void OnHttpTaskComplete(String result, int type) {
        switch (type) {
            case 0:
                // Ends the pull indicator first, so it never keeps spinning after a reply.
                ptrListview.onRefreshComplete();
                // A page-1 reply replaces all rows. For example, after a broadcast resets pageNo,
                // the previously loaded pages are dropped here before the new rows are added.
                if (pageNo == 1) {
                    if (data.size() > 0) {
                        data.clear();
                    }
                }
                WaitPayResult waitPayResult = JsonUtils.parseObjectJSON(
                        result, WaitPayResult.class);
                if (waitPayResult.code == 200) {
                    // A 200 reply shows the request got through, so the no-network panel is
                    // hidden.
                    rlNOtNetView.setVisibility(View.GONE);
                    if (waitPayResult.data.datas.size() > 0) {
                        data.addAll(waitPayResult.data.datas);
                        ptrListview.setVisibility(View.VISIBLE);
                        rlNoDataView.setVisibility(View.GONE);
                        // The first non-empty reply creates and attaches the adapter; every later
                        // one only notifies it.
                        if (adapter == null) {
                            adapter = new WaitCommentAdapter(getActivity(), data);
                            ptrListview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Going past the last page keeps the current rows and shows a toast; an
                        // empty page 1 swaps the list for the empty panel.
                        if (pageNo > 1) {
                            ToastUtil.show(getActivity(), "没有更多数据");
                        } else {
                            ptrListview.setVisibility(View.GONE);
                            rlNoDataView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtil.show(getActivity(), waitPayResult.message);
                }

                break;

            default:
                break;
        }
    }

    @OnClick({R.id.tv_refresh, R.id.tv_back, R.id.tv_back_home,
            R.id.tv_data_refresh})
    public void onClick(View view) {
        switch (view.getId()) {
            // All three of these buttons close the hosting activity instead of changing the list.
            case R.id.tv_refresh:
            case R.id.tv_back:
            case R.id.tv_back_home:
                getActivity().finish();
                break;
            // Retries with the current pageNo, whatever page that is.
            case R.id.tv_data_refresh:
                getData();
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
        // Rolls back a pull-up's increment so the failed page is requested again next time; pageNo
        // never drops below 1.
        if (pageNo > 1) {
            pageNo--;
        }
        ToastUtil.show(getActivity(), "加载失败");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setView.
        getActivity().unregisterReceiver(upbBroadCast);
    }

    class UpdateBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_comment")) {
                // Returning to page 1 makes the reload replace stale rows.
                pageNo = 1;
                getData();
            }

        }

    }

}
