/*
 * Provides the search screen. Hot keywords fetched from the server fill a grid, and past queries
 * read from SharedPreferences fill a list. Tapping a keyword or history row, pressing Enter, or
 * tapping the search button opens WineAcitity with the query under "content". History is kept as
 * one comma-joined string with the newest entry first, and is reloaded in onResume so queries
 * saved by doSearch show up on return.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.KeywordAdapter;
import com.pelnevia.mobile.adapter.SearchHistoryAdapter;
import com.pelnevia.mobile.entity.SearchKeywordLevel1;
import com.pelnevia.mobile.entity.SearchKeywordLevel3;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.CustomGridView;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**搜索*/
public class SearchActivity extends RootActivity{
	@ViewInject(R.id.ll_hisquery) private LinearLayout ll_hisquery;
	
	@ViewInject(R.id.ivClear) private ImageView ivClear;
	@ViewInject(R.id.tvSearch) private EditText tvSearch;
	@ViewInject(R.id.gridview_keyword) private CustomGridView gvKeyword;//关键字
	@ViewInject(R.id.tv_keyword) private TextView tv_keyword;

	@ViewInject(R.id.lst_history) private ListView historyListview;

	SearchHistoryAdapter hisadapter;  //历史记录适配器
	KeywordAdapter keywordAdapter;
	/**
	 * Bound to hisadapter, so it is only cleared and refilled in place and never replaced;
	 * otherwise the adapter would keep showing the old list.
	 */
	private List<Map<String, String>> hisList = new ArrayList<Map<String, String>>();   //历史记录
	/**
	 * Bound to keywordAdapter in the same way; server keywords are appended to it.
	 */
	List<SearchKeywordLevel3> gridList = new ArrayList<SearchKeywordLevel3>();  //关键字字段
	
	/**
	 * Preferences file and key holding the history string, for example "wine,tea".
	 */
	private static final String SHAREPER_NAME = "soonbuy.history_query";
	private static final String SHAREPER_STORE_KEY = "history.value";
	TextView tv_clear_search;

	@Override
	public void setView() {
		
		setContentView(R.layout.search_layout);
	}

