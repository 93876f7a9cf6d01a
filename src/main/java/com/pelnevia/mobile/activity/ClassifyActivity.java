/*
 * Shows a two-level category browser. getDefaultData asks for the top-level categories as request
 * type 0. OnHttpTaskComplete fills the left list, marks the first entry and at once asks for that
 * entry's sort conditions as type 1, which a click on any left entry also does. Type-1 results get
 * a first letter in filledData, are sorted, and fill the pull-to-refresh list, where the side bar
 * jumps to a letter. List clicks, search, the category button and scan results open WineAcitity
 * with extras built from ctype, attr and value, which the last responses saved.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.ClassLevel2Adapter;
import com.pelnevia.mobile.adapter.Forum_titleAdapter;
import com.pelnevia.mobile.adapter.SpecialAdapter;
import com.pelnevia.mobile.entity.ClassListLevel1;
import com.pelnevia.mobile.entity.ClassListLevel3;
import com.pelnevia.mobile.entity.ClassifyLeve2;
import com.pelnevia.mobile.entity.ClassifyLevel;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.MyGridView;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.pelnevia.mobile.widget.sortlist.CharacterParser;
import com.pelnevia.mobile.widget.sortlist.PinyinComparator;
import com.pelnevia.mobile.widget.sortlist.SideBar;
import com.pelnevia.mobile.zxing.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassifyActivity extends RootActivity{
	
	@ViewInject(R.id.lst_wine_kind)
	private ListView wineKindListview;
	@ViewInject(R.id.ll_show_data)
	private LinearLayout ll_show_data;
	@ViewInject(R.id.rl_not_network)
	private RelativeLayout rl_not_network;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_class;
	@ViewInject(R.id.rl_not_data_view)
	private RelativeLayout rl_not_data_view;
	@ViewInject(R.id.ivClear)
	private ImageView iv_clear;
	@ViewInject(R.id.tvSearch)
	private EditText tvSearch;
	@ViewInject(R.id.gv_class_special)
	private MyGridView gv_special;
	@ViewInject(R.id.sort_dialog)
	private TextView sort_dialog;
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	@ViewInject(R.id.class_not_data)
	private LinearLayout class_not_data;//没有数据时的界面显示
	
	private Forum_titleAdapter title_adapter;//左边分类的适配器
	/**
	 * Shared parameter list for every request, cleared and refilled each time so it only ever
	 * carries the single code being queried.
	 */
	private ArrayList<String> arr =new ArrayList<String>();//传递参数的集合
	/**
	 * Backing list of the left adapter, so highlight flags set here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ClassifyLeve2> categories =new ArrayList<ClassifyLeve2>();//第一个分类里的数据集合
	/**
	 * Set back to 1 whenever a category is chosen; in a type-1 response, page 1 replaces data and
	 * a later page appends to it.
	 */
	private int pageNo=1;
	private ClassLevel2Adapter class_adapter;//第二个分类的适配器
	/**
	 * Backing list of class_adapter, sorted in place after each type-1 response.
	 */
	private ArrayList<ClassListLevel3> data=new ArrayList<ClassListLevel3>();
	/**
	 * Code of the selected left category, passed as the "ctype" extra to WineAcitity.
	 */
	private String ctype;
	/**
	 * attr and value come from the last type-1 response and decide how a list click builds its
	 * "brandcode" extra.
	 */
	private String attr;
	private String value;
	
	
	@Override
	public void setView() {
		setContentView(R.layout.classify);
	}

	
	/**
	 * 获取默认数据
	 */
	public void getDefaultData()
	{
		// When offline, the no-network panel is shown and no request is sent; tv_data_refresh
		// calls this method again to retry.
		if (!NetWorkUtil.checkNet(this)) {
			ll_show_data.setVisibility(View.GONE);
			rl_not_network.setVisibility(View.VISIBLE);
		} else {
			rl_not_network.setVisibility(View.GONE);
			if(arr.size()>0){
				arr.clear();
			}
			arr.add("01");
			// The response returns through OnHttpTaskComplete as type 0, with a loading message
			// shown.
			doRequest(NetGetAddress.getParams(this,1,arr,NetGetAddress.SHOP_QRYTHIRBRANDCATEGORY),Constant.QUERY_SHOP_TREE_CLASSIFY,"加载中...", 0,true);
		}
	}
	
	@Override
	public void initDatas() {
		getDefaultData();
		gv_special.setSelector(new ColorDrawable(Color.TRANSPARENT));
		wineKindListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Keeps exactly one entry highlighted: clicking position 2 of 4 leaves the flag
				// true only at index 2.
				for(int i=0;i<categories.size();i++){
					if(position==i){
						categories.get(i).setIscolor(true);
					}else{
						categories.get(i).setIscolor(false);
					}
				}
				pageNo=1;
				title_adapter.notifyDataSetChanged();
				if(arr.size()>0){
					arr.clear();
				}
				arr.add(categories.get(position).code);
				ctype=categories.get(position).code;
				// Type-1 request with no loading message; its result refills the right-hand list.
				doRequest(NetGetAddress.getParams(ClassifyActivity.this,pageNo,arr,NetGetAddress.QUERY_SORT_CONDITION),Constant.QUERY_SORT_CONDITION_INFO,null, 1,false);
			}});
		
		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(ClassifyActivity.this,WineAcitity.class);
				intent.putExtra("ctype", ctype);
				// When attr is "attr", the extra joins value and the item code, e.g. value "v" and
				// attrCode "a1" give "v:a1"; otherwise only attrCode is sent.
				if(attr.equals("attr")){
					// position counts the pull-to-refresh header row, so one is subtracted to
					// index into data.
					intent.putExtra("brandcode", value+":"+data.get(position-1).attrCode);
				}else{
					intent.putExtra("brandcode", data.get(position-1).attrCode);
				}
				startActivity(intent);
			}
			
		});
		
		sideBar.setTextView(sort_dialog);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = class_adapter == null ? -1 : class_adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					// The header count is added because the list view positions include the
					// pull-to-refresh header.
					lv_class.getRefreshableView().setSelection(position + lv_class.getRefreshableView().getHeaderViewsCount());
				}
			}
		});
		tvSearch.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon appears after any edit, even one that empties the field; only the
				// ivClear click hides it again.
				iv_clear.setVisibility(View.VISIBLE);
			}
		});
		// Four identical entries give the special grid four cells.
		ArrayList<String> ds=new ArrayList<String>();
		ds.add("s");
		ds.add("s");
		ds.add("s");ds.add("s");
		SpecialAdapter special=new SpecialAdapter(this, ds);
		gv_special.setAdapter(special);
	}

	
	@Override
	public void OnHttpTaskComplete(String result,int type) {
		switch (type) {
		case 0:
			ClassifyLevel classify=JsonUtils.parseObjectJSON(result, ClassifyLevel.class);
			if(classify.code==200){
				if(classify.data.size()>0){
					ll_show_data.setVisibility(View.VISIBLE);
					categories.clear();
					categories.addAll(classify.data);
					// The first category is preselected and its conditions are loaded right away,
					// the same as a click on position 0.
					categories.get(0).setIscolor(true);
					title_adapter=new Forum_titleAdapter(this, categories);
					wineKindListview.setAdapter(title_adapter);
					if(arr.size()>0){
						arr.clear();
					}
					arr.add(categories.get(0).code);
					ctype=categories.get(0).code;
					doRequest(NetGetAddress.getParams(ClassifyActivity.this,pageNo,arr,NetGetAddress.QUERY_SORT_CONDITION),Constant.QUERY_SORT_CONDITION_INFO,null, 1,false);
				}else{
					// An empty top-level list reuses the no-network panel.
					ll_show_data.setVisibility(View.GONE);
					rl_not_network.setVisibility(View.VISIBLE);
				}
			}else{
				ToastUtil.show(this, classify.message);
			}
			break;
		case 1:
			// The refresh indicator is stopped before parsing, so it also stops when the response
			// is an error.
			lv_class.onRefreshComplete();
			// On page 1, old rows are dropped before the new ones are added.
			if(pageNo==1&&data.size()>0){
				data.clear();
			}
			ClassListLevel1 Attribute=JsonUtils.parseObjectJSON(result, ClassListLevel1.class);
			if(Attribute.code==200){
				if(Attribute.data.datas!=null&&Attribute.data.datas.size()>0){
					attr=Attribute.data.type;
					value=Attribute.data.value;
					data.addAll(Attribute.data.datas);
					lv_class.setVisibility(View.VISIBLE);
					class_not_data.setVisibility(View.GONE);
					// Letters are assigned before sorting, so every named entry already carries
					// its letter when compared.
					filledData(data);
					//根据a-z进行排序源数据
					PinyinComparator pinyinComparator=new PinyinComparator();
					Collections.sort(data, pinyinComparator);
					// The adapter is created once over data; later responses only notify it,
					// because it holds the same list.
					if(class_adapter==null){
						class_adapter=new ClassLevel2Adapter(this, data);
						lv_class.setAdapter(class_adapter);
					}else{
						class_adapter.notifyDataSetChanged();
					}
				}else{
					// An empty page after the first marks the end of paging; an empty first page
					// shows the no-data panel.
					if(pageNo>1){
						ToastUtil.show(this,"没有更多数据");
						if(class_adapter!=null){
							class_adapter.notifyDataSetChanged();
						}
					}else{
						lv_class.setVisibility(View.GONE);
						class_not_data.setVisibility(View.VISIBLE);
					}
				}
			}else{
				ToastUtil.show(this, Attribute.message);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 为每条数据设置排序用的首字母
	 * @param list
	 */
	private void filledData(List<ClassListLevel3> list){

		// Entries with a null or empty attrName keep whatever letter they already had.
		CharacterParser characterParser=CharacterParser.getInstance();
		
		for(ClassListLevel3 cl:list){
			if(cl.attrName!=null&&!cl.attrName.equals("")){
				//汉字转换成拼音
				String pinyin = characterParser.getSelling(cl.attrName);
				// The first pinyin character, upper-cased, is the sort letter: "baijiu" gives "B",
				// while a digit or symbol falls to "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if(sortString.matches("[A-Z]")){
					cl.setSortLetters(sortString.toUpperCase());
				}else{
					cl.setSortLetters("#");
				}
			}
		}
	}
	
	@OnClick({R.id.tv_refresh,R.id.tv_back,R.id.tv_back_home,R.id.tv_data_refresh,R.id.bt_return,R.id.ll_scan,R.id.iv_search,R.id.ivClear,R.id.tv_wine_kind})
	public void onClick(View view)
	{
		switch (view.getId()) {
		// These three buttons all close the screen.
		case R.id.tv_refresh:
		case R.id.tv_back:
		case R.id.tv_back_home:
			finish();
			break;
		case R.id.tv_data_refresh:
			getDefaultData();
			break;
		case R.id.bt_return:
			Intent openCameraIntent = new Intent(this,CaptureActivity.class);
			// Request code 0; the result is read in onActivityResult from its "result" extra.
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.ll_scan:
		case R.id.iv_search:
			// Blank or all-space input is rejected with a toast; otherwise the trimmed text is
			// passed as "content".
			if(tvSearch.getText().toString().trim()==null||tvSearch.getText().toString().trim().equals("")){
				ToastUtil.show(this, "请输入搜索内容");
			}else{
				Intent intent=new Intent(this,WineAcitity.class);
				intent.putExtra("content", tvSearch.getText().toString().trim());
				startActivity(intent);
			}
			break;
		case R.id.ivClear:
			tvSearch.setText("");
			iv_clear.setVisibility(View.GONE);
			break;
		case R.id.tv_wine_kind:
			// Opens the wine list filtered only by the currently selected category.
			Intent intent1=new Intent(this,WineAcitity.class);
			intent1.putExtra("ctype", ctype);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void OnHttpFailure(String msg) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is handled as a scan, whatever the request code, and forwarded as the
		// "code" extra.
		if (resultCode == RESULT_OK) {
			// data数据作出相应的处理
			String scanResult = data.getExtras().getString("result");
			Intent intent=new Intent(this,WineAcitity.class);
			intent.putExtra("code", scanResult);
			startActivity(intent);
		}
	}


	@Override
	public void OnHttpNetWork(String msg) {
	}
	
}
