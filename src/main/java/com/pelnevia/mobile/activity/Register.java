/*
 * Handles sign-up for a new account by phone number. Tapping the code button sends an SMS-code
 * request and starts a 60-second countdown, and the button's own text decides whether another
 * request is allowed. Tapping register runs checkInput and then sends phone, password, code and
 * referral code as one request. OnHttpTaskComplete tells the two replies apart by the type number
 * given to doRequest: 0 for the code and 1 for registration. A successful registration broadcasts
 * the phone number and closes the screen.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.ToastUtil;
import com.pelnevia.mobile.util.VerifyUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends RootActivity{
	
	@ViewInject(R.id.tv_tip) private TextView tvTip;  //提示
	@ViewInject(R.id.iv_plaintext_show) private ImageView iv_password_show; //明文显示
	@ViewInject(R.id.tv_time_number) private TextView tv_time;   //发送验证码
	@ViewInject(R.id.et_register_password) private EditText et_register_password;//密码
	@ViewInject(R.id.et_register_ok_password) private EditText et_register_ok_password;//确认密码
	@ViewInject(R.id.et_register_phone_number) private EditText et_register_phone_number;//手机号码
	
	@ViewInject(R.id.tv_right) private TextView tvRight;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.tv_register_ok) private TextView tvRegister;
	@ViewInject(R.id.et_register_code) private EditText etCode;// 验证码
	@ViewInject(R.id.et_recommand_code) private EditText recommandCode;
	@ViewInject(R.id.cb_regiset_deal) private CheckBox cb_regiset_deal;//协议

	/**
	 * Built in setView with 60000 ms total and 1000 ms ticks, so it exists before any click can
	 * start it.
	 */
	private TimeCount time;
	/**
	 * Tracks whether both password fields currently show plain text, so each tap flips them
	 * together.
	 */
	private boolean password_show=false;  //密文
	/**
	 * Mirrors the agreement checkbox through the listener in initDatas; it starts true, so
	 * validation passes unless the user unchecks the box.
	 */
	private boolean isCbox=true;
	/**
	 * Reused on every submit and cleared first, so an earlier attempt never leaves extra values
	 * behind.
	 */
	private ArrayList<String> param = new ArrayList<String>();

	@Override
	public void setView() {
		setContentView(R.layout.register_view);
		//验证码
		time=new TimeCount(60000, 1000);
	}

	@Override
	public void initDatas() {
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("登录");
		tv_title.setText("注册");
		cb_regiset_deal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isCbox=true;
				}else {
					isCbox=false;
				}
			}
		});
	}

	@Override
	public void OnHttpNetWork(String msg) {		
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			try {
				//获取短信
				JSONObject jb = new JSONObject(result);
				// On any code other than 200 the countdown is cancelled and the label restored, so
				// the check in Onclick lets the user ask for a new code at once.
				if (jb.getInt("code")==200) {
					ToastUtil.show(this, "发送成功");
				}else {
					ToastUtil.show(this, jb.getString("message"));
					time.cancel();
					tv_time.setText("获取动态密码");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				//注册成功
				JSONObject json = new JSONObject(result);
				if (json.getInt("code")==200) {
					ToastUtil.show(this, "注册成功！");
					// Other receivers get the registered phone under "number" before this screen
					// finishes.
					Intent intent=new Intent("com.soonbuy.broadcastreceiverregister.login_number");
					intent.putExtra("number", et_register_phone_number.getText().toString().trim());
					sendBroadcast(intent);
					finish();
				}else {
					ToastUtil.show(this, json.getString("message"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}	
	}

	@Override
	public void OnHttpFailure(String msg) {
	}
	
	@OnClick({R.id.iv_plaintext_show,R.id.tv_register_ok,R.id.iv_left,R.id.tv_right,R.id.tv_time_number})
	public void Onclick(View view){
		switch (view.getId()) {
		case R.id.iv_plaintext_show:
			//改变显示框
			//替换图标
			if(!password_show){
				iv_password_show.setImageResource(R.drawable.ico_register_password_show_down);
				password_show=true;
				et_register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				et_register_ok_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else {
				iv_password_show.setImageResource(R.drawable.ico_register_password_show_up);
				password_show=false;
				et_register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				et_register_ok_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.tv_register_ok:
			//注册
			//判断是否有空
			//判断数目
			//填写注册信息,请求服务器
			if (checkInput(et_register_phone_number.getText().toString().trim(),
					etCode.getText().toString().trim(),
					et_register_password.getText().toString().trim(),
					et_register_ok_password.getText().toString().trim())) {
				// The order added here is the order getMoreParams receives: phone, password, SMS
				// code, referral code. The referral code is never validated and may be empty.
				if (param.size()>0) {
					param.clear();
				}
				param.add(et_register_phone_number.getText().toString().trim());
				param.add(et_register_password.getText().toString().trim());
				param.add(etCode.getText().toString().trim());
				param.add(recommandCode.getText().toString().trim());
				// Type 1 sends the reply to case 1 of OnHttpTaskComplete.
				doRequest(NetGetAddress.getMoreParams(param, NetGetAddress.REGISTER), Constant.GET_REGISTER, "注册中...", 1, true);
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
				finish();
				break;
		case R.id.tv_time_number:
			//获取动态密码
			//得到本次短信的密码，提示重新发送
			if (tv_time.getText().toString().trim().contains("获取动态密码")) {	
				if (TextUtils.isEmpty(et_register_phone_number.getText().toString().trim())) {
					ToastUtil.show(this, "请输入手机号码");
					et_register_phone_number.requestFocus();
					return;
				}
				// The timer starts before the reply arrives, and case 0 cancels it if the server
				// rejects the send.
				time.start();//开始计时
				String phone=et_register_phone_number.getText().toString().trim();
				doRequest(NetGetAddress.getOneParams(NetGetAddress.REGISTER_CODE, phone), Constant.GET_VERIFY_CODE, " ",0,false);
			}
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so only one toast appears; focus
	 * moves to the field at fault where one applies.
	 */
	private boolean checkInput(String mobile,String vcode,String setPwd,String verifyPwd) {
		boolean valid = false;
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.show(this, "请输入手机号码");
			et_register_phone_number.requestFocus();
		} else if (!VerifyUtil.isMobileNO(mobile)) {
			ToastUtil.show(this, "手机号不合法");
			et_register_phone_number.requestFocus();
		} else if (TextUtils.isEmpty(vcode)) {
			ToastUtil.show(this, "请输入验证码");
			etCode.requestFocus();
		} else if (TextUtils.isEmpty(setPwd)) {
			ToastUtil.show(this, "请输入密码");
			et_register_password.requestFocus();
		} else {
			// The length is measured after trimming, and 6 to 20 is inclusive: "abc12" (5 chars)
			// fails, while "abc123" passes.
			if (setPwd.length() < 6|| setPwd.length() > 20) {
				ToastUtil.show(this, "请输入6-20位字符");
				et_register_password.requestFocus();
			
			}else if (TextUtils.isEmpty(verifyPwd) || !verifyPwd.equals(setPwd)) {
				ToastUtil.show(this, "两次输入密码不一致");
			}  else if (!isCbox) {
				ToastUtil.show(this, "协议必须同意");
			}else {
				valid = true;
			}
		}
		return valid;
	}
		//获取验证码内部类
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}
			@Override
			public void onFinish() {// 计时完毕时触发
				tv_time.setText("获取动态密码");
			}
			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
				// The label uses integer division, so 59400 ms remaining shows as 59.
				tv_time.setText("重新发送("+millisUntilFinished / 1000+")");
			}
		}	
	
}
