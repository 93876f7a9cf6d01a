/*
 * Shows a bottom popup with three wheels for year, month and day and reports the confirmed date
 * through OnItemAreaListener. addData fills fixed lists, init builds the popup, and initListerens
 * binds each list to its wheel. It also adds changing listeners that copy the current item into
 * mCurrProName, mCurrCitName and mCurrDisName. On confirm, any field still null because its wheel
 * never moved falls back to the first entry of its list. The three values then go to the listener
 * in month, year, day order, and the popup closes.
 */
package com.pelnevia.mobile.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.widget.ArrayWheelAdapter;
import com.pelnevia.mobile.widget.OnWheelChangedListener;
import com.pelnevia.mobile.widget.WheelView;

public class TimeAreaUtil {
    private Context mContext;

    /**
     * Rows visible on each wheel at once.
     */
    private static final int itemNum = 9;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private Button btnCancel;
    private Button btnConfirm;
    private String[] mProvinceDatas;
    private String[] months;
    private String[] days;
    private String mCurrCitName;
    private String mCurrCitId;
    private String mCurrDisName;
    private String mCurrDisId;
    private String mCurrProName;
    private String mCurrProId;
    private String year;
    private String month;
    private String day;
    private PopupWindow ppCamera;

    /**
     * init and addData must both run before initListerens, which reads the wheels, buttons and
     * arrays they set up.
     */
    public TimeAreaUtil(Context context){
        this.mContext = context;
        init(context);
        addData();
        initListerens();
    }

    public void addData(){
        // Years run in index order from 1987 to 2015, 29 entries, so index i holds 1987 + i.
        mProvinceDatas = new String[29];
        mProvinceDatas[0] = "1987";
        mProvinceDatas[1] = "1988";
        mProvinceDatas[2] = "1989";
        mProvinceDatas[3] = "1990";
        mProvinceDatas[4] = "1991";
        mProvinceDatas[5] = "1992";
        mProvinceDatas[6] = "1993";
        mProvinceDatas[7] = "1994";
        mProvinceDatas[8] = "1995";
        mProvinceDatas[9] = "1996";
        mProvinceDatas[10] = "1997";
        mProvinceDatas[11] = "1998";
        mProvinceDatas[12] = "1999";
        mProvinceDatas[13] = "2000";
        mProvinceDatas[14] = "2001";
        mProvinceDatas[15] = "2002";
        mProvinceDatas[16] = "2003";
        mProvinceDatas[17] = "2004";
        mProvinceDatas[18] = "2005";
        mProvinceDatas[19] = "2006";
        mProvinceDatas[20] = "2007";
        mProvinceDatas[21] = "2008";
        mProvinceDatas[22] = "2009";
        mProvinceDatas[23] = "2010";
        mProvinceDatas[24] = "2011";
        mProvinceDatas[25] = "2012";
        mProvinceDatas[26] = "2013";
        mProvinceDatas[27] = "2014";
        mProvinceDatas[28] = "2015";

        // Two-digit month strings; index i holds month i + 1.
        months = new String[12];
        months[0] = "01";
        months[1] = "02";
        months[2] = "03";
        months[3] = "04";
        months[4] = "05";
        months[5] = "06";
        months[6] = "07";
        months[7] = "08";
        months[8] = "09";
        months[9] = "10";
        months[10] = "11";
        months[11] = "12";

        // The day list is fixed at 31 two-digit entries and does not change with the selected
        // month or year.
        days = new String[31];
        days[0] = "01";
        days[1] = "02";
        days[2] = "03";
        days[3] = "04";
        days[4] = "05";
        days[5] = "06";
        days[6] = "07";
        days[7] = "08";
        days[8] = "09";
        days[9] = "10";
        days[10] = "11";
        days[11] = "12";
        days[12] = "13";
        days[13] = "14";
        days[14] = "15";
        days[15] = "16";
        days[16] = "17";
        days[17] = "18";
        days[18] = "19";
        days[19] = "20";
        days[20] = "21";
        days[21] = "22";
        days[22] = "23";
        days[23] = "24";
        days[24] = "25";
        days[25] = "26";
        days[26] = "27";
        days[27] = "28";
        days[28] = "29";
        days[29] = "30";
        days[30] = "31";

    }

