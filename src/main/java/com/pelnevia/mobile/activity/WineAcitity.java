/*
 * Loads a paged item list from the server into a pull-to-refresh list, with sales and price sort
 * toggles, keyword search, lookup by a scanned or passed-in code, and a right-side filter panel.
 * Every request goes through doRequest with an int type, and OnHttpTaskComplete dispatches on it:
 * 0 fills the list, 1 opens the filter panel, 2 opens a category panel, and 3 closes that panel
 * after a pick. Request arguments are built into the shared arr list, whose contents decide what a
 * later pull-to-refresh resends. Filter values live in static Constant fields that getData and
 * SearchContent read and that onDestroy and the filter button reset. For each new shop on a page,
 * a Baidu walking-route search from the user's position adds a walking time that the adapter
 * shows.
 */
package com.pelnevia.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.FiltrateAdapter;
import com.pelnevia.mobile.adapter.Forum_titleAdapter;
import com.pelnevia.mobile.adapter.WineItemAdapter;
import com.pelnevia.mobile.contant.Constant;
import com.pelnevia.mobile.entity.ClassListLevel1;
import com.pelnevia.mobile.entity.ClassifyLeve2;
import com.pelnevia.mobile.entity.ClassifyLevel;
import com.pelnevia.mobile.entity.FiltrateLevel1;
import com.pelnevia.mobile.entity.FiltrateLevel2;
import com.pelnevia.mobile.entity.WineLevel1;
import com.pelnevia.mobile.entity.WineLevel3;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.pelnevia.mobile.util.UnitUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 葡萄酒列表
 */