	@Override
	public void initDatas() {
		gvKeyword.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));  //设置gridview点击item无色
		historyListview.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		historyListview.setVisibility(View.VISIBLE);
		
		
		// The footer is added before setAdapter, which older Android versions require for footers
		// to appear.
		final View footview = LayoutInflater.from(this).inflate(R.layout.clear_search_footview, null);
		historyListview.addFooterView(footview);
		
		keywordAdapter = new KeywordAdapter(this, gridList);
		gvKeyword.setAdapter(keywordAdapter);
		hisadapter = new SearchHistoryAdapter(this, hisList);
		
		historyListview.setAdapter(hisadapter);
		 tv_clear_search= footview.findViewById(R.id.tv_clear_search);
		 
		 tv_clear_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Empties the stored history and the shown list together, then hides the clear
					// button itself.
					clearHisQuery();
					hisList.clear();
					hisadapter.notifyDataSetChanged();
					tv_clear_search.setVisibility(View.GONE);
			}
		});
		 
		//请求关键字
		doRequest(NetGetAddress.getParams(this, 1, null, -1), Constant.QUERY_SEARCH_KEYS, "加载中...", 0, false);
		//加载搜索历史
		loadHisQuery();
		
		//搜索返回历史记录
		historyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> info = (Map<String, String>) parent
				.getAdapter().getItem(position);
				// The footer row has no data item, so a tap on it gives null and is ignored here.
				if (info != null) {
					final String key = info.get("history");
					Intent intent = new Intent(SearchActivity.this, WineAcitity.class);
					intent.putExtra("content", key);
					startActivity(intent);
				}
			}
		});	
		
		//点击关键字
		gvKeyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchKeywordLevel3 info =(SearchKeywordLevel3) parent.getAdapter().getItem(position);
				final String key = info.keyword;
				Intent intent = new Intent(SearchActivity.this, WineAcitity.class);
				intent.putExtra("content", key);
				startActivity(intent);
			}
		});
		tvSearch.setOnKeyListener(new View.OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//当按下的键值为回车收搜索
				if (keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN) {
					doSearch();
				}				
				return false;
			}
		});
		
		  //最后输入清除 
		tvSearch.addTextChangedListener(new TextWatcher() {
			        @Override
			        public void onTextChanged(CharSequence s, int start,int before, int count) {}
			        
			        @Override
			        public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			        
			        @Override
			        public void afterTextChanged(Editable s) {
			            if(tvSearch.getText() == null || "".equals(tvSearch.getText().toString())) {
			                ivClear.setVisibility(View.GONE);
			            } else {
			                ivClear.setVisibility(View.VISIBLE);
			            }
			        }
			    });
		//弹出键盘
		((InputMethodManager) tvSearch.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadHisQuery();
		// Rows are shown only when history exists. An empty result does not hide what is already
		// visible.
		if (hisList.size()>0) {
			tv_clear_search.setVisibility(View.VISIBLE);
			ll_hisquery.setVisibility(View.VISIBLE);
		}
		hisadapter.notifyDataSetChanged();
	}
	
	public void showKeyborad(){

	}
	//加载历史记录
	public void loadHisQuery(){
		// Clearing first keeps repeated calls, here and from onResume, from duplicating rows.
		hisList.clear();
		SharedPreferences sp = getSharedPreferences(SHAREPER_NAME,
				Context.MODE_PRIVATE);
		String hisArrays = sp.getString(SHAREPER_STORE_KEY, "");
		// An empty stored value splits to [""], which the check below skips, so no blank row
		// appears.
		String[] hisStr = hisArrays.split(",");
		
		for (int i = 0; i < hisStr.length; i++) {
			if (hisStr[i] != null && !hisStr[i].equals("")) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("history", hisStr[i]);
				hisList.add(map);
			}
		}
	}
	
	//保存历史
	private void saveHisQuery(String text) {
		// Empty queries are never stored, though doSearch still opens the result screen for them.
		if (text == null || text.equals("")) {
			return;
		}
		SharedPreferences sp = getSharedPreferences(SHAREPER_NAME,Context.MODE_PRIVATE);
		String newvalue = new String();
		String hisArrays = sp.getString(SHAREPER_STORE_KEY, "");
		String[] hisStr = hisArrays.split(",");
		
		for (int i = 0; i < hisStr.length; i++) {
			// A query already stored anywhere ends the method with no change, so it is not moved
			// to the front.
			if (hisStr[i].equals(text)) {
				return;
			}
			// Only the first six older entries are kept, so at most seven are stored.
			if (i < 6) {
				newvalue += ("," + hisStr[i]);
			}
		}
		// Worked example: with nothing stored, "tea" gives "," and then "tea,". Saving "wine" next
		// splits "tea," to ["tea"] and stores "wine,tea".
		newvalue = text + newvalue;
		sp.edit().putString(SHAREPER_STORE_KEY, newvalue).commit();
	}
	//清除历史
	private void clearHisQuery(){
		SharedPreferences sp = getSharedPreferences(SHAREPER_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(SHAREPER_STORE_KEY, "").commit();
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			SearchKeywordLevel1 keywords = JsonUtils.parseObjectJSON(result, SearchKeywordLevel1.class);
			// Keywords are appended without clearing, so a second successful reply would add them
			// again.
			if (keywords.code==200) {
				if (keywords.data.datas.size()>0) {
					tv_keyword.setVisibility(View.VISIBLE);
					gridList.addAll(keywords.data.datas);
					keywordAdapter.notifyDataSetChanged();
				}
				
			}else {
				ToastUtil.show(this, keywords.message);
			}
			break;
		}
	}

	@Override
	public void OnHttpFailure(String msg) {
		
	}
	@OnClick({R.id.iv_left,R.id.ll_scan,R.id.ivClear,R.id.tv_clear_search})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			// Hides the keyboard opened in initDatas before leaving.
			RootApp.setCloseKeyboard(SearchActivity.this);
			finish();
			break;	

		case R.id.ll_scan:	// 确定进行搜索
			doSearch();
			break;	
		case R.id.ivClear: 
			ivClear.setVisibility(View.GONE);
			tvSearch.setText("");
			break;	
		case R.id.tv_clear_search:
			clearHisQuery();
			hisList.clear();
			hisadapter.notifyDataSetChanged();
			// Unlike the footer listener in initDatas, this hides the whole history section.
			ll_hisquery.setVisibility(View.GONE);
			break;
		}
	}
	
	private void doSearch(){
		// The raw text is used untrimmed for both saving and searching.
		String key = tvSearch.getText().toString();
		saveHisQuery(key);
		Intent intent = new Intent(this, WineAcitity.class);
		intent.putExtra("content", key);
		startActivity(intent);
	}
}
