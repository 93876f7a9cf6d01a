/*
 * Shows an article whose title and HTML body arrive as JSON in OnHttpTaskComplete with type 0. On
 * code 200 the nested data is parsed, its HTML is rendered through MyImageGetter and MyTagHandler,
 * and links become clickable; any other code shows the response message in a toast. Tapping the
 * title bar closes the activity.
 */
package com.pelnevia.mobile.webview;

import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.MyImageGetter;
import com.pelnevia.mobile.util.MyTagHandler;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTextViewHtml extends RootActivity {

	@ViewInject(R.id.tv_html_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private ArrayList<String> arr = new ArrayList<String>();
	private boolean is_number = false;
	private String content;

	@Override
	public void setView() {
		setContentView(R.layout.activity_html);       

	}

	@Override
	public void initDatas() {
	}

	//---------------------------数据联网请求-------------------------   


	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			try {
				JSONObject jb_content = new JSONObject(result);
				// A response without "code" throws JSONException, which is caught below.
				if(jb_content.getInt("code") == 200){
					// org.json's getString returns a nested object's JSON text, so data may be
					// either an object or a string holding JSON.
					JSONObject jb_data = new JSONObject(jb_content.getString("data"));
					// The body is read under the key "conent" exactly as spelled here.
					content = jb_data.getString("conent");
					MyTagHandler mth = new MyTagHandler(this);
					MyImageGetter mig = new MyImageGetter(this, tv_content);
					Spanned spanned = Html.fromHtml(content, mig, mth);
					tv_content.setText(spanned);
					// Without LinkMovementMethod, link spans in the text would not respond to
					// taps.
					tv_content.setMovementMethod(LinkMovementMethod.getInstance());
					
					tv_title.setText(jb_data.getString("title"));
				}else{
					ToastUtil.show(this, jb_content.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {
	}

	@Override
	public void OnHttpFailure(String msg) {
	}	
	//---------------------------数据联网请求-------------------------   

	@OnClick({ R.id.rlTitle})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		}
	}

	/**
	 * matches() needs the whole string to be digits: "123" gives true, "12a" gives false, and ""
	 * gives true because the pattern allows zero digits.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	
}
