/*
 * Shows a list of vouchers passed in through the intent and lets the user pick one. setView reads
 * the list, and initDatas either binds it to DiscountAdapter or shows the empty view. A tap
 * toggles the tapped voucher, clears every other one, closes the screen and broadcasts the updated
 * list under the "data" extra. The network callbacks do nothing here.
 */
package com.pelnevia.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.DiscountAdapter;
import com.pelnevia.mobile.entity.VoucherLeve3;
import com.pelnevia.mobile.root.RootActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class DiscountActivity extends RootActivity {
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView listview;
	@ViewInject(R.id.rl_not_data_view)
	private RelativeLayout rl_not_data_view;
	@ViewInject(R.id.rl_not_network)
	private RelativeLayout rl_not_network;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	private DiscountAdapter adapter;
	private ArrayList<VoucherLeve3> data = new ArrayList<VoucherLeve3>();

	@Override
	public void setView() {
		setContentView(R.layout.discount_layout);
		// initDatas reads this list, so setView must run first. A missing extra leaves data null,
		// which initDatas treats the same as an empty list.
		data = (ArrayList<VoucherLeve3>) getIntent().getSerializableExtra("data");
	}

	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("优惠券");
		if(null != data && data.size()>0){
			rl_not_data_view.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			adapter = new DiscountAdapter(this, data,"0");
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// the list header shifts positions by one
					for(int i=0;i<data.size();i++){
						// Position 3 maps to index 2, which is toggled while every other item is
						// set to false, so at most one voucher stays chosen. A tap on the header
						// at position 0 matches no index and clears them all.
						if(i == (position -1)){
							if(data.get(i).is_choose){
								data.get(i).setIs_choose(false);
							}else{
								data.get(i).setIs_choose(true);
							}
						}else{
							data.get(i).setIs_choose(false);
						}
					}
					adapter.notifyDataSetChanged();
					// The broadcast carries the same list the adapter shows, now holding the new
					// choice flags.
					finish();
					Intent intent = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_voucher");
					intent.putExtra("data", DiscountActivity.this.data);
					sendBroadcast(intent);
				}
			});
		}else{
			rl_not_data_view.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int key) {
		switch (key) {
		case 0:

			break;

		default:
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String result) {

	}

	@Override
	public void OnHttpFailure(String result) {

	}
	@OnClick({R.id.iv_left,R.id.tv_refresh})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.tv_refresh:
		case R.id.iv_left:
			// The back icon and the refresh label both just close the screen.
			finish();
			break;

		default:
			break;
		}
	}

}
