/*
 * Shows the user's asset screen: it sets the title, offers a back button, links to
 * FoodDollarActivity and opens a dialog for entering a redemption code. A non-empty code becomes
 * the only entry in arr and is sent through doRequest with task id 0. OnHttpTaskComplete handles
 * that id by reading the reply's "code" field: on 200 it shows a success toast and closes the
 * screen, and otherwise it shows the server's "message". The network and failure callbacks do
 * nothing.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MypropertyActivity extends RootActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	/**
	 * Holds the request parameters for one redemption; it is reused across requests and cleared
	 * first, so it carries only the latest code.
	 */
	private ArrayList<String> arr=new ArrayList<>();

	@Override
	public void setView() {
		
		setContentView(R.layout.myproperty_view);
	}

	@Override
	public void initDatas() {
		
		tvTitle.setText("我的资产");
	}

	@Override
	public void OnHttpTaskComplete(String result, int id) {
		
		switch (id) {
		case 0:
			
			JSONObject jb_content;
			try {
				jb_content = new JSONObject(result);
				// A reply without "code" or "message" throws JSONException, which is only printed,
				// so the user gets no toast.
				if(jb_content.getInt("code")==200){
					ToastUtil.show(getApplicationContext(), "兑换成功");
					MypropertyActivity.this.finish();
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

	@Override
	public void OnHttpNetWork(String msg) {
		
		
	}

	@Override
	public void OnHttpFailure(String msg) {
		
		
	}
	 @OnClick({R.id.iv_left,R.id.rl_Food_Dollar,R.id.rl_convert_Food_Dollar})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:
			
			finish();
			break;
		case R.id.rl_Food_Dollar:
			
			IntentUtil.jump(MypropertyActivity.this, FoodDollarActivity.class);
			break;
		case R.id.rl_convert_Food_Dollar:
			final AlertDialog dialog=new AlertDialog.Builder(this).create();
			 LayoutInflater li= LayoutInflater.from(this);
			 RelativeLayout layout=(RelativeLayout) li.inflate(R.layout.mypropert_popup_view, null);
			dialog.setView(layout);
			dialog.show();
			// The view lookups below read the window content set here, so they must come after
			// this call.
			dialog.getWindow().setContentView(R.layout.mypropert_popup_view);
			final EditText et_content=dialog.findViewById(R.id.et_content);
			TextView tv_dialog_cancel=dialog.findViewById(R.id.tv_dialog_cancel);
			TextView  dialog_ok=dialog.findViewById(R.id.tv_dialog_ok);
			dialog_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Input of only whitespace counts as empty and shows a prompt instead of
					// sending.
					if(et_content.getText().toString().trim() != null && !et_content.getText().toString().trim().equals("")){
						if(arr.size()>0){
							arr.clear();
						}
						arr.add(et_content.getText().toString().trim());
						// Task id 0 routes the reply to case 0 in OnHttpTaskComplete, and the
						// dialog closes without waiting for it.
						doRequest(NetGetAddress.getParams(MypropertyActivity.this, 1, arr, NetGetAddress.COIN_CODE), Constant.CERTIFICATE_CODE, "正在兑换...", 0, true);
						dialog.dismiss();	
					}else{
						ToastUtil.show(MypropertyActivity.this, "请输入兑换码");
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
		default:
			break;
		}
		
	}
}
