/*
 * Lists the comments for one item at one score in a pull-to-refresh list, paged by pageNo. The
 * score and item id arrive through the fragment arguments and are read in setView. getData sends
 * them with the page as request type 0, and OnHttpTaskComplete merges each reply into the shared
 * list. OnHttpFailure steps pageNo back so that a failed pull-up can be retried.
 */
package com.pelnevia.mobile.fragment;

import com.pelnevia.mobile.contant.Constant;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.MoreCommentAdapter;
import com.pelnevia.mobile.entity.CommentLevel1;
import com.pelnevia.mobile.entity.MoreComment;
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

public class CommentsFragment extends RootFragment {

    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView ptrListview;
    @ViewInject(R.id.rl_not_network)
    private RelativeLayout rlNOtNetView;//网络错误
    @ViewInject(R.id.rl_not_data_view)
    private RelativeLayout rlNoDataView;//空视图
    /**
     * Rebuilt on every non-empty page and notified only when a page comes back empty.
     */
    private MoreCommentAdapter adapter;
    /**
     * Page index starting at 1; pull-up raises it, failure lowers it again, and pull-down resets
     * it.
     */
    private int pageNo = 1;
    /**
     * Reused as the parameter list for getParams; it is refilled on every request so the old
     * values never pile up.
     */
    private ArrayList<String> arr = new ArrayList<>();
    /**
     * Accumulates all pages loaded so far; a page-one reply clears it first.
     */
    private ArrayList<CommentLevel1> data = new ArrayList<>();
    private String mScore;
    private String mItemId;

    /**
     * The no-argument constructor is what Android uses when it recreates the fragment, and the
     * saved arguments are restored on that path.
     */
    public CommentsFragment() {
    }

    /**
     * Stores the values in the arguments Bundle rather than in fields, so they survive recreation
     * of the fragment.
     */
    public CommentsFragment(String score, String itemId) {
        Bundle arguments = new Bundle();
        arguments.putString("score", score);
        arguments.putString("itemId", itemId);
        setArguments(arguments);
    }

    @Override
    public void setView() {
        setContentView(R.layout.wait_pick_layout);
        // Needs arguments holding "score" and "itemId"; an instance built with the empty
        // constructor and given no arguments gets null from getArguments here.
        mScore = getArguments().getString("score");
        mItemId = getArguments().getString("itemId");
    }

    @Override
    public void initDatas() {
        // Requests page one before the listener is attached, so the list fills without a pull.
        getData();
        ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(getActivity()));
                // PULL_FROM_START resets to page 1; PULL_FROM_END moves forward, for example from
                // 1 to 2, before requesting; any other mode only ends the spinner.
                if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    pageNo = 1;
                    getData();
                } else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    pageNo++;
                    getData();
                }else {
                    ptrListview.onRefreshComplete();
                }
            }
        });
    }
    public void getData(){
        if(!NetWorkUtil.checkNet(getActivity())){
            ptrListview.setVisibility(View.GONE);
            rlNOtNetView.setVisibility(View.VISIBLE);
        }else {
            // The error view is hidden before the request, so a retry after a failed connection
            // clears it at once.
            rlNOtNetView.setVisibility(View.GONE);
            if (arr.size()>0){
                arr.clear();
            }
            // The list is sent as itemId first and score second, and it always holds exactly these
            // two entries.
            arr.add(mItemId);
            arr.add(mScore);
            doRequest(NetGetAddress.getParams(getActivity(),pageNo,arr,NetGetAddress.MORE_COMMENT_LIST),Constant.QUERY_SHOP_COMMENT,null,0,false);
        }
    }
    @Override
    public void OnHttpTaskComplete(String result, int type) {
        switch (type) {
            case 0:
                ptrListview.onRefreshComplete();
                // A page-one reply starts the list over so a refresh does not duplicate comments.
                if (pageNo == 1 && data.size() > 0) {
                    data.clear();
                }
                MoreComment moreComment = JsonUtils.parseObjectJSON(result,MoreComment.class);
                // Only code 200 counts as success; otherwise only the server message is shown.
                if (moreComment.code == 200) {
                    if (moreComment.data.datas.size() > 0) {
                        ptrListview.setVisibility(View.VISIBLE);
                        data.addAll(moreComment.data.datas);
                        // A new adapter over the whole accumulated list is created and set each
                        // time, so every page loaded so far is shown.
                        adapter = new MoreCommentAdapter(getActivity(), data);
                        ptrListview.setAdapter(adapter);
                    } else {
                        if (pageNo > 1) {
                            ToastUtil.show(getActivity(), "没有更多评论");
                        } else {
                            rlNoDataView.setVisibility(View.VISIBLE);
                            ptrListview.setVisibility(View.GONE);
                        }
                        // Notifying matters on an empty page-one reply: the list was just cleared,
                        // and the adapter must drop the old rows.
                        if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.show(getActivity(), moreComment.message);
                }
                break;
        }
    }
    @Override
    public void OnHttpNetWork(String msg) {

    }

    @Override
    public void OnHttpFailure(String msg) {
        ptrListview.onRefreshComplete();
        // Rolls back the pull-up increment so the same page is asked for next time; page 1 is
        // never decremented.
        if (pageNo > 1) {
            pageNo--;
        }
        ToastUtil.show(getActivity(), "加载失败");
    }

    /**
     * The title, the back button and a tap on the empty view all close the host activity; only the
     * network-error view retries the load.
     */
    @OnClick({R.id.rl_not_network_view, R.id.rl_not_data_view, R.id.rlTitle, R.id.bt_return})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rlTitle:
            case R.id.rl_not_data_view://数据为空返回
            case R.id.bt_return:
                getActivity().finish();
                break;
            case R.id.rl_not_network_view:
                getData();
                break;
        }
    }
}
