/*
 * Builds a bottom popup with two wheel pickers, one holding a single entry for today's month and
 * day and one holding an immediate option plus seventeen hourly slots. The constructor order
 * matters: init inflates the views and creates the popup, addData fills the arrays, and
 * initListerens then binds adapters to those arrays. The wheel listeners store the chosen strings,
 * and confirm falls back to each wheel's first entry before calling the registered listener and
 * dismissing. showDialog dims the host window, and poponDismissListener restores it when the popup
 * closes.
 */
package com.pelnevia.mobile.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.widget.ArrayWheelAdapter;
import com.pelnevia.mobile.widget.OnWheelChangedListener;
import com.pelnevia.mobile.widget.WheelView;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class UpdateAreaUtil {

	private PopupWindow ppCamera;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button btnConfirm, btnCancel;
	private OnItemAreaListener mOnItemListeners;
	private  String[] mProvinceDatas;
	private  String[] afternoon;
	private String mCurrProName;
	private String mCurrProId;
	private String mCurrCitName;
	private String mCurrCitId;
	private String mCurrDisName;
	private String mCurrDisId;
	/**
	 * Number of rows each wheel shows at once.
	 */
	private static final int itemNum = 9;
	private Context mContext;
	private String address;
	private String addressname;
	public interface OnItemAreaListener {
		void updateArea(String address, String addressname);
	}

	/**
	 * addData must run before initListerens, because the adapters are built from mProvinceDatas
	 * and afternoon.
	 */
	public UpdateAreaUtil(Context context) {
		mContext = context;
		init(context);
		addData();
		initListerens();

	}

	public void addData() {
		// Only the month and day are formatted, so the day wheel's label carries no year or time.
		SimpleDateFormat    formatter    =   new SimpleDateFormat    ("MM月dd日");       
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间       
		String    str    =    formatter.format(curDate);    
		// A one-element array, so the day wheel offers exactly one choice.
		mProvinceDatas = new String[1];
		mProvinceDatas[0] = "今天" + str;
		
		// Index 0 is the immediate option, and each index i from 1 to 17 starts at hour i + 6, so
		// index 3 gives "09:00-10:00" and index 17 gives "23:00-24:00".
		afternoon = new String[18];
		afternoon[0] = "立即配送";
		afternoon[1] = "07:00-08:00";
		afternoon[2] = "08:00-09:00";
		afternoon[3] = "09:00-10:00";
		afternoon[4] = "10:00-11:00";
		
		afternoon[5] = "11:00-12:00";
		afternoon[6] = "12:00-13:00";
		afternoon[7] = "13:00-14:00";
		afternoon[8] = "14:00-15:00";
		
		afternoon[9] = "15:00-16:00";
		afternoon[10] = "16:00-17:00";
		afternoon[11] = "17:00-18:00";
		afternoon[12] = "18:00-19:00";
		
		afternoon[13] = "19:00-20:00";
		afternoon[14] = "20:00-21:00";
		afternoon[15] = "21:00-22:00";
		afternoon[16] = "22:00-23:00";
		afternoon[17] = "23:00-24:00";
	}

	private void init(Context context) {
		// The root is inflated without a parent, so the popup's width and height are set
		// explicitly below.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.my_area_layout, null);
		mViewProvince = layout.findViewById(R.id.id_province);
		mViewCity = layout.findViewById(R.id.id_city);
		mViewDistrict = layout.findViewById(R.id.id_district);
		btnConfirm = layout.findViewById(R.id.btnConfirm);
		btnCancel = layout.findViewById(R.id.btnCancel);

		ppCamera = new PopupWindow(context);
		// A background drawable is set so that touches outside the popup can dismiss it.
		ppCamera.setBackgroundDrawable(new BitmapDrawable());
		ppCamera.setTouchable(true);
		ppCamera.setOutsideTouchable(true);
		ppCamera.setContentView(layout);
		ppCamera.setWidth(LayoutParams.MATCH_PARENT);
		ppCamera.setHeight(LayoutParams.WRAP_CONTENT);
		ppCamera.setAnimationStyle(R.style.popuStyle);

	}

	/**
	 * Copies the slot wheel's current index into mCurrCitName; an index outside the array is
	 * caught and printed, keeping the previous value.
	 */
	private void updateAreas() {
		int afternoon_number = mViewCity.getCurrentItem();
		try {
			if (afternoon != null) {
				mCurrCitName = afternoon[afternoon_number];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the day wheel's current index into mCurrProName in the same way.
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		try {
			if (mProvinceDatas != null) {
				mCurrProName = mProvinceDatas[pCurrent];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListerens() {
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mProvinceDatas));
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, afternoon));
		
		mViewProvince.setVisibleItems(itemNum);
		mViewCity.setVisibleItems(itemNum);
		mViewDistrict.setVisibleItems(itemNum);

		// These listeners fire only when a wheel moves, so if the user never scrolls, mCurrProName
		// and mCurrCitName stay null.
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

		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				address = mCurrProName;
				addressname = mCurrCitName;
				// Null fields mean the wheels were never moved, so the first entries, which match
				// the wheels' starting rows, are used instead.
				if(address == null){
					address = mProvinceDatas[0];
				}
				if(addressname == null){
					addressname = afternoon[0];
				}
				// The slot text goes first and the day label second; setOnItemListeners must have
				// been called before this runs.
				mOnItemListeners.updateArea(addressname, address);
				closeDialog();

			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();

			}
		});

	}

	/**
	 * Shows the popup at the bottom without dimming the window or making it focusable.
	 */
	public void showCameraDialog(View v) {
		if (ppCamera != null) {
			ppCamera.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			ppCamera.update();
		}
	}

	/**
	 * Reapplies the popup settings, makes it focusable so it receives key input, shows it, and
	 * then dims the host window to 0.7 alpha.
	 */
	public void showDialog(View v, Window window) {
		if (ppCamera != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			ppCamera.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			ppCamera.setBackgroundDrawable(new BitmapDrawable());
			ppCamera.setTouchable(true);
			ppCamera.setOutsideTouchable(true);
			ppCamera.setFocusable(true);
			ppCamera.setWidth(LayoutParams.MATCH_PARENT);
			ppCamera.setHeight(LayoutParams.WRAP_CONTENT);
			ppCamera.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			ppCamera.update();
			lp.alpha = 0.7f;
			window.setAttributes(lp);
			// The listener keeps the window so the alpha can be reset to 1 on dismiss.
			ppCamera.setOnDismissListener(new poponDismissListener(window));
		}
	}

	/**
	 * Dismissing triggers the dismiss listener when showDialog was used; if dismiss throws,
	 * ppCamera is set to null, and later show calls then do nothing.
	 */
	private void closeDialog() {
		try {
			if ((ppCamera != null) && ppCamera.isShowing()) {
				ppCamera.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ppCamera = null;
		}
	}

	public void setOnItemListeners(OnItemAreaListener onItemListeners) {
		mOnItemListeners = onItemListeners;
	}

	class poponDismissListener implements OnDismissListener {
		Window window;

		public poponDismissListener(Window window) {
			this.window = window;
		}

		@Override
		public void onDismiss() {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 1f;
			window.setAttributes(lp);

		}
	};

}
