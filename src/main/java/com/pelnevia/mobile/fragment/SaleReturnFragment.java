/*
 * Shows a return-order list built from fixed local rows; no request is made and the three HTTP
 * callbacks do nothing.
 */
package com.pelnevia.mobile.fragment;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.SaleReturnAdapter;
import com.pelnevia.mobile.root.RootFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleReturnFragment extends RootFragment {
    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView ptrListview;
    @Override
    public void setView() {
        setContentView(R.layout.wait_pick_layout);
    }

    @Override
    public void initDatas() {
        List<Map<String, String>> list = new ArrayList<>();
        // Builds ten identical rows, each a map with keys stroe and price holding a fixed store
        // name and an item-count-and-total line, and hands them straight to SaleReturnAdapter.
        for (int i = 0; i < 10; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("stroe", "印记咖啡馆");
            map.put("price", "共有2件商品,应付￥134.00");
            list.add(map);
        }
        SaleReturnAdapter adapter = new SaleReturnAdapter(getActivity(), list);
        ptrListview.setAdapter(adapter);
    }

    @Override
    public void OnHttpTaskComplete(String resultString, int requestType) {

    }

    @Override
    public void OnHttpNetWork(String msg) {

    }

    @Override
    public void OnHttpFailure(String errorString) {

    }

}
