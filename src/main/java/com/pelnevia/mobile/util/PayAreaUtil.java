/*
 * Builds a bottom PopupWindow with wheel pickers listing the names from a ShopPays list and tracks
 * the picked name as the wheels move. On confirm it hands that name to an OnItemAreaListener and
 * closes. The constructor inflates the views, fills the name array and then binds adapters and
 * listeners. showDialog also dims the host window and restores it when the popup is dismissed.
 */
package com.pelnevia.mobile.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.ShopPays;
import com.pelnevia.mobile.widget.ArrayWheelAdapter;
import com.pelnevia.mobile.widget.OnWheelChangedListener;
import com.pelnevia.mobile.widget.WheelView;

import java.util.List;

public class PayAreaUtil {

	private Context mContext;
	/**
	 * 当前WheelView省级、地市级、区县级
	 */
	private WheelView mViewProvince, mViewCity, mViewDistrict;

	/**
	 * 当前省级数组、当前地市级数组
	 */
	private String mProvinceDatas[], mCityDatas[];

	/**
	 * 当前省级、地市级、区县级选中的项
	 */
	private String mCurrProId, mCurrCitId, mCurrDisId;

	private Button btnConfirm, btnCancel;
	/**
	 * 当前省级、地市级、区县级的名称
	 */
	private String mCurrProName, mCurrCitName, mCurrDisName;

	private PopupWindow ppCamera;

	private OnItemAreaListener mOnItemListeners;

	/**
	 * Number of rows each wheel shows at once.
	 */
	private static final int itemNum = 9;

	private String address, addressname; // 区域地址

	/**
	 * arr must hold at least one entry, because confirming without moving the wheel falls back to
	 * the first name.
	 */
	public PayAreaUtil(Context mContext, List<ShopPays> arr) {
		mProvinceDatas = new String[arr.size()];
		this.mContext = mContext;
		init(mContext);
		for (int i = 0; i < arr.size(); i++) {
			mProvinceDatas[i] = arr.get(i).name;
		}
		// Runs after the loop so the province adapter is built over the filled names.
		initListerens();
	}

	/**
	 * 初始化选择视图和弹窗
	 */

	private void init(Context mContext) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.my_area_layout, null);
		mViewProvince = view.findViewById(R.id.id_province);
		mViewCity = view.findViewById(R.id.id_city);
		// The city wheel stays hidden, and mCityDatas is null unless assigned, so mCurrCitName
		// normally stays null.
		mViewCity.setVisibility(View.GONE);
		mViewDistrict = view.findViewById(R.id.id_district);

		btnConfirm = view.findViewById(R.id.btnConfirm);
		btnCancel = view.findViewById(R.id.btnCancel);
		

		ppCamera = new PopupWindow(mContext);
		ppCamera.setBackgroundDrawable(new BitmapDrawable());
		ppCamera.setTouchable(true);
		ppCamera.setOutsideTouchable(true);
		ppCamera.setContentView(view);
		ppCamera.setWidth(LayoutParams.MATCH_PARENT);
		ppCamera.setHeight(LayoutParams.WRAP_CONTENT);
		ppCamera.setAnimationStyle(R.style.popuStyle);

	}

	/**
	 * 记录当前选中的市
	 */
	private void updateAreas() {
		int cCurrent = mViewCity.getCurrentItem();
		try {
			if (mCityDatas != null) {
				mCurrCitName = mCityDatas[cCurrent];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 记录当前选中的省
	 */
	private void updateCities() {
		// Copies the name at the wheel's current index; an out-of-range index is caught and
		// printed, leaving the previous name in place.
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

		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				mProvinceDatas));
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				mCityDatas));

		mViewProvince.setVisibleItems(itemNum);
		mViewCity.setVisibleItems(itemNum);
		mViewDistrict.setVisibleItems(itemNum);

		// Each scroll of the province wheel refreshes mCurrProName, which confirm later reads.
		mViewProvince.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();

			}
		});

		mViewCity.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateAreas();

			}
		});

		btnConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// mCurrProName is set only after the province wheel changes, so with names A and B
				// an untouched wheel yields A and scrolling to index 1 yields B. The listener gets
				// null as its first argument and the name as the second. It must have been set
				// through setOnItemListeners beforehand.
				address = mCurrProName;
				addressname = mCurrCitName;
				if (address == null)
					address = mProvinceDatas[0];
				mOnItemListeners.updateArea(null, address);
				closeDialog();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeDialog();
			}
		});

	}

	public void showCameraDialog(View v) {
		if (ppCamera != null) {
			ppCamera.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			ppCamera.update();
		}
	}

	/**
	 * Unlike showCameraDialog, this makes the popup focusable and lowers the host window's alpha
	 * to 0.7. It also registers a listener that sets the alpha back to 1.0 on dismiss.
	 */
	public void showDialog(View v, Window window) {
		if (ppCamera != null) {
			LayoutParams lp = window.getAttributes();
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
			ppCamera.setOnDismissListener(new poponDismissListener(window));
		}
	}

	private void closeDialog() {

		// dismiss runs only while the popup is showing; if it throws, ppCamera is set to null and
		// both show methods then do nothing.
		try {
			if (ppCamera != null) {
				if (ppCamera.isShowing()) {
					ppCamera.dismiss();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			ppCamera = null;
		}

	}

	public void setOnItemListeners(OnItemAreaListener mOnItemListeners) {
		this.mOnItemListeners = mOnItemListeners;
	}

	public interface OnItemAreaListener {
		void updateArea(String province, String address);
	}

	/**
	 * Attached only by showDialog, so a popup shown only through showCameraDialog never touches
	 * the window alpha.
	 */
	class poponDismissListener implements OnDismissListener {
		Window window;

		public poponDismissListener(Window window) {
			this.window = window;
		}

		@Override
		public void onDismiss() {
			LayoutParams lp = window.getAttributes();
			lp.alpha = 1.0f;
			window.setAttributes(lp);
		}
	}

}
