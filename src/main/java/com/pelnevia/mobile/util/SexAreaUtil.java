/*
 * Shows a bottom popup with three wheel pickers and reports the confirmed value through
 * OnItemAreaListener. Only the first wheel gets data, two fixed entries; the other two wheels get
 * the city and district arrays, which stay null. Each wheel's changing listener copies its current
 * item into a field. The confirm button reads the first wheel's field and falls back to the first
 * entry if that wheel never moved. It then passes the value to the listener and closes the popup,
 * so setOnItemListeners must be called before confirm is tapped.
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

public class SexAreaUtil{
    private Context mContext;

    /**
     * Number of rows each wheel shows at once.
     */
    private static final int itemNum = 9;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private Button btnCancel;
    private Button btnConfirm;
    private String[] mProvinceDatas;
    private String[] cityDatas;
    private String[] districtDatas;
    private String mCurrCitName;
    private String mCurrCitId;
    private String mCurrDisName;
    private String mCurrDisId;
    private String mCurrProName;
    private String mCurrProId;
    private String address;
    private String city;
    private String district;
    private PopupWindow ppCamera;

    /**
     * Order matters: init finds the wheels and buttons and addData fills the array before
     * initListerens binds adapters and click handlers to them.
     */
    public SexAreaUtil(Context context){
        this.mContext = context;
        init(context);
        addData();
        initListerens();
    }

    public void addData(){
        mProvinceDatas = new String[2];
        mProvinceDatas[0] = "女";
        mProvinceDatas[1] = "男";

    }

    private void init(Context context){
        // Inflated with no parent, because the layout becomes the popup's content view and not
        // part of an existing hierarchy.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sex_layout,null);
        mViewProvince = view.findViewById(R.id.id_province);
        mViewCity = view.findViewById(R.id.id_city);
        mViewDistrict = view.findViewById(R.id.id_district);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnCancel = view.findViewById(R.id.btnCancel);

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
     * 记录市WheelView当前选中的项
     */
    private void updateAreas() {
        // cityDatas is not assigned anywhere in this class, so the null check leaves mCurrCitName
        // unchanged; the catch absorbs an out-of-range index.
        int pCurrent = mViewCity.getCurrentItem();
        try {
            if (cityDatas != null) {
                mCurrCitName = cityDatas[pCurrent];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void data() {
        int pCurrent = mViewDistrict.getCurrentItem();
        try {
            if (districtDatas != null) {
                mCurrDisName = districtDatas[pCurrent];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 记录省WheelView当前选中的项
     */
    private void updateCities() {
        // Runs on each change of the first wheel, so mCurrProName holds the last selected entry;
        // it stays null until the wheel first moves.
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

        // Each adapter keeps the array reference it gets here, so assigning a new array to the
        // field later would not reach the wheel.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                mProvinceDatas));

        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                cityDatas));

        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                districtDatas));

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
                // Example: if the user never scrolls the first wheel, mCurrProName is null and
                // index 0 of mProvinceDatas is sent; after scrolling to index 1, the second entry
                // is sent.
                address = mCurrProName;
                if (address == null){
                    address = mProvinceDatas[0];
                }
                // Throws a NullPointerException if setOnItemListeners was never called.
                mOnItemListeners.updateArea(address);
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
            // Anchored to the bottom of the window that holds resource, with no offset.
            ppCamera.showAtLocation(resource,
                    Gravity.BOTTOM , 0, 0);
            ppCamera.update();
        }
    }

    /**
     * Like showCameraDialog, but first makes the popup focusable and sets it to resize for the
     * soft keyboard.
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
            // Dismisses only while showing, so a cancel after the popup has already closed does
            // nothing.
            if (ppCamera != null && ppCamera.isShowing()) {
                ppCamera.dismiss();
            }
        } catch (Exception e) {
            // After a failure the popup is dropped, so later show calls do nothing until a new
            // instance is built.
            e.printStackTrace();
            ppCamera = null;
        }
    }

    public void setOnItemListeners(OnItemAreaListener listener){
        this.mOnItemListeners=listener;
    }

    /**
     * Callback that receives the confirmed entry as text.
     */
    public interface OnItemAreaListener{
        void updateArea(String area);
    }
}
