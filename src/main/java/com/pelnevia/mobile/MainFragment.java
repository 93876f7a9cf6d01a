/*
 * Main screen that hosts five tab fragments switched by the bottom radio group, and turns the back
 * key into a press-twice-to-exit gesture. initFragment builds the fragment list once and hands it,
 * the frame container id and the radio group to FragmentAdapter. firstime is the only state
 * carried from one back press to the next.
 */
package com.pelnevia.mobile;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.pelnevia.mobile.activity.ShopCartActivity;
import com.pelnevia.mobile.adapter.FragmentAdapter;
import com.pelnevia.mobile.fragment.HomePageFragment;
import com.pelnevia.mobile.fragment.MySetting;
import com.pelnevia.mobile.fragment.ShopFragment;
import com.pelnevia.mobile.fragment.knowledgeFragment;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends RootActivity {

	@ViewInject(R.id.rgHomePage)
	private RadioGroup rgHomePage;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
	 * the first press always show the hint.
	 */
	private  long firstime = 0;
	
	@Override
	public void setView() {
		setContentView(R.layout.fragment_main_view);
	}

	@Override
	public void initDatas() {
		initFragment();
	}
	private void initFragment(){
		try {
			List<Fragment> list = new ArrayList<Fragment>();
			list.add(0,new HomePageFragment());
			list.add(1,new ShopFragment());
			list.add(2,new knowledgeFragment());
			// It is added to a List<Fragment>, so this class is a Fragment despite its name.
			list.add(3,new ShopCartActivity());
			list.add(4,new MySetting());
			
			new FragmentAdapter(this, list,
					R.id.main_frame_layout, rgHomePage, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void MenuChange(int p){
		// RadioGroup.check expects the view id of a radio button, not a position in the fragment
		// list.
		rgHomePage.check(p);
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpFailure(String msg) {
		
	}
	/**
	 * 点击两次退出APP
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long secondtime=System.currentTimeMillis();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 // Example: the hint is shown at 10000 ms and the next press comes at 12000, a gap of
			 // 2000, so the app exits; a press at 14000 instead would show the hint again and
			 // restart the window.
			 if(secondtime - firstime >3000){
				 ToastUtil.show(this, getResources().getString(R.string.exit_app));
			     firstime = System.currentTimeMillis();
			     return true; 
			 }else{
				RootApp.getApp().exit();
			    }
			}
		return super.onKeyDown(keyCode, event);
	}
}
