/*
 * Shows the user's collected shops in a paged pull-to-refresh list and lets them select and
 * bulk-remove entries. getData checks the network and asks for page pageNum through doRequest, and
 * OnHttpTaskComplete parses the reply into shopList. That one list is shared by the adapter, the
 * select-all box, the delete button and the broadcast receiver, so each change to it is followed
 * by notifyDataSetChanged. Broadcasts from the host move all rows into or out of edit mode.
 * deleteCollection posts the selected collection ids with its own HTTP client and drops the
 * selected rows once the server answers code 200.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.ShopActivity;
import com.pelnevia.mobile.adapter.ShopCollectAdapter;
import com.pelnevia.mobile.entity.ShopInfo;
import com.pelnevia.mobile.entity.ShopListResult;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.root.RootFragment;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCollectFragment extends RootFragment {
    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView ptrListview;
    /**
     * 1-based page that getData requests. A pull sets it, and a failed load-more sets it back.
     */
    private int pageNum = 1;
    ShopCollectAdapter adapter;
    @ViewInject(R.id.chx_all)
    private CheckBox chx_all;
    @ViewInject(R.id.rl_collect)
    private RelativeLayout rlCollect;
    @ViewInject(R.id.tv_total_detele)
    private TextView tv_total_detele;
    @ViewInject(R.id.ll_count)
    private LinearLayout llCount;
    /**
     * Backing list handed to the adapter by reference. Once the adapter exists the list is cleared
     * and refilled in place rather than replaced, so the adapter keeps seeing the current rows.
     */
    private List<ShopInfo> shopList = new ArrayList<>();
    /**
     * Host activity captured in setView; used for toasts, the user lookup and the WebView built in
     * deleteCollection.
     */
    private Activity context;
    @ViewInject(R.id.rl_not_network)
    private RelativeLayout rl_not_network;
    @ViewInject(R.id.rl_not_data_view)
    private RelativeLayout rl_not_data_view;

    private ShopListResult shopResult;
    @Override
    public void setView() {
        setContentView(R.layout.mycollect_layout);
        IntentFilter finlter = new IntentFilter();
        finlter.addAction("com.soonbuy.broadcastreceiverregister.shopfinish");
        finlter.addAction("com.soonbuy.broadcastreceiverregister.shopedite");
        // Unregistered in onDestroyView. broad is declared further down, but field initialisers
        // run at construction, so it is already set when this runs.
        getActivity().registerReceiver(broad, finlter);
        context = getActivity();
    }

    public void getData() {
        if (!NetWorkUtil.checkNet(getActivity())) {
            rl_not_network.setVisibility(View.VISIBLE);
            ptrListview.setVisibility(View.GONE);
        } else {
            rl_not_network.setVisibility(View.GONE);
            // The 0 passed here is the request type that OnHttpTaskComplete switches on.
            doRequest(NetGetAddress.getParams(context, pageNum, null, -1), Constant.GET_COLLECT_SHOP, "加载中...", 0, true);
        }
    }

    @Override
    public void initDatas() {
        // Starts with nothing selected, the count bar hidden and an empty list before the first
        // request.
        chx_all.setChecked(false);
        llCount.setVisibility(View.GONE);
        shopList = new ArrayList<>();
        getData();

        // The request is asynchronous, so the adapter is bound here before any reply comes back;
        // OnHttpTaskComplete still creates one if it finds none.
        adapter = new ShopCollectAdapter(getActivity(), shopList);
        ptrListview.setAdapter(adapter);
        ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the end loads the next page and any other pull restarts at page 1.
                // For example, on page 2 a pull up asks for 3 and a pull down asks for 1, and a
                // page-1 reply clears the list first.
                pageNum = ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END ? pageNum + 1 : 1;
                getData();
            }
        });

        chx_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all sets or clears isSelected on every loaded row, including rows from
                // earlier pages; the delete button reads these flags later.
                if (isChecked) {
                    Iterator<ShopInfo> iterator = shopList.iterator();
                    while (iterator.hasNext()) {
                        ShopInfo shop = iterator.next();
                        shop.isSelected = true;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Iterator<ShopInfo> iterator = shopList.iterator();
                    while (iterator.hasNext()) {
                        ShopInfo shop = iterator.next();
                        shop.isSelected = false;
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
        ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the parent's adapter so that position matches the adapter
                // the list view really uses; a null item opens nothing.
                ShopInfo info = (ShopInfo) parent.getAdapter().getItem(position);
                if (info != null) {
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    intent.putExtra("shopId", info.getShopId());
                    startActivity(intent);
                }
            }
        });
    }

    @OnClick({R.id.tv_back, R.id.tv_refresh, R.id.tv_data_refresh, R.id.tv_total_detele})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
            // Both the back button and the no-network view's refresh button close the host
            // activity instead of reloading.
            case R.id.tv_refresh:
                getActivity().finish();
                break;
            case R.id.tv_total_detele:
                String url = Constant.NOT_COLLECT_SHOP_DETAILS;

                // Joins the collection ids of the selected rows with commas and then strips the
                // trailing comma: ids 7 and 9 give "7,9," and then "7,9". With nothing selected
                // the string stays empty and no request is sent.
                StringBuffer ids = new StringBuffer();
                for (ShopInfo info : shopList) {
                    if (info.isSelected == true) {
                        ids.append(info.getCollectionId() + ",");
                    }
                }
                String idstr = ids.toString();
                if (idstr.length() > 0) {
                    idstr = idstr.substring(0, idstr.length() - 1);
                    deleteCollection(idstr, url);
                }
                break;
            case R.id.tv_data_refresh:
                // Retry from the error view reloads the current pageNum.
                getData();
                break;
            default:

                break;
        }
    }

    /**
     * Posts one form field, param, holding JSON with the channel, the user's token and the
     * comma-separated ids. This request does not go through doRequest, so OnHttpTaskComplete plays
     * no part; the handler below deals with the reply.
     */
    public void deleteCollection(String cid, String url) {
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
        // A throwaway WebView supplies the system web user agent, so this request sends the same
        // User-Agent string a web view would.
        WebSettings settings = new WebView(context).getSettings();
        String ua = settings.getUserAgentString();
        myClient.setUserAgent(ua);
        // 15000 ms, so the request fails once connecting or reading stalls for 15 seconds.
        myClient.setTimeout(15000);
        myClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                System.out.println("返回数据：" + result);
                try {
                    JSONObject jb = new JSONObject(result);
                    if (jb.getInt("code") == 200) {
                        // Selected rows are gathered first and then removed in one removeAll call,
                        // because removing them inside the for-each over shopList would throw
                        // ConcurrentModificationException. Rows are dropped locally only after
                        // code 200, and the list is not reloaded from the server.
                        List<ShopInfo> moveList = new ArrayList<>();
                        for (ShopInfo info : shopList) {
                            if (info.isSelected == true) {
                                moveList.add(info);
                            }
                        }
                        shopList.removeAll(moveList);
                        adapter.notifyDataSetChanged();

                    } else {
                        ToastUtil.show(context, "操作失败:" + jb.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    private UpBroadCast broad = new UpBroadCast();

    @Override
    public void OnHttpTaskComplete(String resultString, int requestType) {
        switch (requestType) {
            case 0:
                // The spinner stops first, so it ends whatever the reply contains.
                ptrListview.onRefreshComplete();
                // Page 1 means a fresh load or a pull-down, so the old rows are dropped before the
                // new page is added; later pages are appended.
                if (pageNum == 1) {
                    if (shopList.size() > 0) {
                        shopList.clear();
                    }
                }
                shopResult = JsonUtils.parseObjectJSON(resultString, ShopListResult.class);
                if (shopResult.getCode() == 200) {
                    if (shopResult.getData().getDatas().size() > 0) {
                        ptrListview.setVisibility(View.VISIBLE);
                        rl_not_data_view.setVisibility(View.GONE);
                        shopList.addAll(shopResult.getData().getDatas());
                        if (adapter == null) {
                            adapter = new ShopCollectAdapter(context, shopList);
                            ptrListview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty later page means the end of the list was reached, so only a
                        // toast shows. An empty first page swaps the list for the no-data view.
                        if (pageNum > 1) {
                            ToastUtil.show(context, getResources().getString(R.string.no_datas));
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
                    ToastUtil.show(context, shopResult.message);
                }
                break;
        }
    }

    @Override
    public void OnHttpNetWork(String msg) {

    }

    @Override
    public void OnHttpFailure(String errorString) {
        // Only a failed pull from the end undoes its increment, so the next pull up asks for the
        // same page again. For example, a failed request for page 3 puts pageNum back to 2, and
        // the next pull makes it 3 again.
        if (ptrListview.isRefreshing() && ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            pageNum = pageNum - 1;
        }
        ptrListview.onRefreshComplete();
        ToastUtil.show(context, "加载失败");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(broad);
    }

    class UpBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // shopfinish shows the rlCollect bar and puts every row in edit mode; shopedite hides
            // the bar and takes the rows out of edit mode. Only isEditor changes, so isSelected
            // choices survive a toggle.
            if (intent.getAction().equals("com.soonbuy.broadcastreceiverregister.shopfinish")) {
                rlCollect.setVisibility(View.VISIBLE);
                Iterator<ShopInfo> iterator = shopList.iterator();
                while (iterator.hasNext()) {
                    ShopInfo shop = iterator.next();
                    shop.isEditor = true;
                }
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("com.soonbuy.broadcastreceiverregister.shopedite")) {
                rlCollect.setVisibility(View.GONE);
                for (ShopInfo shop : shopList) {
                    shop.isEditor = false;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

}
