/*
 * Feedback screen that caps input at 150 characters, shows a live counter and submits the text
 * with app and device details. The TextWatcher updates the counter and truncates the text in
 * afterTextChanged. Submit builds a fixed-order parameter list. The reply is routed by type 0 and
 * either shows success and closes or shows the server message.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

/**
 * 意见反馈
 */
public class AdviceActivity extends RootActivity {
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_right)
    private TextView tvRight;
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    @ViewInject(R.id.tv_add_num)
    private TextView tvAddNum;
    /**
     * The character limit used by afterTextChanged. The watcher's onTextChanged has its own count
     * parameter that hides this field, but afterTextChanged has none, so it sees 150.
     */
    private int count=150;
    /**
     * Always 1 here; it is passed to getParams as the page argument.
     */
    private int pageNo = 1;
    private ArrayList<String> arr = new ArrayList<String>();
    @Override
    public void setView() {
        setContentView(R.layout.advice_layout);
    }

    @Override
    public void initDatas() {
        tvTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvTitle.setText("意见反馈");
        tvRight.setText("提交");
        tvContent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter first shows the length before any truncation; when the text is cut,
                // setText below fires this method again and rewrites the counter with the cut
                // length.
                tvAddNum.setText(s.length()+"");
                 /* 
                  * 超过限定的字数时截断内容，并调整光标位置。 
                  */
                Editable editable = (Editable) tvContent.getText();
                 int len = editable.length(); 
                 // Example: pasting up to 160 characters with the cursor at 160 keeps the first
                 // 150 and moves the cursor to 150; a cursor at 40 stays at 40.
                 if (len > count)
                 { 
                     int selEndIndex = Selection.getSelectionEnd(editable);
                     String str = editable.toString();
                     //截取新字符串
                     String newStr = str.substring(0,count);
                     // setText re-enters afterTextChanged, but the new length is at most 150, so
                     // the second pass skips this branch and the recursion ends.
                     tvContent.setText(newStr);
                     editable = (Editable) tvContent.getText();
                     //新字符串的长度
                     int newLen = editable.length();
                     //旧光标位置超过字符串长度
                     if(selEndIndex > newLen)
                     {
                         selEndIndex = editable.length();
                     }
                     // 设置新光标所在的位置 
                     Selection.setSelection(editable, selEndIndex);
                 }
            }
        });
    }

    @Override
    public void OnHttpTaskComplete(String result, int type) {
        // Only type 0, the submit request, is handled; other types are ignored.
        switch (type){
            case 0:
                try {
                    JSONObject jb = new JSONObject(result);
                    if(jb.getInt("code")==200){
                        ToastUtil.show(AdviceActivity.this,"提交成功！");
                        finish();
                    }else{
                        ToastUtil.show(this,jb.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    @OnClick({R.id.iv_left,R.id.tv_right})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                if(arr.size()>0){
                    arr.clear();
                }
                // Whitespace-only content counts as empty because it is trimmed first.
                if(TextUtils.isEmpty(tvContent.getText().toString().trim())){
                    ToastUtil.show(this,"内容不能为空");
                }else{
                    // The values are sent in this fixed order: trimmed text, app version, the
                    // literal platform name, OS release, device model.
                    arr.add(tvContent.getText().toString().trim());
                    arr.add(RootApp.getVersion(this));
                    arr.add("android");
                    arr.add(Build.VERSION.RELEASE);
                    arr.add(Build.MODEL);
                    doRequest(NetGetAddress.getParams(this, pageNo,arr, NetGetAddress.FEED_BACK), Constant.GET_FEED_BACK,"提交中...", 0, true);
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
}
