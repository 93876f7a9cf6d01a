/*
 * Drives phone-and-password login plus QQ and WeChat sign-in through ShareSDK. Clicks in onClick
 * validate input and call doRequest with a tag, and OnHttpTaskComplete dispatches on that tag: 0
 * is a login reply, 1 is a verification-code reply. Third-party sign-in starts in authorize; its
 * onComplete callback fills the shared arr list with profile fields and posts MSG_AUTH_COMPLETE to
 * mHandler, which sends arr to the server. A reply with snsState 0 makes the next login press send
 * the third-party fields with phone and password to bind them. A successful login saves a UserInfo
 * row in user.db, broadcasts the login-success action and finishes.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.pelnevia.mobile.util.VerifyUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LoginActivity
 * @Description: 登录页面
 * 
 */
public class LoginActivity extends RootActivity implements
		PlatformActionListener {
	@ViewInject(R.id.et_login_phone_number)
	private EditText etPhoneNum;

	@ViewInject(R.id.ll_tpos_login)
	private LinearLayout ll_tpos_login;

	@ViewInject(R.id.tv_right)
	private TextView tvRight;

	@ViewInject(R.id.et_login_password)
	private EditText et_login_password;

	@ViewInject(R.id.tv_time_number)
	private TextView tv_time;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	/**
	 * 60-second countdown with one-second ticks, built in setView; while it runs the label lacks
	 * 获取动态密码, so the code click does nothing until onFinish or an error reply restores the label.
	 */
	private TimeCount time;

	/**
	 * Registered in setView and unregistered in onDestroy; copies the "number" extra of the
	 * matching broadcast into the phone field.
	 */
	private UpBroadCast broad = new UpBroadCast();

	private DbUtils db;

	/**
	 * Time of the last accepted QQ or WeChat click, read and updated only by isFastDoubleClick.
	 */
	private long lastClickTime;

	/**
	 * Platform tag, "QQ" or "WXW", set by the third-party click branches and appended as the last
	 * element of arr in onComplete.
	 */
	private String type;

	/**
	 * -1 selects the plain phone-and-password login; set to 0 when the server reports the
	 * third-party account is unbound, which switches the login button to the binding request.
	 */
	private int snsState = -1;

	/**
	 * Fields from the latest third-party authorization, in order: name, avatar URL, sex flag ("0"
	 * male, "1" otherwise), platform user id, platform tag; rebuilt on each onComplete.
	 */
	private ArrayList<String> arr = new ArrayList<String>();

	/**
	 * Shows the seconds left by integer division, e.g. 59500 ms left gives 重新发送(59).
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_time.setText("获取动态密码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_time.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}
	
	class UpBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.soonbuy.broadcastreceiverregister.login_number")) {
				etPhoneNum.setText(intent.getStringExtra("number"));
			}
		}

	}

	@Override
	public void setView() {
		setContentView(R.layout.login);
		// The receiver registered here must stay paired with the unregister in onDestroy.
		time = new TimeCount(60000, 1000);
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.soonbuy.broadcastreceiverregister.login_number");
		this.registerReceiver(broad, finlter);

	}

	@Override
	public void initDatas() {
		// Must run before the ShareSDK.getPlatform calls made in onClick.
		ShareSDK.initSDK(this);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("忘记密码");
		tv_title.setText("登录");
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		// type is the fourth doRequest argument: 0 for plain, binding and third-party login
		// requests, 1 for the verification-code request.
		switch (type) {
		case 0:
			try {
				JSONObject jb_content = new JSONObject(result);
				if (200 == jb_content.getInt("code")) {
					JSONObject jb_data = new JSONObject(
							jb_content.getString("data"));

					// snsState 0 saves no user; the third-party login block is hidden and the user
					// must enter phone and password to bind.
					if (jb_data.has("snsState")
							&& jb_data.getInt("snsState") == 0) {
						snsState = jb_data.getInt("snsState");
						ToastUtil.show(this, "请绑定账号");
						ll_tpos_login.setVisibility(View.GONE);
					} else {
						UserInfo user = new UserInfo();
						// Each member field is copied only when its key is present, so absent keys
						// leave the UserInfo defaults.
						if (jb_data.has("member")) {
							JSONObject jb_member = new JSONObject(
									jb_data.getString("member"));
							if (jb_member.has("account")) {
								user.setAccount(jb_member
										.getString("account"));
							}
							if (jb_member.has("babyState")) {
								user.setBabyState(jb_member
										.getString("babyState"));
							}
							if (jb_member.has("utype")) {
								user.setUtype(jb_member.getString("utype"));
							}
							if (jb_member.has("memCard")) {
								user.setMemCard(jb_member
										.getString("memCard"));
							}
							if (jb_member.has("nickname")) {
								user.setNickname(jb_member
										.getString("nickname"));
							}
							if (jb_member.has("avatarPath")) {
								user.setAvatarPath(jb_member
										.getString("avatarPath"));
							}
							if (jb_member.has("birthday")) {
								user.setBirthday(jb_member
										.getString("birthday"));
							}
							if (jb_member.has("sex")) {
								user.setSex(jb_member.getInt("sex"));
							}
						}
						if (jb_data.has("tokenid")) {
							user.setTokenid(jb_data.getString("tokenid"));
						}
						if (jb_data.has("passId")) {
							user.setPassId(jb_data.getString("passId"));
						}
						db = DbUtils.create(this, "user.db");
						// A DbException is only logged; the success broadcast and finish still
						// happen.
						try {
							db.save(user);
						} catch (DbException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(
								"com.soonbuy.broadcastreceiverregister.login_success");
						this.sendBroadcast(intent);
						finish();
					}

				} else {
					ToastUtil.show(this, jb_content.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 1:
			try {
				JSONObject jb_code = new JSONObject(result);
				// Any code other than 200 cancels the countdown and resets the label so a new code
				// can be requested; a message containing 手机号未注册 also opens registration.
				if (200 != jb_code.getInt("code")) {
					time.cancel();
					tv_time.setText("获取动态密码");
					ToastUtil.show(this, jb_code.getString("message"));

					if (jb_code.getString("message").contains("手机号未注册")) {
						IntentUtil.jump(this, Register.class);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@OnClick({ R.id.iv_left, R.id.tv_right, R.id.btn_login,
			R.id.tv_time_number, R.id.bt_register, R.id.iv_qq_login,
			R.id.iv_weixin_login })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			IntentUtil.jump(this, ForgetPswActivity.class);
			break;
		case R.id.tv_time_number:
			// The label text is the guard: a request goes out only while the idle label is shown.
			if (tv_time.getText().toString().trim().contains("获取动态密码")) {
				if (etPhoneNum.getText().toString().trim() == null
						|| etPhoneNum.getText().toString().trim().equals("")) {
					ToastUtil.show(this, "请输入手机号码");
				} else {
					ArrayList<String> arr = new ArrayList<String>();
					// The countdown starts before the request; a non-200 reply in
					// OnHttpTaskComplete case 1 cancels it.
					time.start();
					arr.add(etPhoneNum.getText().toString().trim());
					doRequest(NetGetAddress.getParams(this, 1, arr, NetGetAddress.USER_ERGISTER),
							Constant.LOGIN_CODE,
							null, 1, false);
				}
			}
			break;
		case R.id.btn_login:
			if (checkInput(etPhoneNum.getText().toString().trim(),
					et_login_password.getText().toString().trim())) {
				// With snsState -1 only phone and password are sent; otherwise a copy of this.arr
				// gets them appended, giving name, avatar, sex, id, tag, phone, password, while
				// this.arr stays unchanged.
				if (snsState == -1) {
					ArrayList<String> arr = new ArrayList<String>();
					arr.add(etPhoneNum.getText().toString().trim());
					arr.add(et_login_password.getText().toString().trim());
					doRequest(
							NetGetAddress.getParams(this, 1, arr, NetGetAddress.LOGO),
							Constant.GET_LOGIN,
							"登录中...", 0, true);
				} else {
					ArrayList<String> arr = new ArrayList<String>(this.arr);
					arr.add(etPhoneNum.getText().toString().trim());
					arr.add(et_login_password.getText().toString().trim());
					doRequest(
							NetGetAddress.getParams(this, 1, arr, NetGetAddress.QQ_WX_LOGIN),
							Constant.GET_LOGIN,
							"登录中...", 0, true);
				}
			}
			break;
		case R.id.bt_register:
			IntentUtil.jump(this, Register.class);
			break;
		case R.id.iv_qq_login:
			// Ignores a second tap within one second so only one authorization is started.
			if (!isFastDoubleClick()) {
				Platform qq_login = ShareSDK.getPlatform(QQ.NAME);
				authorize(qq_login);
				type = "QQ";
			}
			break;
		case R.id.iv_weixin_login:
			if (!isFastDoubleClick()) {
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(wechat);
				type = "WXW";
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(broad);
	}

	/**
	 * Checks in order: mobile not empty, mobile format by VerifyUtil, second field not empty; the
	 * first failure shows a toast, focuses the offending field and returns false.
	 */
	private boolean checkInput(String mobile, String vcode) {
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.show(this, "请输入手机号码");
			etPhoneNum.requestFocus();
			return false;
		}
		if (!VerifyUtil.isMobileNO(mobile)) {
			ToastUtil.show(this, "手机号不合法");
			etPhoneNum.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(vcode)) {
			ToastUtil.show(this, "请输入验证码");
			et_login_password.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void OnHttpFailure(String msg) {
		
		
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only cancellation of the user-info action is reported.
		if (action == Platform.ACTION_USER_INFOR) {
			mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	/**
	 * A Handler built with no looper binds to the creating thread's looper, here the activity's
	 * main thread, so ShareSDK callbacks post here instead of touching views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_USERID_FOUND:
				ToastUtil.show(LoginActivity.this,
						getResources().getString(R.string.userid_found));
				break;
			case MSG_LOGIN:
				String text = getString(R.string.logining, msg.obj);
				ToastUtil.show(LoginActivity.this, text);
				break;
			case MSG_AUTH_CANCEL:
				ToastUtil.show(LoginActivity.this,
						getResources().getString(R.string.auth_cancel));
				break;
			case MSG_AUTH_ERROR:
				ToastUtil.show(LoginActivity.this,
						getResources().getString(R.string.auth_error));
				break;
			// Sends arr as built by onComplete; tag 0 routes the reply through the same login
			// branch, so an unbound account leads to the snsState 0 path.
			case MSG_AUTH_COMPLETE:
				ToastUtil.show(LoginActivity.this,
						getResources().getString(R.string.auth_complete));
				// 第三方账号登录
				doRequest(
						NetGetAddress.getParams(LoginActivity.this, 1, arr, NetGetAddress.GET_QQ_WX_LOGIN),
						Constant.GET_QQ_WX_LOGIN,
						"登录中...", 0, true);
				break;
			}
		}
	};

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Clearing first keeps arr to one platform's fields; the platform is told apart by a
		// substring of its toString.
		arr.clear();
		if (platform.toString().contains("cn.sharesdk.tencent.qq")) {
			PlatformDb dg = platform.getDb();
			arr.add(dg.getUserName());
			// QQ avatar prefers figureurl_qq_2 and falls back to the stored user icon; gender 男
			// maps to "0", anything else to "1".
			String photo = (String) res.get("figureurl_qq_2");
			if (photo != null) {
				arr.add(photo);
			} else {
				arr.add(dg.getUserIcon());
			}
			if (((String) res.get("gender")).equals("男")) {
				arr.add("0");
			} else {
				arr.add("1");
			}
			arr.add(dg.getUserId());

		} else if (platform.toString().contains("cn.sharesdk.wechat.friends")) {

			arr.add((String) res.get("nickname"));
			arr.add((String) res.get("headimgurl"));
			// WeChat sex 1 maps to "0" and any other value, e.g. 2, to "1".
			int sex = (Integer) res.get("sex");
			if (sex == 1) {
				arr.add("0");
			} else {
				arr.add("1");
			}
			arr.add((String) res.get("openid"));
		}
		arr.add(type);
		Log.i("info", arr.toString());
		// arr is rebuilt for any action, but the server request is posted only for the user-info
		// action.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			mHandler.sendMessage(msg);
		}
		// Drops the stored authorization after its fields are copied, so each later click
		// authorizes anew.
		platform.removeAccount();
		ShareSDK.removeCookieOnAuthorize(true);

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	/**
	 * A null platform is ignored; with SSO off and showUser(null) the current user's profile is
	 * requested, and the result reaches onComplete, onError or onCancel through this listener.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		plat.setPlatformActionListener(this);
		// 关闭SSO授权，获取用户资料
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	/**
	 * Returns true when the gap since the last accepted click is between 1 and 999 ms; only
	 * accepted clicks update lastClickTime. E.g. clicks at 5000, 5600 and 6200 ms: the second is
	 * rejected, the third (1200 ms after 5000) accepted.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
