/*
 * Resets a password using an SMS code. Tapping the code label starts a 60-second TimeCount and
 * requests a code for the entered phone. Tapping confirm runs checkInput and then sends the phone,
 * new password and code. Both replies return to OnHttpTaskComplete, key 0 for the code request and
 * key 1 for the reset, and only a code of 200 on the reset closes the screen. The countdown label
 * also acts as the lock that blocks new code requests until the countdown ends.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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

public class ForgetPswActivity extends RootActivity {
	@ViewInject(R.id.tv_time_number)
	private TextView tv_time;
	@ViewInject(R.id.et_register_phone_number)
	private EditText et_register_phone_number;
	@ViewInject(R.id.et_register_password)
	private EditText et_register_password;
	@ViewInject(R.id.iv_plaintext_show)
	private ImageView iv_password_show;
	@ViewInject(R.id.et_register_code)
	private EditText etCode;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right)
	private TextView tvRight;
	@ViewInject(R.id.tv_tip)
	private TextView tvTip;
	private TimeCount time;// 倒计时
	/**
	 * Tracks whether the password field currently shows plain text. It flips on each tap of the
	 * eye icon.
	 */
	private boolean password_show = false;
	private ArrayList<String> arr = new ArrayList<String>();

	@Override
	public void setView() {
		setContentView(R.layout.forget_password);
		// 60000 ms with 1000 ms ticks, so the label counts down about once a second for one
		// minute.
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void initDatas() {
		tv_title.setText("找回密码");
	}

	@Override
	public void OnHttpTaskComplete(String result, int key) {
		switch (key) {
		case 0:
			try {
				JSONObject jb = new JSONObject(result);
				int code = jb.getInt("code");
				if (code == 200) {
					ToastUtil.show(this, "发送成功！");
				} else {
					// Any code other than 200 shows the server's message, and the countdown keeps
					// running either way.
					String message = jb.getString("message");
					ToastUtil.show(this, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 1:
			try {
				JSONObject jb = new JSONObject(result);
				int code = jb.getInt("code");
				if (code == 200) {
					ToastUtil.show(this, "修改成功！");
					finish();
				} else {
					String message = jb.getString("message");
					ToastUtil.show(this, message);
				}
			} catch (JSONException e) {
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

	@OnClick({ R.id.iv_left, R.id.iv_plaintext_show, R.id.tv_time_number,
			R.id.tv_modify_ok })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_plaintext_show:
			// HideReturnsTransformationMethod shows the text as typed,
			// PasswordTransformationMethod masks it, and the icon is swapped to match.
			if (!password_show) {
				iv_password_show
						.setImageResource(R.drawable.ico_register_password_show_down);
				password_show = true;
				et_register_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				iv_password_show
						.setImageResource(R.drawable.ico_register_password_show_up);
				password_show = false;
				et_register_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			break;

		case R.id.iv_left:
			finish();
			break;

		case R.id.tv_time_number: // 获取验证码
			// This only acts while the label holds its idle text. During the countdown onTick has
			// replaced that text, so taps are ignored until onFinish restores it.
			if (tv_time.getText().toString().trim().contains("获取动态密码")) {
				if (TextUtils.isEmpty(et_register_phone_number.getText()
						.toString().trim())) {
					ToastUtil.show(this, "请输入手机号码");
					et_register_phone_number.requestFocus();
				} else {
					// The timer starts before the request is sent, so a request that fails still
					// locks the label for the full minute.
					time.start();
					String phone = et_register_phone_number.getText().toString()
							.trim();
					doRequest(NetGetAddress.getOneParams(NetGetAddress.REGISTER_CODE, phone),
							Constant.GET_FORGET_CODE, " ", 0, false);
				}
			}
			break;

		case R.id.tv_modify_ok:
			if (arr.size() > 0) {
				arr.clear();
			}
			if (checkInput(et_register_phone_number.getText().toString()
					.trim(), etCode.getText().toString().trim(),
					et_register_password.getText().toString().trim())) {
				arr.add(et_register_phone_number.getText().toString().trim());
				arr.add(et_register_password.getText().toString().trim());
				arr.add(etCode.getText().toString().trim());
				// The order is phone, password, code and an empty fourth value, as passed to
				// NetGetAddress.getMoreParams. Key 1 routes the reply to case 1.
				arr.add("");
				doRequest(NetGetAddress.getMoreParams(arr, NetGetAddress.REGISTER),
						Constant.MODIFY_PSW, "修改中...", 1, true);
			}
			break;
		default:
			break;
		}
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_time.setText("获取动态密码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59999 ms left shows as 59.
			tv_time.setText("重新发送(" + millisUntilFinished / 1000 + ")");

		}
	}

	/**
	 * Checks run in this order: phone present, phone accepted by VerifyUtil.isMobileNO, code
	 * present, password present, then password length 6 to 20 inclusive. The caller has already
	 * trimmed the password, so 5 characters fail and 20 pass. The first failure shows a toast,
	 * focuses that field and returns false.
	 */
	private boolean checkInput(String mobile, String vcode, String setPwd) {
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
		} else if (setPwd.length() < 6 || setPwd.length() > 20) {
			ToastUtil.show(this, "请输入6-20位字符");
			et_register_password.requestFocus();
		} else {
			valid = true;
		}
		return valid;
	}
}
