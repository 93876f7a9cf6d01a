/*
 * Nearby-shop tab. On data init it turns the stored coordinates into a street address for the
 * header and requests the nearby shop list, which OnHttpTaskComplete shows in listView. Only page
 * 1 is ever requested, and each successful reply replaces the list adapter. The search icon only
 * shows a toast, and the sort button opens ClassifyActivity.
 */
package com.pelnevia.mobile.fragment;

import com.pelnevia.mobile.contant.Constant;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.ClassifyActivity;
import com.pelnevia.mobile.adapter.GoodsTypeAdapter;
import com.pelnevia.mobile.entity.NearbyShopResult;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.root.RootFragment;
import com.pelnevia.mobile.util.CustomListView;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ShopFragment extends RootFragment {


    @Override
    public void setView() {
        setContentView(R.layout.shop_view);
    }

    public void getData() {

        // Without a network only a toast shows, and the list keeps what it already had.
        if (!NetWorkUtil.checkNet(getActivity())) {
            ToastUtil.show(getActivity(), "网络异常");
        } else {
            doRequest(NetGetAddress.getParams(getActivity(), 1, null, NetGetAddress.QUERY_NEARBY_SHOP), Constant.QUERY_NEARBY_SHOP, "正在查询...", 0, true);
        }
    }


    @ViewInject(R.id.tv_home_location_address)
    private TextView tv_home_location_address;

    @ViewInject(R.id.iv_home_search)
    private ImageView iv_home_search;
    @ViewInject(R.id.btn_shop_sort)
    private Button btn_shop_sort;

    @ViewInject(R.id.goods_listview)
    private CustomListView listView;

    @Override
    public void initDatas() {
        // RootApp's list holds longitude at index 0 and latitude at index 1, so the two values are
        // swapped into updateWithNewLocation's (lat, lng) order. A null or empty list skips the
        // address lookup, but the shop request still runs.
        if (RootApp.getLongitudeLatitude() != null && RootApp.getLongitudeLatitude().size() > 0) {
            updateWithNewLocation(Double.parseDouble(RootApp.getLongitudeLatitude().get(1)), Double.parseDouble(RootApp.getLongitudeLatitude().get(0)));
        }
        getData();
    }

    @Override
    public void OnHttpTaskComplete(String resultString, int requestType) {
        switch (requestType) {
            case 0:
                NearbyShopResult nearby = JsonUtils.parseObjectJSON(resultString, NearbyShopResult.class);
                // A new GoodsTypeAdapter is built from each reply, so the list shows only the
                // latest response. A non-200 code shows the server message and leaves the list
                // unchanged.
                if (nearby.code == 200) {
                    GoodsTypeAdapter mAdpater = new GoodsTypeAdapter(getActivity(), nearby.data.datas);
                    listView.setAdapter(mAdpater);
                    mAdpater.notifyDataSetChanged();
                } else {
                    ToastUtil.show(getActivity(), nearby.message);
                }
                break;
        }
    }

    @Override
    public void OnHttpNetWork(String msg) {

    }

    @Override
    public void OnHttpFailure(String errorString) {

    }

    @OnClick({R.id.iv_home_search, R.id.btn_shop_sort})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_search:
                ToastUtil.show(getActivity(), "查询地址");
                break;
            case R.id.btn_shop_sort:
                IntentUtil.jump(getActivity(), ClassifyActivity.class);
                break;
        }
    }

    /**
     * Asks the Geocoder for one result and shows its first address line plus the nearby suffix.
     * With no result or an IOException the default failure text is shown instead, still followed
     * by the suffix.
     */
    private void updateWithNewLocation(Double lat, Double lng) {
        String addressStr = "获取失败";
        if (lat != null) {
            Geocoder gc = new Geocoder(getActivity(), Locale.getDefault());
            try {
                List<Address> add = gc.getFromLocation(lat, lng, 1);
                StringBuilder sb = new StringBuilder();
                if (add.size() > 0) {
                    sb.append(add.get(0).getAddressLine(0));
                    addressStr = sb.toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        tv_home_location_address.setText(addressStr + "附近");

    }
}
