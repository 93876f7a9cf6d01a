/*
 * Fragment screen that inflates the shared pull-to-refresh list layout but sends no requests, so
 * its three HTTP callbacks are left empty and never change the view.
 */
package com.pelnevia.mobile.fragment;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.root.RootFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCommentFragment extends RootFragment {
    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView ptrListview;
    /**
     * Uses the same layout as the order fragments, so the injected list view binds to that
     * layout's ptr_listview.
     */
    @Override
    public void setView() {
        setContentView(R.layout.wait_pick_layout);
    }

    @Override
    public void initDatas() {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", "SampleUser");
            map.put("date", "2015-09-1"+i);
            map.put("content", "买，买，买！！！");
            list.add(map);
        }
    }

    /**
     * Stays empty because nothing in this fragment calls doRequest, so no result ever needs
     * handling.
     */
    @Override
    public void OnHttpTaskComplete(String result, int type) {

    }

    @Override
    public void OnHttpNetWork(String msg) {

    }

    @Override
    public void OnHttpFailure(String msg) {

    }
}
