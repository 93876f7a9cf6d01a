/*
 * Edits an existing delivery address. setView reads the address id, name, phone and address text
 * from the intent, and initDatas puts the name, phone and address into the fields. The save button
 * validates the fields and sends them through NetGetAddress. When the reply's code is 200 a
 * broadcast is sent and the screen closes, and any other code shows the reply's message. The
 * address id is never shown; it only travels from the intent into the request.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends RootActivity {
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_save)
	private Button btnSave;
	@ViewInject(R.id.et_contact)
	private EditText et_contact;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.tv_address)
	private EditText tv_address;
	private String phoneNumber;
	private String userName;
	private String address;
	/**
	 * Reused for every save and holds the request values in a fixed order.
	 */
	private ArrayList<String> arr =  new ArrayList<String>();
	private String addressId;
	@Override
	public void setView() {
		setContentView(R.layout.add_address);
		// These extras are only used by initDatas and onClick, so setView must run before either.
		addressId = getIntent().getStringExtra("addressId");
		userName = getIntent().getStringExtra("name");
		phoneNumber = getIntent().getStringExtra("phonenumber");
		address = getIntent().getStringExtra("address");
	}

	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		btnSave.setBackgroundResource(R.drawable.btn_login_selector);
		tvTitle.setText("编辑收货地址");
		tv_address.setText(address);
		et_phone.setText(phoneNumber);
		et_contact.setText(userName);
	}

	@Override
	public void OnHttpTaskComplete(String result, int key) {
		switch (key) {
		case 0:
			try {
				JSONObject jb_content = new JSONObject(result);
				int code = jb_content.getInt("code");
				if (code == 200) {
					Intent intent = new Intent(
							"com.soonbuy020.merchant.mobile.broadcastreceiverregister.detele_address");
					sendBroadcast(intent);
					finish();
				} else {
					// A rejected save only shows the server's message, and the screen stays open
					// so the user can try again.
					ToastUtil.show(this, jb_content.getString("message"));
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON or has no code is only logged, and the screen is
				// left as it was.
				e.printStackTrace();
			}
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

	@OnClick({ R.id.iv_left, R.id.btn_save })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_save:
			RootApp.setCloseKeyboard(this);
			// Cleared first so that a second tap does not append to the values left from the last
			// one.
			if (arr.size() > 0) {
				arr.clear();
			}
			// The fields are checked in the order contact, phone, address, and only the first
			// empty one is reported.
			if (et_contact.getText().toString().trim() == null
					|| et_contact.getText().toString().trim().equals("")) {
				ToastUtil.show(this, "请输入联系人");
			}else if (et_phone.getText().toString().trim() == null
					|| et_phone.getText().toString().trim().equals("")) {
				ToastUtil.show(this, "请输入联系电话");
			} else if (tv_address.getText().toString().trim() == null
					|| tv_address.getText().toString().trim().equals("")) {
				ToastUtil.show(this, "请输入收货地址");
			} else {
				// The order is contact, phone, address, then addressId, as handed to
				// NetGetAddress.getParams. The 0 passed to doRequest matches the case 0 branch in
				// OnHttpTaskComplete that handles the reply.
				arr.add(et_contact.getText().toString().trim());
				arr.add(et_phone.getText().toString().trim());
				arr.add(tv_address.getText().toString().trim());
				arr.add(addressId);
				doRequest(NetGetAddress.getParams(this, 1, arr, NetGetAddress.SAVE_NEW_ADDRESS),
						Constant.SAVE_MY_ADDRESS, "新增中...", 0, true);
			}
			break;

		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
