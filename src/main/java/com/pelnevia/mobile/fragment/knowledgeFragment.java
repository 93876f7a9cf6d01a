/*
 * Builds a tabbed knowledge screen from one server request. setView inflates the layout and sets
 * the heading, and initDatas hides the title bar and, only if the network check passes, asks for
 * the knowledge categories as request type 0. OnHttpTaskComplete parses the reply, copies each
 * category into data and its name into title, then attaches a pager adapter and styles the tab
 * strip. The adapter reads both lists by position, so they must stay aligned index for index.
 */
package com.pelnevia.mobile.fragment;

import com.pelnevia.mobile.contant.Constant;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.knowledgeLeve2;
import com.pelnevia.mobile.entity.knowledgeLevel;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootFragment;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.PagerSlidingTabStrip;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class knowledgeFragment extends RootFragment {

    /**
     * Filled in setView and used by setTabsValue to turn dp and sp values into pixels, so setView
     * must run before any reply is handled.
     */
    private DisplayMetrics dm;
    @ViewInject(R.id.pager)
    private ViewPager vp_pager;
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip pt_tabs;
    @ViewInject(R.id.rlTitle)
    private RelativeLayout rl_brek;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    /**
     * data and title are parallel lists: title.get(i) is the name of data.get(i), and
     * MyPagerAdapter relies on that pairing.
     */
    private ArrayList<knowledgeLeve2> data = new ArrayList<>();
    private ArrayList<String> title = new ArrayList<>();
    @Override
    public void setView() {
        setContentView(R.layout.knowledge_view);
        tv_content.setText("知识库");
        dm = getResources().getDisplayMetrics();
    }

    @Override
    public void initDatas() {

        rl_brek.setVisibility(View.GONE);
        if (NetWorkUtil.checkNet(getActivity())) {
            // The 0 passed here is the type that OnHttpTaskComplete matches in case 0; the list
            // argument is null because the QUREY_knowledge_sort branch of getParams reads no list
            // entries.
            doRequest(NetGetAddress.getParams(getActivity(), 1,null, NetGetAddress.QUREY_knowledge_sort), Constant.QUREY_kNOWLEDGGE,null, 0, false);

        }

    }

    @Override
    public void OnHttpTaskComplete(String result, int type) {
        switch (type) {
            case 0:
                knowledgeLevel knowledgeLeve=JsonUtils.parseObjectJSON(result,knowledgeLevel.class);
                // Only code 200 counts as success; any other code shows the server's message
                // instead of building tabs.
                if (knowledgeLeve.code== 200){
                    if (knowledgeLeve.data.size()>0){
                        // Categories are appended to whatever the lists already hold; names are
                        // added in the same loop order so the two lists stay paired.
                        data.addAll(knowledgeLeve.data);
                        for (int i = 0; i <knowledgeLeve.data.size() ; i++) {
                            title.add(knowledgeLeve.data.get(i).name);
                        }
                        // The child fragment manager is used because the pages live inside this
                        // fragment rather than the activity.
                        vp_pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
                        pt_tabs.setViewPager(vp_pager,"0");

                        // Styling runs after the strip is bound to the pager.
                        setTabsValue();
                    }else ToastUtil.show(getActivity(),"没有数据");
                }else ToastUtil.show(getActivity(),knowledgeLeve.message);
                break;
        }
    }

    @Override
    public void OnHttpNetWork(String msg) {

    }

    @Override
    public void OnHttpFailure(String msg) {

    }
    /**
     * 设置 tab的属性
     */
    private void setTabsValue() {

        // 设置Tab是自动填充满屏幕的
        pt_tabs.setShouldExpand(true);
        // 设置Tab的分割线的颜色
        pt_tabs.setDividerColor(Color.TRANSPARENT);
        // 设置下划线的高度,传入的是dp
        pt_tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0f, dm));

        // 设置Tab Indicator的高度
        pt_tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, dm));

        // 设置Tab标题文字的大小 , 传入的是sp
        pt_tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16f, dm));

        // 设置Tab Indicator的颜色
        pt_tabs.setIndicatorColor(Color.parseColor("#FF7270"));

        // 设置正常和选中Tab文字的颜色
        pt_tabs.setTextColor(getResources().getColor(R.color.white));
        pt_tabs.setSelectedTextColor(getResources().getColor(R.color.white));

        // 设置Tab的背景色
        pt_tabs.setTabBackground(0);


    }


    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);

        }

        @Override
        public int getCount() {

            // The page count follows title, so pages and tab labels always match in number.
            return title.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new page fragment for the category at the same index as its tab
            // title.
            return new Fragment_Mamiknowledge(data.get(position));
        }
    }

}
