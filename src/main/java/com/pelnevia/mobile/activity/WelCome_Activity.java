/*
 * Shows a full-screen splash page and, three seconds after initDatas runs, opens MainFragment and
 * finishes itself through a main-thread Handler post. onDestroy removes that pending post, so
 * leaving early cancels the jump. Advertisement details are cached in a private SharedPreferences
 * file under three string keys; an HTTP result of type 0 with code 200 either stores the first
 * returned entry or clears the cache. A click on either ad image sets flag and schedules the same
 * jump on a java.util.Timer after 100 ms.
 */
package com.pelnevia.mobile.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.pelnevia.mobile.MainFragment;
import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.AdvertiseLevel1;
import com.pelnevia.mobile.entity.AdvertiseLevel3;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.util.JsonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类名：WelCome_Activity
 * 功能：欢迎页
 */

public class WelCome_Activity extends RootActivity  implements View.OnClickListener {

    /**
     * Preference file and keys for the cached ad's image path, type and target value; loadAdvData,
     * clearAdvData and writeAdvData all use these same names.
     */
    private static final String SHAREPER_ADV_NAME = "soonbuy.adv_data";
    private static final String SHAREPER_ADV_IMG = "adv.img";
    private static final String SHAREPER_ADV_TYPE = "adv.type";
    private static final String SHAREPER_ADV_VALUE = "adv.value";
    private static final String AD_START="9";
    private ImageView firstImage;// 第一张广告图片
    private Animation inAnimation;
    private ImageView secondImage;// 第二张广告图片
    private int runCount = 0;
    final Handler handler = new Handler();
    /**
     * Set to true by a click on either ad image; startTimer then lowers delay to 100 ms.
     */
    private Boolean flag = false;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Delay in milliseconds for the Timer path; once startTimer lowers it to 100, nothing in this
     * class sets it back.
     */
    private long delay = 3000;

    private AdvertiseLevel3 adData = null;


    /**
     * 设置全屏的欢迎页布局.
     */
    @Override
    public void setView() {
        // requestWindowFeature below must come before setContentView, because Android rejects
        // window features once content has been set.
        addSlidEvent=false;
        // 全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_view);
    }

    @Override
    public void initDatas() {
        init();
    }

    /**
     * 读取广告信息
     */
    private void loadAdvData() {
        // A missing key reads as an empty string, so after this call adData is non-null and none
        // of its three fields is null.
        SharedPreferences sp = getSharedPreferences(
                SHAREPER_ADV_NAME, MODE_PRIVATE);
        adData = new AdvertiseLevel3();
        adData.imgPathView = sp.getString(SHAREPER_ADV_IMG, "");
        adData.advertType = sp.getString(SHAREPER_ADV_TYPE, "");
        adData.advertValue = sp.getString(SHAREPER_ADV_VALUE, "");
    }

    /**
     * 清空广告信息
     */
    private void clearAdvData() {
        SharedPreferences sp = getSharedPreferences(
                SHAREPER_ADV_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Clearing writes empty strings rather than removing keys, so a later loadAdvData reads ""
        // for each field.
        edit.putString(SHAREPER_ADV_IMG, "");
        edit.putString(SHAREPER_ADV_TYPE, "");
        edit.putString(SHAREPER_ADV_VALUE, "");
        edit.commit();
    }

    /**
     * 存广告信息
     */
    private void writeAdvData(AdvertiseLevel3 adv) {
        SharedPreferences sp = getSharedPreferences(
                SHAREPER_ADV_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SHAREPER_ADV_IMG, adv.imgPathView);
        edit.putString(SHAREPER_ADV_TYPE, adv.advertType);
        edit.putString(SHAREPER_ADV_VALUE, adv.advertValue);
        edit.commit();
    }

    /**
     * The Runnable runs on the main thread after 3000 ms unless onDestroy removes it first.
     */
    private void init() {

        // 3秒后进入主页并关闭欢迎页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoMain();
                // Finishing here keeps the splash page off the back stack once the main page
                // opens.
                WelCome_Activity.this.finish();
            }

        }, 3000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_first_img:
                flag = true;
                // A cancelled java.util.Timer cannot be scheduled again, so stopTimer nulls both
                // fields and startTimer builds a fresh Timer and task.
                stopTimer();
                startTimer();
                break;
            case R.id.second_img:
                flag = true;
                stopTimer();
                startTimer();
                break;
        }
    }

    /**
     * Creates the Timer and task only when their fields are null; the task runs on the Timer's own
     * background thread, not the main thread.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (flag) {
                        IntentUtil.jump(WelCome_Activity.this,
                                MainFragment.class);
                        // Cancelling from inside the task stops further runs; the current run
                        // still finishes.
                        stopTimer();
                        if (adData != null
                                && adData.advertType.equals("01")) {
                        } else if (adData != null
                                && adData.advertType.equals("02")) {
                        } else if (adData != null
                                && adData.advertType.equals("05")) {
                        }
                    } else {
                        IntentUtil.jump(WelCome_Activity.this,
                                MainFragment.class);
                        stopTimer();
                    }
                }
            };
        }
        // For example, a click sets flag to true, so delay becomes 100 and the jump fires about
        // 0.1 s later instead of after 3000 ms.
        if (flag) {
            delay = 100;
        }
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay);
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Makes both ad images unclickable, then re-enables them from a Timer thread after 1100 ms.
     */
    private void adCanClick() {
        firstImage.setClickable(false);
        secondImage.setClickable(false);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                firstImage.setClickable(true);
                secondImage.setClickable(true);
            }
        }, 1100);

    }

    @Override
    public void OnHttpTaskComplete(String result, int type) {
        switch (type) {
            case 0:
                try {
                    // Any exception, including a parse failure or a missing data field, is caught
                    // below, which leaves adData and the cache unchanged.
                    AdvertiseLevel1 Advertise_result = JsonUtils.parseObjectJSON(result, AdvertiseLevel1.class);
                    if (Advertise_result.code == 200) {
                        if (Advertise_result.data.datas.size() > 0) {
                            // Only the first entry is kept; with three ads returned, only the one
                            // at index 0 is cached.
                            adData = Advertise_result.data.datas.get(0);
                            writeAdvData(adData);
                        } else {
                            adData = null;
                            clearAdvData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void OnHttpNetWork(String msg) {

    }

    @Override
    public void OnHttpFailure(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, including the 3-second jump
        // posted by init.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * The delayed Runnable in init calls this before it finishes the activity.
     */
    protected void gotoMain() {
        IntentUtil.jump(this, MainFragment.class);
    }
}
