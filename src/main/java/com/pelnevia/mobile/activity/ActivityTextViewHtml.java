/*
 * Shows an HTML article, either from a "content" extra or, when that extra is absent, by fetching
 * it with the "id" extra. setView reads the extras and starts the request only in the fetch case.
 * initDatas renders supplied content, and OnHttpTaskComplete renders fetched content. Both go
 * through Html.fromHtml with MyImageGetter and MyTagHandler into tv_content.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.MyImageGetter;
import com.pelnevia.mobile.util.MyTagHandler;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTextViewHtml extends RootActivity {

	private ArrayList<String> arr = new ArrayList<String>();
	private String title,id,content;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_html_content)
	private TextView tv_content;
	@ViewInject(R.id.iv_left)
	private RelativeLayout iv_left;
	@Override
	public void setView() {
		setContentView(R.layout.activity_html);
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		content = getIntent().getStringExtra("content");
		// Clearing first keeps arr at exactly one element, the id, which is the only parameter
		// sent.
		if(arr.size()>0){
			arr.clear();
		}
		arr.add(id);
		// The 0 passed as the type is what routes the reply to case 0 in OnHttpTaskComplete.
		if(content==null)
		doRequest(NetGetAddress.getParams(ActivityTextViewHtml.this, 1, arr, NetGetAddress.MESSAGE_READ),Constant.NEWS_DETAILS_CONTENT,"加载中...",0,true);
	}

	@Override
	public void initDatas() {
		if(content!=null){
			tv_title.setText("图文详情");
			tv_content.setText(Html.fromHtml(content,new MyImageGetter(this, tv_content),new MyTagHandler(this)));
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			try {
				JSONObject jb_content = new JSONObject(result);
				if(jb_content.getInt("code")==200){
					// "data" is read as a string and parsed a second time; a missing key throws
					// JSONException, which is only logged and leaves the screen unchanged.
					JSONObject jb_data = new JSONObject(jb_content.getString("data"));
					content = jb_data.getString("content");
					tv_title.setText(jb_data.getString("categoryName"));
					Spanned spanned = Html.fromHtml(content,new MyImageGetter(ActivityTextViewHtml.this, tv_content),new MyTagHandler(this));
					tv_content.setText(spanned);
				}else{
					// Any code other than 200 shows the server's message and leaves the title and
					// body empty.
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

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@OnClick({R.id.iv_left})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
}
