/*
 * Shows the order-detail screen for a sale return: setView sets the layout and initDatas sets the
 * visible title. All three network callbacks do nothing, so no server reply changes this screen.
 */
package com.pelnevia.mobile.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.root.RootActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleReturnDetailActivity extends RootActivity{
	@ViewInject(R.id.lst_sale_return) private ListView listview;
	private View footView;
	@ViewInject(R.id.tv_title)private TextView tvTitle;

	@Override
	public void setView() {
		setContentView(R.layout.sale_return_detail_layout);
	}

	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("订单详情");
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("stroe", "示例门店");
		list.add(map);
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		
	}

	@Override
	public void OnHttpFailure(String msg) {
		
	}

}