    private void init(Context context){
        // Inflated without a parent because it becomes the popup's content view.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.my_time_layout,null);
        mViewProvince = view.findViewById(R.id.id_province);
        mViewCity = view.findViewById(R.id.id_city);
        mViewDistrict = view.findViewById(R.id.id_district);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnCancel = view.findViewById(R.id.btnCancel);

        // Full-width, content-height popup that accepts touches outside its content and uses the
        // popuStyle animation.
        ppCamera = new PopupWindow(context);
        ppCamera.setBackgroundDrawable(new BitmapDrawable());
        ppCamera.setTouchable(true);
        ppCamera.setOutsideTouchable(true);
        ppCamera.setContentView(view);
        ppCamera.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ppCamera.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ppCamera.setAnimationStyle(R.style.popuStyle);

    }

    /**
     * 记录月份WheelView当前选中的项
     */
    private void updateAreas() {
        // Runs on each month wheel change and stores the two-digit month; the catch absorbs an
        // index outside the 12 entries.
        int pCurrent = mViewCity.getCurrentItem();
        try {
            if (months != null) {
                mCurrCitName = months[pCurrent];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void data() {
        // Runs on each day wheel change and stores the two-digit day; mCurrDisName stays null
        // until this wheel first moves.
        int pCurrent = mViewDistrict.getCurrentItem();
        try {
            if (days != null) {
                mCurrDisName = days[pCurrent];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 记录年份WheelView当前选中的项
     */
    private void updateCities() {
        // Runs on each year wheel change; mCurrProName stays null until this wheel first moves,
        // which confirm relies on to choose its default.
        int pCurrent = mViewProvince.getCurrentItem();
        try {
            if (mProvinceDatas != null) {
                mCurrProName = mProvinceDatas[pCurrent];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private OnItemAreaListener mOnItemListeners;

    private void initListerens() {

        // Each adapter keeps the array reference it gets here, so addData must have filled the
        // arrays before this point.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                mProvinceDatas));

        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                months));

        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                days));

        mViewProvince.setVisibleItems(itemNum);
        mViewCity.setVisibleItems(itemNum);
        mViewDistrict.setVisibleItems(itemNum);
        mViewProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
            }
        });

        mViewCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateAreas();
            }
        });

        mViewDistrict.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                data();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the user moves only the year wheel, to index 3. year is "1990", month
                // and day are null and become "01", and the listener gets ("01", "1990", "01").
                year = mCurrProName;
                month = mCurrCitName;
                day = mCurrDisName;

                if (year == null){
                    year = mProvinceDatas[0];
                }
                if (month == null){
                    month = months[0];
                }
                if (day == null){
                    day = days[0];
                }
                // Argument order is month, year, day, as the interface declares; if
                // setOnItemListeners was never called, this throws a NullPointerException.
                mOnItemListeners.updateArea(month,year,day);
                closeDialog();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    public void showCameraDialog(View resource) {
        if (ppCamera != null) {
            ppCamera.showAtLocation(resource,
                    Gravity.BOTTOM , 0, 0);
            ppCamera.update();
        }
    }

    /**
     * Unlike showCameraDialog, this makes the popup focusable and sets keyboard resize before
     * showing it at the bottom.
     */
    public void showDialog(View resource, Window window) {
        if (ppCamera != null) {
            ppCamera.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            ppCamera.setBackgroundDrawable(new BitmapDrawable());
            ppCamera.setTouchable(true);
            ppCamera.setOutsideTouchable(true);
            ppCamera.setFocusable(true);
            ppCamera.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            ppCamera.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            ppCamera.showAtLocation(resource,
                    Gravity.BOTTOM , 0, 0);
            ppCamera.update();
        }
    }

    private void closeDialog() {
        try {
            // Dismisses only while showing, so repeated closes do nothing.
            if (ppCamera != null && ppCamera.isShowing()) {
                ppCamera.dismiss();
            }
        } catch (Exception e) {
            // Dropping the popup makes later show calls do nothing.
            e.printStackTrace();
            ppCamera = null;
        }
    }

    public void setOnItemListeners(OnItemAreaListener listener){
        this.mOnItemListeners=listener;
    }

    public interface OnItemAreaListener{
        /**
         * Receives the confirmed values as they appear in the lists: two-digit month and day and
         * four-digit year.
         */
        void updateArea(String month, String year, String day);
    }
}
