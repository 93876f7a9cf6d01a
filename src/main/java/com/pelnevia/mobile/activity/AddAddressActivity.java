/*
 * Form for adding a delivery address: contact, phone, a region line filled in from
 * ChooseAddressActivity, and a free-text detail line. The region arrives through a broadcast
 * receiver that is registered in setView and unregistered in onDestroy, so the two calls must stay
 * paired. Save validates the fields in order and sends them as an ordered list to the save-address
 * request. On code 200 it broadcasts the detele_address action before closing.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends RootActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_save)
	private Button btnSave;
	@ViewInject(R.id.et_contact)
	private EditText et_contact;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.tv_head_address)
	private TextView tv_head_address;
	@ViewInject(R.id.tv_address)
	private EditText tv_address;
	private ArrayList<String> arr = new ArrayList<String>();
	/**
	 * Created along with the activity, so the same instance is registered in setView and
	 * unregistered in onDestroy.
	 */
	private UpdateBroadCast upbBroadCast= new UpdateBroadCast();
    @Override
    public void setView() {
    	setContentView(R.layout.add_address);
    	IntentFilter finlter = new IntentFilter();
    	finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_address");
    	registerReceiver(upbBroadCast, finlter);
    }
	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		btnSave.setBackgroundResource(R.drawable.btn_login_selector);
		tvTitle.setText("新增收货地址");
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			try {
				JSONObject jb_content = new JSONObject(result);
				if(jb_content.getInt("code")==200){
					// Any receiver registered for this action is notified before this screen
					// finishes.
					Intent intent = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.detele_address");
					sendBroadcast(intent);
					finish();
				}else{
					ToastUtil.show(this, jb_content.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@OnClick({R.id.iv_left,R.id.btn_save,R.id.rl_choose_address})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_save:
			RootApp.setCloseKeyboard(AddAddressActivity.this);
			if(arr.size()>0){
				arr.clear();
			}
			// Checks run in order and stop at the first failure, so each tap shows at most one
			// toast.
			if(et_contact.getText().toString().trim()==null||et_contact.getText().toString().trim().equals("")){
				ToastUtil.show(this, "请输入联系人");
			}else if(et_phone.getText().toString().trim()==null||et_phone.getText().toString().trim().equals("")){
				ToastUtil.show(this, "请输入联系电话");
			}else if((tv_address.getText().toString().trim()==null||tv_address.getText().toString().trim().equals(""))&&(tv_head_address.getText().toString().trim()==null||tv_head_address.getText().toString().trim().equals(""))){
				ToastUtil.show(this, "请输入收货地址");
			}else{
				// The list carries no keys, so the values are told apart only by their order:
				// contact, phone, address.
				arr.add(et_contact.getText().toString().trim());
				arr.add(et_phone.getText().toString().trim());
				// Region and detail are joined with no separator: region "A" and detail "B" send
				// "AB", and a region alone sends just the region.
				arr.add(tv_head_address.getText().toString().trim()+tv_address.getText().toString().trim());
				doRequest(NetGetAddress.getParams(this, 1, arr, NetGetAddress.SAVE_NEW_ADDRESS),Constant.SAVE_MY_ADDRESS,"新增中...", 0, true);
			}
			break;
		case R.id.rl_choose_address:
			IntentUtil.jump(this, ChooseAddressActivity.class);
			break;
		default:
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
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(upbBroadCast);
	}
	 class UpdateBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the choose_address action is handled; the chosen region arrives in the "name"
			// extra.
			if(intent.getAction().equals("com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_address")){
				tv_head_address.setText(intent.getStringExtra("name"));
			}
		}
		
	}
}
