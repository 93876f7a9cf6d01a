/*
 * Renders the account tab: a header shows either a login prompt or the signed-in user's nickname
 * and avatar, and entry rows open the account screens. isUserData re-reads the user from RootApp.
 * It runs on data init, on every resume and whenever the receiver hears a login or logout
 * broadcast, so the header follows sign-in changes made on other screens. The receiver is
 * registered in setView and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.pelnevia.mobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.LoginActivity;
import com.pelnevia.mobile.activity.MessageCentre_Activity;
import com.pelnevia.mobile.activity.MyCollectActivity;
import com.pelnevia.mobile.activity.MyOrderActivity;
import com.pelnevia.mobile.activity.MyRecAddressActivity;
import com.pelnevia.mobile.activity.MypropertyActivity;
import com.pelnevia.mobile.activity.PersonalActivity;
import com.pelnevia.mobile.activity.RecentlyList;
import com.pelnevia.mobile.activity.SettingActivity;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.root.RootFragment;
import com.pelnevia.mobile.util.BitmapUtil;
import com.pelnevia.mobile.util.CircleImageView;
import com.pelnevia.mobile.util.IntentUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MySetting extends RootFragment {

    @ViewInject(R.id.tv_login)
    private TextView v_login;
    @ViewInject(R.id.tv_nickName)
    private TextView tv_nickname;
    /**
     * Last user read from RootApp. Every check in this class reads it again first, so a value left
     * over from an earlier call never decides what is shown or opened.
     */
    private UserInfo user;
    @ViewInject(R.id.goods_iv_head)
    private CircleImageView iv_picture;
    @ViewInject(R.id.ll_head_pic)
    private LinearLayout ll_head;

    /**
     * Built once with the fragment so the same instance reaches both registerReceiver and
     * unregisterReceiver; Android can only unregister the exact instance it registered.
     */
    private UpBroadCast broad = new UpBroadCast();

    @Override
    public void setView() {
        setContentView(R.layout.mysetting_view);
        user = RootApp.getUserInfo(getActivity());
        IntentFilter finlter = new IntentFilter();
        finlter.addAction("com.soonbuy.broadcastreceiverregister.login_exit");
        finlter.addAction("com.soonbuy.broadcastreceiverregister.login_success");
        // Registered on the host activity; both actions lead only to a header refresh through
        // isUserData.
        getActivity().registerReceiver(broad, finlter);

    }

    /**
     * Toggles the header. A null user means signed out, so the login text shows and the avatar
     * block hides. Otherwise the reverse happens, and the nickname and avatar are filled from the
     * user. Every header refresh in this class goes through here.
     */
    public void isUserData() {
        user = RootApp.getUserInfo(getActivity());
        if (user != null) {
            v_login.setVisibility(View.GONE);
            ll_head.setVisibility(View.VISIBLE);
            tv_nickname.setText(user.getNickname());
            BitmapUtil.getIntance(getActivity()).display(iv_picture, user.getAvatarPath());
        } else {
            v_login.setVisibility(View.VISIBLE);
            ll_head.setVisibility(View.GONE);
        }
    }

    @Override
    public void initDatas() {
        isUserData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume because the login and profile screens opened from this tab
        // can change the stored user while the tab is paused.
        isUserData();
    }

    @Override
    public void OnHttpTaskComplete(String resultString, int requestType) {

    }

    @Override
    public void OnHttpFailure(String errorString) {

    }

    @Override
    public void OnHttpNetWork(String msg) {

    }

    class UpBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Logout and login success are handled the same way: in both cases the stored user is
            // read again and the header redrawn.
            if (intent.getAction().equals("com.soonbuy.broadcastreceiverregister.login_exit")) {
                isUserData();
            } else if (intent.getAction().equals("com.soonbuy.broadcastreceiverregister.login_success")) {
                isUserData();
            }
        }
    }

    /**
     * The message, order, address, Food_Dollar and collection entries need a signed-in user, and a
     * signed-out user is sent to LoginActivity instead. Login, profile, settings, the
     * Tweet_politeness row and the service phone open without that check.
     */
    @OnClick({R.id.tv_login, R.id.ll_head_pic, R.id.iv_mysetting_message, R.id.iv_mysetting_setting,
            R.id.rl_mysetting_all_order, R.id.rl_mysetting_address, R.id.rl_mysetting_Food_Dollar,
            R.id.rl_mysetting_mycollect, R.id.rl_mysetting_Tweet_politeness, R.id.rl_mysetting_service_phone})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                IntentUtil.jump(getActivity(), LoginActivity.class);
                break;
            case R.id.ll_head_pic://个人资料
                IntentUtil.jump(getActivity(), PersonalActivity.class);
                break;
            case R.id.iv_mysetting_message:
                user = RootApp.getUserInfo(getActivity());
                if (user == null) {
                    IntentUtil.jump(getActivity(), LoginActivity.class);
                } else {
                    IntentUtil.jump(getActivity(), MessageCentre_Activity.class);
                }
                break;
            case R.id.iv_mysetting_setting:
                IntentUtil.jump(getActivity(), SettingActivity.class);
                break;
            case R.id.rl_mysetting_all_order:
                user = RootApp.getUserInfo(getActivity());
                if (user == null) {
                    IntentUtil.jump(getActivity(), LoginActivity.class);
                } else {
                    IntentUtil.jump(getActivity(), MyOrderActivity.class);
                }
                break;
            case R.id.rl_mysetting_address:
                user = RootApp.getUserInfo(getActivity());
                if (user == null) {
                    IntentUtil.jump(getActivity(), LoginActivity.class);
                } else {
                    IntentUtil.jump(getActivity(), MyRecAddressActivity.class);
                }
                break;
            case R.id.rl_mysetting_Food_Dollar:
                user = RootApp.getUserInfo(getActivity());
                if (user == null) {
                    IntentUtil.jump(getActivity(), LoginActivity.class);
                } else {
                    IntentUtil.jump(getActivity(), MypropertyActivity.class);
                }
                break;
            case R.id.rl_mysetting_mycollect:
                user = RootApp.getUserInfo(getActivity());
                if (user == null) {
                    IntentUtil.jump(getActivity(), LoginActivity.class);
                } else {
                    IntentUtil.jump(getActivity(), MyCollectActivity.class);
                }
                break;
            case R.id.rl_mysetting_Tweet_politeness:
                IntentUtil.jump(getActivity(), RecentlyList.class);
                break;
            case R.id.rl_mysetting_service_phone:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call. NEW_TASK lets the dialer start in its own task.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setView, using the same broad instance.
        getActivity().unregisterReceiver(broad);
    }
}
