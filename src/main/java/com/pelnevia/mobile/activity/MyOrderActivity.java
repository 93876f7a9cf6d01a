/*
 * Shows the user's orders in two tabs, in progress and completed, using a ViewPager and a
 * PagerSlidingTabStrip styled the same way as the comment screen. setView loads the layout and
 * caches the display metrics, which setTabsValue needs later during initDatas. The pager adapter
 * builds each tab's fragment at most once per activity instance and keeps it in a field.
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
import com.pelnevia.mobile.fragment.CompleteFragment;
import com.pelnevia.mobile.fragment.UnderwayFragment;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootFragment;
import com.pelnevia.mobile.util.PagerSlidingTabStrip;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的订单
 * 
 */
public class MyOrderActivity extends RootActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.vPager)
	private ViewPager vp_pager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip pt_tabs;
	private DisplayMetrics dm;

	/**
	 * Created lazily in getItem and reused on later calls; stays null until the pager first asks
	 * for position 0.
	 */
	private UnderwayFragment mUnderwayFragment;
	private CompleteFragment mCompleteFragment;

	@Override
	public void setView() {
		setContentView(R.layout.myorder_layout);
		dm = getResources().getDisplayMetrics();
	}

	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("我的订单");
		vp_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		pt_tabs.setViewPager(vp_pager, "0");
		setTabsValue();
	}

	@Override
	public void OnHttpTaskComplete(String result, int code) {
	}

	@OnClick({ R.id.iv_left })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	// 设置ViewPager的Tabbar属性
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
		// 设置Tab Indicator的颜色
		pt_tabs.setIndicatorColor(Color.parseColor("#f9972e"));
		// 设置选中Tab文字的颜色
		pt_tabs.setSelectedTextColor(Color.parseColor("#f9972e"));
		// 取消点击Tab时的背景色
		pt_tabs.setTabBackground(0);
	}

	// ViewPager适配器
	class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The array length is the page count, so adding a tab means adding a title here and a
		 * matching case in getItem.
		 */
		private final String[] titles = { "进行中", "已完成" };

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
			// Stays null for any position other than 0 or 1, and getCount keeps the pager from
			// asking for those.
			RootFragment fragment = null;
			switch (position) {
			case 0:
				// The null check makes a repeat call for the same position return the same
				// instance instead of a new one.
				if (mUnderwayFragment == null) { 
					mUnderwayFragment = new UnderwayFragment();
				}
				fragment = mUnderwayFragment;
				break;
			case 1:
				if (mCompleteFragment == null) { 
					mCompleteFragment = new CompleteFragment();
				}
				fragment = mCompleteFragment;
				break;
			}
			return fragment;
		}
	}

	@Override
	public void OnHttpNetWork(String connectionStatus) {
	}

	@Override
	public void OnHttpFailure(String connectionStatus) {
	}

}