public class WineAcitity extends RootActivity implements View.OnClickListener {
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.rl_not_network)
	private RelativeLayout rl_not_network;
	@ViewInject(R.id.rl_not_data_view)
	private RelativeLayout rl_not_data_view;
	@ViewInject(R.id.rb_salesMagicBox)
	private RadioButton rb_salesMagicBox;
	@ViewInject(R.id.rb_priceForum)
	private RadioButton rb_price;
	@ViewInject(R.id.tvSearch)
	private EditText tvSearch;
	@ViewInject(R.id.ivClear)
	private ImageView iv_clear;
	@ViewInject(R.id.ll_Sales)
	private LinearLayout ll_Sales;
	@ViewInject(R.id.ll_price)
	private LinearLayout ll_price;
	@ViewInject(R.id.tv_good_Sales_up)
	private TextView tv_good_Sales_up;
	@ViewInject(R.id.tv_good_Sales_down)
	private TextView tv_good_Sales_down;
	@ViewInject(R.id.tv_good_price_down)
	private TextView tv_good_price_down;
	@ViewInject(R.id.tv_good_price_up)
	private TextView tv_good_price_up;

	/**
	 * Static, so it outlives this instance; case 1 of OnHttpTaskComplete refills it in place, and
	 * the filter panel's adapter is built over it.
	 */
	public static ArrayList<FiltrateLevel2> filtrate = new ArrayList<FiltrateLevel2>();

	/**
	 * Current page, starting at 1; pulling from the end increments it before the request, and a
	 * failed load-more decrements it back.
	 */
	private int pageNo = 1;
	private PopupWindow popup;
	private PopupWindow ppFilter;// 筛选面板，选过分类后恢复为popup
	private WindowManager.LayoutParams lp;
	/**
	 * Arguments for the current list or search request; in search mode a refresh resends it
	 * unchanged, so it must still hold what SearchContent put there.
	 */
	private ArrayList<String> arr = new ArrayList<String>();
	private WineItemAdapter adapter;
	private ArrayList<WineLevel3> data = new ArrayList<WineLevel3>();
	/**
	 * A non-empty code selects lookup by code; ctype selects the category query and is overwritten
	 * when a category is picked in the filter panel.
	 */
	private String code = null, ctype = null;
	/**
	 * Toggle state for the two sort buttons; false means the next click sorts ascending.
	 */
	private boolean price = false, Sales = false;
	/**
	 * Sort key sent with list and search requests; empty until a sort button is clicked.
	 */
	private String sort = "";
	private String content = null;
	private ArrayList<String> ctype_arr = new ArrayList<String>();
	private int searc = 0; // 1标识搜索0标志普通列表
	/**
	 * One map per distinct shop seen since page 1, holding shopId, lat and lng, and later
	 * distance; passed to the adapter together with data and distance.
	 */
	private ArrayList<Map<String, String>> shops = new ArrayList<Map<String, String>>();
	/**
	 * Scratch flag for the duplicate-shop check in OnHttpTaskComplete, reset to true for each
	 * incoming item.
	 */
	private boolean isShop = true;
	/**
	 * Walking-time strings in the order route results arrive, which need not match shop or item
	 * order.
	 */
	private ArrayList<String> distance = new ArrayList<String>();

	@Override
	public void setView() {
		setContentView(R.layout.good_detail_items);
		// Launch extras: a search term, a code, a brand and a category; the brand is stored in the
		// static Constant field that getData reads and the filter button resets.
		content = getIntent().getStringExtra("content");
		code = getIntent().getStringExtra("code");
		Constant.brandcode = getIntent().getStringExtra("brandcode");
		ctype = getIntent().getStringExtra("ctype");
	}

	public void getData() {
		// Rebuilds arr from scratch each time, so it never mixes in arguments from an earlier
		// search or scan.
		if (arr.size() > 0) {
			arr.clear();
		}
		// Without a network, the no-network view replaces the list and no request is sent.
		if (!NetWorkUtil.checkNet(this)) {
			rl_not_network.setVisibility(View.VISIBLE);
			ptrListview.setVisibility(View.GONE);
		} else {
			rl_not_network.setVisibility(View.GONE);
			// A code from the intent takes precedence over category and filters; sort and filter
			// values are not sent in this case.
			if (code != null && !code.equals("")) {
				arr.add(code);
				// Every branch here uses type 0, so the reply goes to the list branch of
				// OnHttpTaskComplete.
				doRequest(NetGetAddress.getParams(this, pageNo, arr, NetGetAddress.CODE_SEARCH),
						Constant.SCAN_CODE,
						"加载中...", 0, true);
			} else {
				// Category query arguments, in order: ctype, brandcode (empty string when null or
				// empty), sort, price range and attribute.
				if (ctype != null) {
					arr.add(ctype);
					if (Constant.brandcode != null
							&& !Constant.brandcode.equals("")) {
						arr.add(Constant.brandcode);
					} else {
						arr.add("");
					}
					arr.add(sort);
					arr.add(Constant.priceScope);
					arr.add(Constant.attr);
					doRequest(NetGetAddress.getParams(this, pageNo, arr, NetGetAddress.QUERY_SORT_CONDITION_LEVEL2),
							Constant.SCAN_CODE,
							"加载中...", 0, true);

				} else {
					// With neither code nor category, the general filter query takes sort first
					// and passes brandcode as it is, even when null.
					arr.add(sort);
					arr.add(Constant.brandcode);
					arr.add(Constant.priceScope);
					arr.add(Constant.attr);
					doRequest(NetGetAddress.getParams(this, pageNo, arr, NetGetAddress.TOTAL_SHOP_FILTRATE),
							Constant.SCAN_CODE,
							"加载中...", 0, true);

				}
			}
		}
	}

	@Override
	public void initDatas() {
		// A search term passed in at launch starts in search mode; otherwise the normal list
		// loads.
		if (content != null && !content.equals("")) {
			SearchContent(content);

			searc = 1;
		} else {
			getData();
		}
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(WineAcitity.this));
				// Pulling from the top reloads page 1, and pulling from the bottom asks for the
				// next page. In search mode arr still holds the search arguments, so the same
				// request is resent with only the page number changed.
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {// 刷新
					pageNo = 1;
					if (searc == 1) {
						doRequest(NetGetAddress.getParams(WineAcitity.this,
								pageNo, arr, NetGetAddress.SHOP_SEARCH_KEY),
								Constant.SHOP_SEARCH_KEY,
								"搜索中...", 0, true);
					} else {
						getData();
					}
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNo++;
					if (searc == 1) {
						doRequest(NetGetAddress.getParams(WineAcitity.this,
								pageNo, arr, NetGetAddress.SHOP_SEARCH_KEY),
								Constant.SHOP_SEARCH_KEY,
								"搜索中...", 0, true);
					} else {
						getData();
					}
				} else {
					// Any other mode only stops the refresh indicator.
					ptrListview.onRefreshComplete();
				}
			}
		});
		ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WineAcitity.this,
						GoodDetailActivity.class);
				// position - 1 because the pull-to-refresh list counts its header row as position
				// 0, so the first item arrives as 1.
				intent.putExtra("itemId", data.get(position - 1).itemId);
				intent.putExtra("mark", 1);
				startActivity(intent);

			}
		});

		// 供检索设计模式
		tvSearch.addTextChangedListener(new TextWatcher() {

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
				// Shows the clear icon on every change, including when the box is emptied.
				iv_clear.setVisibility(View.VISIBLE);

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result is used; the scanned code replaces arr, is looked up with the
		// current pageNo, and the reply goes to the list branch as type 0.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			if (arr.size() > 0) {
				arr.clear();
			}
			arr.add(scanResult);
			doRequest(NetGetAddress.getParams(WineAcitity.this, pageNo, arr, NetGetAddress.CODE_SEARCH),
					Constant.SCAN_CODE,
					"加载中...", 0, true);

		}
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {
		// A failed load-more undoes its page increment, so the next pull asks for the same page:
		// pageNo 3 fails, drops back to 2, and the next pull requests 3 again.
		if (ptrListview.isRefreshing() && ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pageNo--;
		}
		ptrListview.onRefreshComplete();
		ToastUtil.show(WineAcitity.this, "加载失败");
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		// The type here is the int passed to doRequest: 0 is the item list, 1 is the filter
		// conditions, 2 is the third-level categories and 3 the category picked in the filter.
		switch (type) {
		case 0:
			// Page 1 starts over: items, shops and walking times are cleared in place and never
			// reassigned, so the lists handed to the adapter stay the ones being filled.
			ptrListview.onRefreshComplete();
			if (pageNo == 1) {
				if (data.size() > 0) {
					data.clear();
				}
				if (distance.size() > 0) {
					distance.clear();
				}
				if (shops.size() > 0) {
					shops.clear();
				}
			}
			WineLevel1 wine = JsonUtils.parseObjectJSON(result,
					WineLevel1.class);
			if (wine.code == 200) {
				if (wine.data.datas.size() > 0) {
					// Marks where this page's new shops begin; only shops appended at or after
					// this index get a route search.
					int searched = shops.size();
					// A shop is added only if no stored shop has the same shopId compared as a
					// long. Example: page 1 items from shops A, B, A give shops [A, B] and two
					// searches; page 2 items from B and C add only C, searched is 2, and one
					// search runs. A non-numeric shopId makes Long.parseLong throw
					// NumberFormatException.
					for (int i = 0; i < wine.data.datas.size(); i++) {
						isShop = true;
						Map<String, String> map = new HashMap<String, String>();
						map.put("shopId", wine.data.datas.get(i).shopId);
						map.put("lat", wine.data.datas.get(i).shop.lat);
						map.put("lng", wine.data.datas.get(i).shop.lng);
						if (shops.size() > 0) {
							for (int j = 0; j < shops.size(); j++) {
								if (Long.parseLong(wine.data.datas.get(i).shopId) == Long
										.parseLong(shops.get(j).get("shopId"))) {
									isShop = false;
								}
							}
							if (isShop) {
								shops.add(map);
							}
						} else {
							shops.add(map);
						}

					}
					// Starts one asynchronous walking-route search per shop new on this page. Each
					// result is stored in its own shop's map, whatever order they arrive in.
					for (int k = searched; k < shops.size(); k++) {
						// The search field keeps only the instance created last; each listener is
						// bound to its own shop map.
						search = RoutePlanSearch.newInstance();
						search.setOnGetRoutePlanResultListener(walkingRouteListener(shops.get(k)));
						PlanNode enNode = PlanNode.withLocation(new LatLng(
								Double.parseDouble(shops.get(k).get("lat")),
								Double.parseDouble(shops.get(k).get("lng"))));

						// The start is the user's position from RootApp, whose list holds
						// longitude at index 0 and latitude at index 1; the indexes are swapped
						// here because LatLng takes latitude first.
						PlanNode stNode = PlanNode.withLocation(new LatLng(
								Double.parseDouble(RootApp
										.getLongitudeLatitude().get(1)),
								Double.parseDouble(RootApp
										.getLongitudeLatitude().get(0))));

						search.walkingSearch(new WalkingRoutePlanOption().from(
								stNode).to(enNode));

					}
					data.addAll(wine.data.datas);
					ptrListview.setVisibility(View.VISIBLE);
					rl_not_data_view.setVisibility(View.GONE);
					// The adapter is created once over data, shops and distance; later pages only
					// notify it, because those same lists were changed.
					if (adapter == null) {
						adapter = new WineItemAdapter(WineAcitity.this, data,
								shops, distance);
						ptrListview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// Empty page: after page 1 only a toast says there is no more data; on page 1
					// the empty view replaces the list.
					if (pageNo > 1) {
						ToastUtil.show(WineAcitity.this, "没有更多数据");
					} else {
						ptrListview.setVisibility(View.GONE);
						rl_not_data_view.setVisibility(View.VISIBLE);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

			} else {
				// A non-200 code shows the server's message and leaves the list as it was.
				ToastUtil.show(WineAcitity.this, wine.message);
			}
			break;
		case 1:// 筛选
			FiltrateLevel1 Filtrate = JsonUtils.parseObjectJSON(result,
					FiltrateLevel1.class);
			if (Filtrate.code == 200) {
				// The static filter list is refilled in place before the panel opens, so the
				// panel's adapter gets the fresh conditions.
				if (filtrate.size() > 0) {
					filtrate.clear();
				}
				filtrate.addAll(Filtrate.data);
				showPopWindom();
			} else {
				ToastUtil.show(WineAcitity.this, Filtrate.message);
			}
			break;
		case 2:// 三级分类
			ClassifyLevel classify = JsonUtils.parseObjectJSON(result,
					ClassifyLevel.class);
			if (classify.code == 200) {
				// An empty category list shows a toast instead of an empty panel.
				if (classify.data.size() > 0) {
					showPopWindomClass(classify.data);
				} else {
					ToastUtil.show(WineAcitity.this, "暂无分类");
				}
			} else {
				ToastUtil.show(WineAcitity.this, classify.message);
			}
			break;
		case 3:// 筛选里选的分类
			ClassListLevel1 attribute = JsonUtils.parseObjectJSON(result,
					ClassListLevel1.class);
			if (attribute.code == 200) {
				// A category was accepted: close the category panel and point popup back at the
				// filter panel saved in ppFilter, so cancel and confirm act on the filter panel
				// again.
				popup.dismiss();
				popup = ppFilter;
			} else {
				ToastUtil.show(WineAcitity.this, attribute.message);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 对被点击的按钮进行判断
	 * 
	 * @param v
	 */
	@Override
	@OnClick({ R.id.tv_data_refresh, R.id.tv_back,
			R.id.ll_Sales, R.id.ll_price, R.id.ivClear, R.id.rb_salesMagicBox,
			R.id.rb_priceForum, R.id.rb_selector, R.id.iv_left_cancel,
			R.id.tv_refresh, R.id.ll_scan, R.id.iv_search, R.id.iv_left,
			R.id.tv_back_home })
	public void onClick(View v) {
		switch (v.getId()) {

		// The search icon and the scan area both run a keyword search with the trimmed box text,
		// and empty input only shows a prompt. The typed text goes in as a parameter and is not
		// stored in the content field.
		case R.id.ll_scan:
		case R.id.iv_search:
			RootApp.setCloseKeyboard(WineAcitity.this);
			if (tvSearch.getText().toString().trim() == null
					|| tvSearch.getText().toString().trim().equals("")) {
				ToastUtil.show(WineAcitity.this, "请输入搜索关键字!");

			} else {
				SearchContent(tvSearch.getText().toString().trim());
			}
			break;
		case R.id.tv_back:// 返回
		// These buttons, tv_refresh included, all close the screen.
		case R.id.tv_refresh:
		case R.id.iv_left:
		case R.id.tv_back_home:
			finish();
			break;
		case R.id.ivClear:// 搜索框清除按钮
			// Clearing also drops a search term passed in at launch, so later sort and filter
			// clicks use the normal list request.
			content = null;
			tvSearch.setText("");
			// Hidden only after setText, because setText fires the text watcher, which makes the
			// icon visible again.
			iv_clear.setVisibility(View.GONE);
			break;
		case R.id.tv_data_refresh:// 加载数据刷新
			getData();
			break;
		case R.id.iv_left_cancel:// 筛选
			// Dismisses whichever panel popup refers to at this moment.
			popup.dismiss();
			break;
		case R.id.rb_salesMagicBox:
		case R.id.ll_Sales:// 销量

			rb_price.setTextColor(getResources().getColor(R.color.deep_black));
			rb_salesMagicBox
					.setTextColor(getResources().getColor(R.color.greens));
			// The first click sorts by sales ascending, the next descending, and so on; the up and
			// down arrow views show which.
			if (!Sales) {
				tv_good_Sales_up.setVisibility(View.VISIBLE);
				tv_good_Sales_down.setVisibility(View.INVISIBLE);
				sort = "salenum_asc";
				Sales = true;
			} else {
				sort = "salenum_desc";
				tv_good_Sales_down.setVisibility(View.VISIBLE);
				tv_good_Sales_up.setVisibility(View.INVISIBLE);
				Sales = false;
			}
			// Re-queries from page 1 with the new sort: as a keyword search when content holds a
			// term, otherwise through getData.
			if (content != null && !content.equals("")) {
				SearchContent(content);
				searc = 1;
			} else {
				pageNo = 1;
				getData();
			}
			break;
		case R.id.rb_priceForum:
		case R.id.ll_price:// 价格
			rb_price.setTextColor(getResources().getColor(R.color.greens));
			rb_salesMagicBox.setTextColor(getResources().getColor(
					R.color.deep_black));
			// Same toggle for price: ascending first, then descending.
			if (!price) {
				sort = "price_asc";
				tv_good_price_up.setVisibility(View.VISIBLE);
				tv_good_price_down.setVisibility(View.INVISIBLE);
				price = true;
			} else {
				sort = "price_desc";
				tv_good_price_down.setVisibility(View.VISIBLE);
				tv_good_price_up.setVisibility(View.INVISIBLE);
				price = false;
			}

			if (content != null && !content.equals("")) {
				SearchContent(content);
				searc = 1;
			} else {
				pageNo = 1;
				getData();
			}
			break;
		case R.id.rb_selector:// 筛选
			Constant.brandcode = "";// 防止以前的对筛选条件的影响
			Constant.priceScope = "";
			Constant.attr = "";
			// Clicks within a second of the last accepted one are ignored. Otherwise the filter
			// conditions for the current ctype are fetched as type 1 with no loading message, and
			// the reply opens the panel.
			if (!isFastDoubleClick()) {
				if (ctype_arr.size() > 0) {
					ctype_arr.clear();
				}
				ctype_arr.add(ctype);
				doRequest(NetGetAddress.getParams(WineAcitity.this, 1,
						ctype_arr, NetGetAddress.SHOP_LIST_FILTRATE),
						Constant.QUERY_SHOP_FILTRATE,
						null, 1, false);
			}
			break;
		default:
			break;
		}
	}

	// 筛选
	public void showPopWindom() {
		final RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.selector_layout, null);
		final ListView Filtrate_list = view.findViewById(R.id.Filtrate_list);
		TextView cancel = view.findViewById(R.id.iv_left_cancel);
		TextView tv_class_name_choose = view.findViewById(R.id.tv_class_name_choose);
		TextView tv_right = view.findViewById(R.id.tv_right);
		cancel.setOnClickListener(this);

		// Each call creates a new popup and stores it in popup. The cancel button therefore
		// dismisses whichever popup was opened last.
		popup = new PopupWindow(this);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(view);
		popup.setFocusable(true);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The panel is the screen width minus 200 pixels wide and full height, shown against the
		// right edge over the list.
		int width = wm.getDefaultDisplay().getWidth() - 200;
		popup.setWidth(width);
		popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		popup.setAnimationStyle(R.style.popuStyle);
		// 设置PopupWindom的显示位置
		popup.showAtLocation(ptrListview, Gravity.RIGHT, 0, 0);
		popup.update();
		// Saved so the filter panel can be restored after the category panel replaces popup.
		ppFilter = popup;
		FiltrateAdapter adapter = new FiltrateAdapter(this, filtrate, this,
				ptrListview, wm);
		Filtrate_list.setAdapter(adapter);
		// Confirm re-runs the list or search from page 1 with the current filter values, then
		// closes the panel.
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (content != null && !content.equals("")) {
					SearchContent(content);
					searc = 1;
				} else {
					pageNo = 1;
					getData();
				}
				popup.dismiss();
			}
		});
		// Asks for third-level categories under the fixed parent "01"; the reply arrives as type 2
		// and opens the category panel over this one.
		tv_class_name_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ArrayList<String> ctype = new ArrayList<String>();
				if (ctype.size() > 0) {
					ctype.clear();
				}
				ctype.add("01");
				doRequest(NetGetAddress.getParams(WineAcitity.this, 1, ctype,
						NetGetAddress.SHOP_QRYTHIRBRANDCATEGORY),
						Constant.QUERY_SHOP_TREE_CLASSIFY,
						"加载中...", 2, true);
			}
		});
	}

	/**
	 * 方法作用：显示pop
	 */
	public void showPopWindomClass(final ArrayList<ClassifyLeve2> data) {
		final RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.selector_layout, null);
		final ListView Filtrate_list = view.findViewById(R.id.Filtrate_list);
		TextView cancel = view.findViewById(R.id.iv_left_cancel);
		// 三级分类内完成按钮
		TextView right_title = view.findViewById(R.id.tv_right);
		// The category panel has no done button; picking a row is the action.
		right_title.setVisibility(View.GONE);
		// From here popup points at the category panel until case 3 of OnHttpTaskComplete restores
		// the filter panel.
		popup = new PopupWindow(this);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(view);
		popup.setFocusable(true);
		// 设置PopupWindom的宽高
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth() - 200;
		popup.setWidth(width);
		popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		popup.setAnimationStyle(R.style.popuStyle);
		// 设置PopupWindom的显示位置
		popup.showAtLocation(ptrListview, Gravity.RIGHT, 0, 0);
		popup.update();
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads popup when clicked, so it closes whatever popup holds at that time.
				popup.dismiss();

			}
		});
		Forum_titleAdapter title_adapter = new Forum_titleAdapter(this, data);
		Filtrate_list.setAdapter(title_adapter);
		Filtrate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<String> code = new ArrayList<String>();
				if (code.size() > 0) {
					code.clear();
				}
				code.add(data.get(position).code);
				// Picking a row also sets ctype, so later list requests use the chosen category;
				// the reply arrives as type 3.
				ctype = data.get(position).code;
				doRequest(NetGetAddress.getParams(WineAcitity.this, pageNo,
						code, NetGetAddress.QUERY_SORT_CONDITION),
						Constant.QUERY_SORT_CONDITION_INFO,
						null, 3, false);
			}
		});
	}

	// 按内容检索
	public void SearchContent(String content) {
		// Enters search mode at page 1 and builds arr as term, sort and price range; brand and
		// attribute filters are not sent. Refreshes resend this same arr.
		searc = 1;
		pageNo = 1;
		if (arr.size() > 0) {
			arr.clear();
		}
		arr.add(content);
		arr.add(sort);
		arr.add(Constant.priceScope);
		doRequest(NetGetAddress.getParams(WineAcitity.this, pageNo, arr, NetGetAddress.SHOP_SEARCH_KEY),
				Constant.SHOP_SEARCH_KEY,
				"搜索中...", 0, true);
	}

	private long lastClickTime;

	/**
	 * Returns true when under 1000 ms have passed since the last accepted click, without moving
	 * that mark, so a burst is timed from its first click: accepted at 0, rejected at 600,
	 * accepted at 1200. A zero or negative gap counts as a new click.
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

	/**
	 * Each listener is bound to one shop map, so each route result lands on its own shop however
	 * the results interleave.
	 */
	OnGetRoutePlanResultListener walkingRouteListener(final Map<String, String> shop) {
		return new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					if (result.getRouteLines().size() > 0) {
						// Integer division by 60 truncates, so 725 becomes 12 minutes; the text is
						// stored in the shop map and also appended to distance.
						shop.put("distance", "步行：" + result.getRouteLines().get(0).getDuration() / 60
								+ "分钟");
						distance.add(shop.get("distance"));

					} else {
						// A successful result with no route lines shows a toast and leaves this
						// shop without a distance.
						ToastUtil.show(getApplicationContext(), "获取失败");
					}
					// The adapter is refreshed as each shop's walking time arrives.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// A null result or any error also shows a toast and leaves the shop without a
				// distance.
				Toast.makeText(WineAcitity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult arg0) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult arg0) {

		}

	};
	}
	/**
	 * Holds the route search started last in OnHttpTaskComplete.
	 */
	private RoutePlanSearch search;

	@Override
	protected void onDestroy() {
		// Resets the static filter values so a later list screen does not start with this one's
		// brand, price range or attribute.
		Constant.brandcode = "";
		Constant.priceScope = "";
		Constant.attr = "";
		super.onDestroy();
	}

}
