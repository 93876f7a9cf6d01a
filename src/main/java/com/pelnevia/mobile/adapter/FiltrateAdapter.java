/*
 * Shows filter groups, one row per FiltrateLevel2, each row labelled with its group name. Tapping
 * a row opens a popup at the right edge that lists the group's FiltrateLevel3 options through
 * FiltrateContentAdapter. Choosing an option dismisses the popup, writes the option name into the
 * row's title and stores its code in one of the static fields Constant.brandcode,
 * Constant.priceScope or Constant.attr. Other code then reads the chosen filter from those fields.
 */
package com.pelnevia.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.contant.Constant;
import com.pelnevia.mobile.entity.FiltrateLevel2;
import com.pelnevia.mobile.entity.FiltrateLevel3;
import com.pelnevia.mobile.root.RootAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 筛选适配
 */

public class FiltrateAdapter extends RootAdapter<FiltrateLevel2> {
	/**
	 * Used only to size the popup from the display width.
	 */
	private WindowManager wm;
	private PopupWindow popup;
	private Activity mActivity;
	/**
	 * The popup is placed in this view's window.
	 */
	private PullToRefreshListView pull;

	public FiltrateAdapter(Context context, List<FiltrateLevel2> data, Activity mActivity, PullToRefreshListView pull,
			WindowManager wm) {
		super(context, data);
		this.mActivity = mActivity;
		this.pull = pull;
		this.wm = wm;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vesicant_choose_view, null);
			hodler.class_tv_title_name = convertView.findViewById(R.id.class_tv_title_name);
			hodler.tv_title_name = convertView.findViewById(R.id.tv_title_name);
			hodler.ll_load_data = convertView.findViewById(R.id.ll_load_data);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Every bind resets this label to the group name, so an option name written on selection
		// stays only until the row is bound again.
		hodler.class_tv_title_name.setText(getData().get(position).sname);
		hodler.tv_title_name.setText(getData().get(position).sname);
		// A final copy so the anonymous click listener can capture this row's holder.
		final ViewHodler hodler1 = hodler;
		hodler.ll_load_data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row position goes in as groupPosition, and the tapped row's title is the label that
				// receives the chosen option.
				showPopWindom(getData().get(position).conditions, hodler1.class_tv_title_name, position, getData()
						.get(position).sname);
			}
		});
		return convertView;
	}

	/**
	 * Each call builds a new popup and overwrites the popup field. Cancel and item clicks dismiss
	 * whichever popup was shown last.
	 */
	public void showPopWindom(final List<FiltrateLevel3> data, final TextView tv_sname, final int groupPosition,
			final String name) {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.selector_layout, null);
		ListView Filtrate_list = view.findViewById(R.id.Filtrate_list);
		TextView cancel = view.findViewById(R.id.iv_left_cancel);
		TextView tv_right = view.findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		popup = new PopupWindow(mActivity);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(view);
		popup.setFocusable(true);
		// Screen width in pixels minus 200, for example 1080 gives a popup 880 wide; the height
		// fills the parent.
		int width = wm.getDefaultDisplay().getWidth() - 200;
		popup.setWidth(width);
		popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setAnimationStyle(R.style.popuStyle);
		// Gravity.RIGHT with zero offsets puts the popup against the right edge of the anchor's
		// window.
		popup.showAtLocation(pull, Gravity.RIGHT, 0, 0);
		popup.update();
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		// A new option adapter is built for each popup from the tapped group's conditions.
		FiltrateContentAdapter adapter = new FiltrateContentAdapter(mActivity, data);
		Filtrate_list.setAdapter(adapter);
		Filtrate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				// tv_sname is the title label of the row that was tapped, captured when the popup
				// opened.
				tv_sname.setText(data.get(position).attrName);
				// The group name decides which static filter gets attrCode: "品牌" sets the brand
				// code and "价格" sets the price scope. For any other group, Constant.attr is
				// written as "svalue:attrCode" of that group, and isattr must parse as an int.
				if(name.equals("品牌")){
					Constant.brandcode = data.get(position).attrCode;
				}else if(name.equals("价格")){
					Constant.priceScope = data.get(position).attrCode;
				}else{
					if (Integer.parseInt(getData().get(groupPosition).isattr) == 1) {
						Constant.attr = getData().get(groupPosition).svalue + ":" + data.get(position).attrCode;
					} else {
						Constant.attr = getData().get(groupPosition).svalue + ":" + data.get(position).attrCode;

					}
				}
			}
		});
	}

	class ViewHodler {
		TextView tv_title_name, class_tv_title_name;
		LinearLayout ll_load_data;
	}
}
