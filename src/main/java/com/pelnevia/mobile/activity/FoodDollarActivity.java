/*
 * Shows vouchers in two tabs, each a FoodDollarFragment built from one entry of arr. initDatas
 * fills arr, attaches MyPagerAdapter to the pager, then styles the tab strip with setTabsValue.
 * setTabsValue scales its dp and sp sizes through the display metrics read in setView. The network
 * callbacks do nothing here.
 */
package com.pelnevia.mobile.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.fragment.FoodDollarFragment;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.PagerSlidingTabStrip;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class FoodDollarActivity extends RootActivity {
	@ViewInject(R.id.vPager)
	private ViewPager vp_pager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip pt_tabs;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	private DisplayMetrics dm;
	/**
	 * Holds one argument per tab, indexed like titles. It must have at least as many entries as
	 * titles, or getItem would read past its end.
	 */
	private ArrayList<String> arr = new ArrayList<String>();
	@Override
	public void setView() {
		setContentView(R.layout.myorder_layout);
		dm = getResources().getDisplayMetrics();
	}

	@Override
	public void initDatas() {
		// Cleared first so that calling initDatas again still leaves exactly two entries.
		if (arr.size() > 0) {
			arr.clear();
		}
		arr.add("0");
		arr.add("2");
		tvTitle.setText("优惠劵");
		vp_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		pt_tabs.setViewPager(vp_pager, "0");
		setTabsValue();
	}

	class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "有效优惠劵", "无效优惠劵"};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
				return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is built on each call, and FragmentPagerAdapter only asks for one
			// when the fragment manager has none for that position. Position 0 gets "0" and
			// position 1 gets "2".
			return new FoodDollarFragment(arr.get(position));
		}
	}

	/**
	 * Sizes come from applyDimension using the metrics from setView. On a screen of density 2.0
	 * the 1 dp underline becomes 2 px and the 3 dp indicator becomes 6 px.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		pt_tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		pt_tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		pt_tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		pt_tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		// 设置Tab标题文字的大小
		pt_tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		pt_tabs.setIndicatorColor(Color.parseColor("#52B152"));
		// 设置选中Tab文字的颜色
		pt_tabs.setSelectedTextColor(Color.parseColor("#4eaf4e"));
		// 取消点击Tab时的背景色
		pt_tabs.setTabBackground(0);
	}

	@Override
	public void OnHttpTaskComplete(String result, int key) {

	}

	@Override
	public void OnHttpNetWork(String result) {

	}

	@Override
	public void OnHttpFailure(String result) {

	}

	@OnClick(R.id.iv_left)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
