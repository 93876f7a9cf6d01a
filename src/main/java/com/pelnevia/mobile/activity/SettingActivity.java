/*
 * Settings screen: setView loads the layout and the cached user, then initDatas syncs the
 * notification toggle with the stored flag, hides logout when nobody is logged in, and requests
 * the protocol text. OnHttpTaskComplete keeps that text in content, which the protocol row later
 * hands to ProtocalActivity. The logout dialog drops the stored UserInfo table, sends the
 * login_exit broadcast and logs out of chat. The toggle rewrites the stored flag and logs the chat
 * session out or back in.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.theme.OnekeyShare;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends RootActivity {

	@ViewInject(R.id.btn_exit_login)
	private Button btn_exit;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tButton)
	private ToggleButton tButton;
	/**
	 * Preferences file shared by initDatas, which reads the flag, and the toggle handler, which
	 * rewrites it.
	 */
	private SharedPreferences setting;
	/**
	 * Mirrors the stored flag; the toggle branch reads it to decide which way to switch, so it is
	 * updated together with each commit.
	 */
	private boolean isMessage;
	private DbUtils db;
	private UserInfo info;
	/**
	 * Request parameter list, cleared before reuse so earlier values are not sent again.
	 */
	private ArrayList<String> arr=new ArrayList<>();
	/**
	 * Protocol text from the server; stays null until a successful reply arrives.
	 */
	private String content;
	@Override
	public void setView() {
		setContentView(R.layout.setting);
		info=RootApp.getUserInfo(this);
		
	}

	@Override
	public void initDatas() {
		setting = getSharedPreferences("message.preferences", MODE_PRIVATE);
		// A missing key defaults to true, so notifications start switched on.
		isMessage = setting.getBoolean("FIRST_START", true);
		if(isMessage){
			tButton.setChecked(true);
		}else{
			tButton.setChecked(false);
		}		
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("设置");
		// info was read once in setView, so this reflects the login state when the screen opened.
		if(info==null){
			btn_exit.setVisibility(View.GONE);
		}
		
		if(arr.size()>0){
			arr.clear();
		}
		arr.add("04");
		// The trailing 0 matches case 0 in OnHttpTaskComplete, which handles this reply.
		doRequest(NetGetAddress.getParams(this, 1, arr, NetGetAddress.USER_PROTOCAL),
				Constant.PROTOCAL, "", 0, false);
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			try {
				JSONObject jb_content=new JSONObject(result);
				if(jb_content.getInt("code")==200){
					// data holds a JSON string that is parsed again as an array; only the first
					// element's content is kept, and an empty array throws JSONException, which is
					// logged and leaves content unchanged.
					JSONArray array=new JSONArray(jb_content.getString("data"));
					JSONObject obj = array.getJSONObject(0);
					this.content=obj.getString("content");
				}else{
					ToastUtil.show(getApplicationContext(), jb_content.getString("message"));
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@OnClick({ R.id.rl_clean_cache, R.id.rl_version, R.id.rl_protocal,
			R.id.rl_show_qq_wx, R.id.rl_feedback, R.id.rl_edit_password,
			R.id.tButton,R.id.btn_exit_login, R.id.iv_left })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_clean_cache:// 清除缓存
			ToastUtil.show(this, "缓存清除完毕");
			break;
		case R.id.rl_version:// 版本信息
			IntentUtil.jump(this, VersionInfoActivity.class);
			break;
		case R.id.rl_protocal:// 协议
			Intent intent=new Intent(this, ProtocalActivity.class);
			// content can still be null here if the protocol reply has not arrived or failed.
			intent.putExtra("content", content);
			startActivity(intent);
			break;
		case R.id.rl_show_qq_wx:// 分享
			showShare();
			break;
		case R.id.rl_feedback:// 意见反馈
			IntentUtil.jump(this, AdviceActivity.class);
			break;
		case R.id.rl_edit_password:// 修改密码
			// Reads the user again instead of the field, so a login made after the screen opened
			// is seen.
			UserInfo info=RootApp.getUserInfo(this);
			if(info!=null){
				IntentUtil.jump(this, Change_password.class);
			}else{
				ToastUtil.show(this, "请先登录");
			}		
			break;
		case R.id.iv_left:// 返回
			finish();
			break;
		case R.id.btn_exit_login:// 退出登录
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.dialog_commodity, null);
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			dialog.getWindow().setContentView(layout);
			TextView tv_dialog_content = layout.findViewById(R.id.tv_dialog_content);
			TextView dialog_ok = layout.findViewById(R.id.tv_dialog_ok);
			TextView tv_dialog_cancel = layout.findViewById(R.id.tv_dialog_cancel);
			tv_dialog_content.setText("是否退出登录");
			dialog_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					db = DbUtils.create(SettingActivity.this, "user.db");
					try {
						// Dropping the UserInfo table is how logout removes the stored user; if it
						// fails, finally still closes the screen, broadcasts and logs out of chat.
						db.dropTable(UserInfo.class);
					} catch (DbException e) {

						e.printStackTrace();
					} finally {
						finish();
						Intent intent = new Intent(
								"com.soonbuy.broadcastreceiverregister.login_exit");
						sendBroadcast(intent);
						finish();
						EMChatManager.getInstance().logout(); 
					}
				}
			});
			tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.tButton://消息通知
			// True means notifications are on: switching off saves false and logs out of chat;
			// switching on saves true and logs in only when a user exists, otherwise the flag is
			// still saved and a toast asks for login.
			if (isMessage) {
				SharedPreferences.Editor editor = setting.edit();
				editor.putBoolean("FIRST_START", false);
				editor.commit();
				isMessage = false;
				EMChatManager.getInstance().logout(); 
					
			} else {
				SharedPreferences.Editor editor = setting.edit();
				editor.putBoolean("FIRST_START", true);
				editor.commit();
				isMessage = true;
				UserInfo user = RootApp.getUserInfo(this);
				if (user != null) {
					LoginEasemob(user);
				}else{
					ToastUtil.show(this, "请先登录");
				}
			
			}
			break;
		}
	}
	//登录环信服务器
		public void LoginEasemob(UserInfo info) {
			// The chat user name is the user's pass id; both outcomes only show a toast.
			EMChatManager.getInstance().login(info.getPassId(), "YOUR_EASEMOB_PASSWORD", new EMCallBack() {// 回调
																			

				@Override
				public void onSuccess() {
					ToastUtil.show(getApplicationContext(), "登陆成功");
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					ToastUtil.show(getApplicationContext(), "登陆失败");
				}
			});
		}
	
	private void showShare() {
		// The SDK is initialised before the share panel is configured with title, text, image and
		// links and then shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("示例商城");
		oks.setTitleUrl("http://dwz.cn/1GGqKk");
		oks.setText("示例商城，一个叫酒神器");
		oks.setImageUrl("http://app.shop.example/imgserver/images/logo/logo.png");
		oks.setUrl("http://dwz.cn/1GGqKk");
		oks.setComment("示例商城，一个叫酒神器");
		oks.setSiteUrl("http://dwz.cn/1GGqKk");
		oks.show(this);
	}
}
