/*
 * Password change screen: the user enters the current password and the new one twice, and
 * checkInput validates them. The account from RootApp.getUserInfo is then sent with the old and
 * new passwords, and a 200 reply shows a toast and closes the screen. An eye icon switches the two
 * new-password fields between plain and hidden text, and password_show tracks the current mode.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Change_password extends RootActivity {
	@ViewInject(R.id.et_old_password)
	private EditText et_old_password;
	@ViewInject(R.id.et_new_password)
	private EditText et_new_password;
	@ViewInject(R.id.et_register_ok_password)
	private EditText et_register_ok_password;
	@ViewInject(R.id.iv_plaintext_show)
	private ImageView iv_plaintext_show;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/**
	 * True while the new and confirmation fields show plain text; it flips on each tap of the eye
	 * icon.
	 */
	private boolean password_show=false;//密码明文
	private ArrayList<String> arr = new ArrayList<String>();
	@Override
	public void setView() {
		setContentView(R.layout.change_password_view);
	}

	@Override
	public void initDatas() {
		tv_title.setText("修改密码");
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			try {
				JSONObject jb_content = new JSONObject(result);
				if(jb_content.getInt("code")==200){
					ToastUtil.show(this, "修改成功");
					finish();
				}else{
					ToastUtil.show(this, jb_content.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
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
	@OnClick({R.id.iv_left,R.id.tv_right,R.id.tv_register_ok,R.id.iv_plaintext_show})
	public void Onclick(View view){
		switch (view.getId()) {
		case R.id.iv_left:
		// The back arrow and the right title button both just close the screen.
		case R.id.tv_right:
			finish();
			break;
		case R.id.tv_register_ok:
			UserInfo user = RootApp.getUserInfo(this);
			if (checkInput(et_old_password.getText().toString().trim(), et_new_password.getText().toString().trim(), et_register_ok_password.getText().toString().trim())) {
				if(arr.size()>0){
					arr.clear();
				}
				// Sent in order: account, old password, new password; the confirmation is checked
				// only here and never sent.
				arr.add(user.getAccount());
				arr.add(et_old_password.getText().toString().trim());
				arr.add(et_new_password.getText().toString().trim());
				doRequest(NetGetAddress.getParams(this,1,arr, NetGetAddress.SETTING_PASSWORD),Constant.SETTING_PASSWORD,"正在修改...", 0, true);
			}
			break;
		case R.id.iv_plaintext_show://明文密码显示与隐藏
			// Only the new and confirmation fields change; the current-password field is not
			// touched.
			if(!password_show){
				iv_plaintext_show.setImageResource(R.drawable.ico_register_password_show_down);
				password_show = true;
				et_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 设置输入框中的内容为可见状态
				et_register_ok_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 设置输入框中的内容为可见状态
			}else{
				iv_plaintext_show.setImageResource(R.drawable.ico_register_password_show_up);
				password_show=false;
				et_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置输入框中的内容为隐藏状态
				et_register_ok_password.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置输入框中的内容为隐藏状态
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 判断输入是否可以提交修改密码
	 */
	private boolean checkInput(String oldPwd, String setPwd, String verifyPwd) {
		boolean b = false;
		// Checks stop at the first failure and each shows a single toast; b stays false unless
		// every check passes.
		if (TextUtils.isEmpty(oldPwd)) {
			ToastUtil.show(this, "请当前密码");
		} else if (TextUtils.isEmpty(setPwd)) {
			ToastUtil.show(this, "请输入新密码");
		} else if (setPwd.length() < 6 || setPwd.length() > 20) {
			ToastUtil.show(this, "请输入6-20位字符");
		} else if (TextUtils.isEmpty(verifyPwd) || !verifyPwd.equals(setPwd)) {
			ToastUtil.show(this, "两次输入密码不一致");
		} else {
			b = true;
		}
		return b;
	}
}
