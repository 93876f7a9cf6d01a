/*
 * Shows the message-centre list filled with ten identical local entries. No request is made, so
 * the HTTP callbacks stay empty, and the back button closes the screen.
 */
package com.pelnevia.mobile.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.MsgCenterAdapter;
import com.pelnevia.mobile.root.RootActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenterActivity extends RootActivity {

	@ViewInject(R.id.lst_msg_center)
	private ListView msgListview;
	
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	@Override
	public void setView() {
		setContentView(R.layout.msg_center_layout);
	}

	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("消息中心");
		// Each row is a map keyed title, state, content and time. The loop adds ten copies of the
		// same text, so the list always has exactly 10 rows.
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		for (int i = 0; i < 10; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "葡萄酒大牌季中上新，5折起！");
			map.put("state", "未阅读");
			map.put("content", "暑假最强档->1元秒杀！200元优惠券！尽在超级团购日！更多热门品牌团最高买199送188！速来围观");
			map.put("time", "7月15日 15:30");
			list.add(map);
		}
		// The adapter is set once here, and nothing in this class changes the list afterwards.
		MsgCenterAdapter adapter = new MsgCenterAdapter(this, list);
		msgListview.setAdapter(adapter);
	}

	@Override
	public void OnHttpTaskComplete(String result, int code) {}

	@OnClick({R.id.iv_left})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void OnHttpNetWork(String connectionStatus) {}

	@Override
	public void OnHttpFailure(String connectionStatus) {}

}
