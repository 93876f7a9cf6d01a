/*
 * Lists the user's collected goods and shops in two fragments, switched by a radio group through
 * FragmentAdapter, with an edit button in the title bar. The button flips isCheck and sends a
 * broadcast whose action depends on crtIndex, so the action chosen always belongs to the tab that
 * is shown. Switching tabs first resets edit mode on the tab being left, then records the new
 * index and swaps the text colours of the two radio buttons.
 */
package com.pelnevia.mobile.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.FragmentAdapter;
import com.pelnevia.mobile.fragment.GoodCollectFragment;
import com.pelnevia.mobile.fragment.ShopCollectFragment;
import com.pelnevia.mobile.root.RootActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 *
 */
public class MyCollectActivity extends RootActivity {
	
	/**
	 * Action sent for the shop tab when its edit mode ends. The goods tab uses its own literal
	 * action strings in onClick and initCheck.
	 */
	public final static String SHOP_EDITE = "com.soonbuy.broadcastreceiverregister.shopedite";
	public final static String SHOP_FINISH = "com.soonbuy.broadcastreceiverregister.shopfinish";
	@ViewInject(R.id.rg_goods_intro)
	private RadioGroup rgGoodsIntro;
	
	@ViewInject(R.id.tv_right)
	private TextView tvRight;
	/**
	 * True while the button reads 编辑, false while it reads 完成.
	 */
	private Boolean isCheck = true;
	
	private Intent intent;
	
	@ViewInject(R.id.rbHotest)
	private RadioButton rbHotest;
	@ViewInject(R.id.rbNewest)
	private RadioButton rbNewest;
	/**
	 * Index 0 is the goods fragment and 1 is the shop fragment, matching the order in which
	 * initFragment adds them.
	 */
	private int crtIndex = 0;//当前被选中选项卡的索引
	@Override
	public void setView() {
		setContentView(R.layout.my_collect);
	}

	@Override
	public void initDatas() {

		initFragment();
		tvRight.setVisibility(View.VISIBLE);//右上显示编辑
		tvRight.setText("编辑");//设置编辑
	}

	@Override
	public void OnHttpTaskComplete(String result, int code) {}
	@OnClick({R.id.iv_left,R.id.tv_right})
	public void onClick(View view){
		
		switch (view.getId()) {
		case R.id.iv_left://返回
			finish();
			break;
		case R.id.tv_right://编辑
			// From the 编辑 state a press shows 完成 and sends the finish action for the current tab;
			// the next press reverses both the label and the action.
			if (isCheck) {
				tvRight.setText("完成");
				isCheck = false;
				if (crtIndex == 0) {
					intent = new Intent("com.soonbuy.broadcastreceiverregister.finish");
				}else {
					intent = new Intent(SHOP_FINISH);
				}
				sendBroadcast(intent);
			}else {
				tvRight.setText("编辑");
				isCheck = true;
				if (crtIndex == 0) {
					intent = new Intent("com.soonbuy.broadcastreceiverregister.edite");
				}else {
					intent = new Intent(SHOP_EDITE);
				}
				sendBroadcast(intent);
			}
			break;
		}
	}
	
	/**
	 * Fragment切换时状态初始化
	 */
	private void initCheck(){
		// Acts only while edit mode is on, so repeated tab switches send no extra broadcasts.
		if (!isCheck) {
			tvRight.setText("编辑");
			isCheck = true;
			if (crtIndex == 0) {
				intent = new Intent("com.soonbuy.broadcastreceiverregister.edite");
			}else {
				intent = new Intent(SHOP_EDITE);
			}
			sendBroadcast(intent);
		}
	}
	
	private void initFragment() {
		try {
			List<Fragment> fragmentList = new ArrayList<Fragment>();// 创建fragment的集合
			/** 把fragment添加到集合中 */
			
			fragmentList.add(0, new GoodCollectFragment());
			fragmentList.add(1, new ShopCollectFragment());
			/** adapter来对fragment进行添加管理 */
			FragmentAdapter fragmentAdapter = new FragmentAdapter(
					this, fragmentList, R.id.fl_content,
					rgGoodsIntro, true);
			
			fragmentAdapter
					.setOnRgsExtraCheckedChangedListener(new FragmentAdapter.OnRgsExtraCheckedChangedListener() {
							@Override
							public void OnRgsExtraCheckedChanged(
									RadioGroup radioGroup, int checkedId,
									int index) {
								
								// Must run before crtIndex changes, because initCheck picks its
								// action from crtIndex and the reset must reach the tab being
								// left. For example, leaving tab 1 in the 完成 state sends
								// SHOP_EDITE, not the goods action.
								initCheck();
								crtIndex = index;
								if(index == 1){
									rbNewest.setTextColor(getResources().getColor(R.color.home_text_color));
									rbHotest.setTextColor(getResources().getColor(R.color.white));
									
								}else{
									rbNewest.setTextColor(getResources().getColor(R.color.white));
									rbHotest.setTextColor(getResources().getColor(R.color.home_text_color));
									
								}
							} 
					});
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public void OnHttpNetWork(String connectionStatus) {}

	@Override
	public void OnHttpFailure(String connectionStatus) {}

}
