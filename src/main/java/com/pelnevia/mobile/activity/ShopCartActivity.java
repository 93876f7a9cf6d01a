/*
 * Shows the logged-in user's cart as a pull-to-refresh list of ProductLevel3 groups, each holding
 * prods lines, and lets the user select lines, delete them or send them to WriteOrderActivity.
 * getData requests one page. In OnHttpTaskComplete, case 0 fills data, marks every line chosen and
 * recomputes totals, and case 1 handles a delete reply by broadcasting and reloading page 1. The
 * data list is shared with ShopCartAdapter, so every change to it or to a choice flag is followed
 * by notifyDataSetChanged. A receiver registered in setView and unregistered in onDestroy reacts
 * to selection changes, cart updates and login.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.ShopCartAdapter;
import com.pelnevia.mobile.entity.ProductLevel1;
import com.pelnevia.mobile.entity.ProductLevel3;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.root.RootFragment;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.pelnevia.mobile.util.UnitUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartActivity extends RootFragment {

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;

	private ShopCartAdapter adapter;

	@ViewInject(R.id.iv_left)
	private RelativeLayout iv_left;

	@ViewInject(R.id.tv_right)
	private TextView tvRight;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.chx_all)
	private CheckBox chx_all;

	@ViewInject(R.id.ll_notLogin)
	private LinearLayout ll_notLogin;

	@ViewInject(R.id.iv_ccbox)
	private ImageView iv_ccbox;

	@ViewInject(R.id.ll_count)
	private LinearLayout ll_count;

	@ViewInject(R.id.tv_total_detele)
	private TextView tv_total_detele;

	@ViewInject(R.id.rl_data)
	private RelativeLayout rl_data;

	@ViewInject(R.id.rl_not_data_view)
	private RelativeLayout rl_not_data_view;

	@ViewInject(R.id.rl_not_network)
	private RelativeLayout rl_not_network;

	@ViewInject(R.id.tv_common_total_number_shop)
	private TextView tv_common_total_number_shop;

	@ViewInject(R.id.tv_common_total_price)
	private TextView tv_common_total_price;

	/**
	 * Page requested next, starting at 1: pulling down resets it to 1, pulling up increments it,
	 * and OnHttpFailure undoes a failed increment.
	 */
	private int pageNo = 1;

	private UserInfo info;

	/**
	 * The same instance is handed to ShopCartAdapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<ProductLevel3> data = new ArrayList<ProductLevel3>();

	/**
	 * Carries a single comma-joined string of shopcarId values as the delete request parameter; it
	 * is emptied on every tap of the bottom button.
	 */
	private ArrayList<String> arr = new ArrayList<String>();

	/**
	 * false means the bottom button checks out and the totals row is shown; true means it deletes.
	 * tv_right toggles it.
	 */
	private boolean edit_content = false;

	/**
	 * Created together with the fragment so that the same instance registered in setView is the
	 * one unregistered in onDestroy.
	 */
	private UpdateBroadCast upbBroadCast = new UpdateBroadCast();

	@Override
	public void setView() {
		setContentView(R.layout.shop_cart_layout);
		// choose_shop is also sent by this class after a successful delete, so its own receiver
		// handles that action.
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_shop");
		finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_shoppingchar_list");
		finlter.addAction("com.soonbuy.broadcastreceiverregister.login_success");
		getActivity().registerReceiver(upbBroadCast, finlter);

	}

	/**
	 * Offline, shows the no-network view and hides the list; otherwise requests page pageNo, and
	 * the trailing 0 matches case 0 of OnHttpTaskComplete.
	 */
	public void getData() {
		if (!NetWorkUtil.checkNet(getActivity())) {
			rl_not_network.setVisibility(View.VISIBLE);
			ptrListview.setVisibility(View.GONE);
		} else {
			rl_not_network.setVisibility(View.GONE);
			doRequest(
					NetGetAddress.getParams(getActivity(), pageNo, null,
							NetGetAddress.ON_PARAMS),
					Constant.QUERY_GOOD_NUMBER,
					"加载中...", 0, true);
		}
	}

	public void getUserInfo() {

		// Re-read on every onResume, so coming back from login swaps the not-logged-in panel for
		// the cart and shows the edit button.
		info = RootApp.getUserInfo(getActivity());
		if (info != null) {
			rl_data.setVisibility(View.VISIBLE);
			ll_notLogin.setVisibility(View.GONE);
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText("编辑");
		} else {
			rl_data.setVisibility(View.GONE);
			ll_notLogin.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getUserInfo();
	}

	@Override
	public void initDatas() {
		getData();
		iv_left.setVisibility(View.GONE);
		chx_all.setVisibility(View.GONE);
		iv_ccbox.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("购物车");
		tv_total_detele.setText("结算");

		// Flips allChosen and writes the new state to every group's cc_choose and every line's
		// is_choose, then refreshes the adapter and the totals; an empty cart only gets a toast.
		iv_ccbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data.size() > 0) {
					if (allChosen == true) {
						iv_ccbox.setImageResource(R.drawable.check_addre_false);
						allChosen = false;
						for (int i = 0; i < data.size(); i++) {
							data.get(i).setCc_choose(false);

							for (int j = 0; j < data.get(i).prods.size(); j++) {
								data.get(i).prods.get(j).setIs_choose(false);
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						allChosen = true;
						iv_ccbox.setImageResource(R.drawable.check_addre_true);
						for (int i = 0; i < data.size(); i++) {
							data.get(i).setCc_choose(true);
							for (int j = 0; j < data.get(i).prods.size(); j++) {
								data.get(i).prods.get(j).setIs_choose(true);
							}
						}
						adapter.notifyDataSetChanged();
					}
					getTotalNumber();
				} else {
					ToastUtil.show(getActivity(), "暂无操作数据");
				}
			}
		});

		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(getActivity()));

				// Pulling down reloads page 1, which OnHttpTaskComplete clears before adding;
				// pulling up asks for the next page to append; any other mode only ends the
				// refresh animation.
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNo = 1;
					getData();
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNo++;
					getData();
				} else {
					ptrListview.onRefreshComplete();
				}
			}
		});

	}

	@OnClick({ R.id.iv_left, R.id.rl_not_network, R.id.tv_login,
			R.id.rl_not_data_view, R.id.tv_right, R.id.tv_back, R.id.tv_total_detele,R.id.tv_data_refresh })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
		case R.id.tv_back:
			getActivity().finish();
			break;
		case R.id.tv_login:
			IntentUtil.jump(getActivity(), LoginActivity.class);
			break;
		case R.id.rl_not_network:
		case R.id.rl_not_data_view:
			getData();
			break;
		case R.id.tv_right:
			// Edit mode hides the totals row and relabels the bottom button, so the same
			// tv_total_detele click means delete or check out depending on edit_content.
			if (edit_content == false) {
				edit_content = true;
				tvRight.setText("完成");
				ll_count.setVisibility(View.GONE);
				tv_total_detele.setText("删除");
			} else {
				edit_content = false;
				tvRight.setText("编辑");
				ll_count.setVisibility(View.VISIBLE);
				tv_total_detele.setText("结算");
			}
			break;
		case R.id.tv_total_detele:
			if (arr.size() > 0) {
				arr.clear();
			}
			if (edit_content) {
				// Joins the shopcarId of every chosen line, adding a comma only once sb has
				// content, so ids a, b, c give "a,b,c" with no leading comma.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < data.size(); i++) {
					for (int j = 0; j < data.get(i).prods.size(); j++) {
						if (data.get(i).prods.get(j).is_choose) {
							if (sb.length() > 0) {
								sb.append(",");
							}
							sb.append(data.get(i).prods.get(j)
									.shopcarId);
						}
					}
				}
				arr.add(sb.toString());
				// The 1 matches case 1 of OnHttpTaskComplete, which handles the delete reply.
				doRequest(
						NetGetAddress.getParams(getActivity(), 1, arr,
								NetGetAddress.DETELE_GOOD_SHOP),
						Constant.DETELE_GOOD_SHOP,
						"删除中...", 1, true);
			} else {
				// Each chosen line becomes a map of cartId, itemId, skuId and quantity, and the
				// list goes to WriteOrderActivity as the data extra; with nothing chosen only a
				// toast is shown.
				ArrayList<Map<String, String>> orderData = new ArrayList<Map<String, String>>();
				for (int i = 0; i < data.size(); i++) {
					for (int j = 0; j < data.get(i).prods.size(); j++) {
						if (data.get(i).prods.get(j).is_choose) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("cartId", data.get(i).prods.get(j)
									.shopcarId);
							map.put("itemId", data.get(i).prods.get(j)
									.itemId);
							map.put("skuId", data.get(i).prods.get(j).skuId);
							map.put("quantity", data.get(i).prods.get(j)
									.productQty);
							orderData.add(map);
						}
					}
				}
				if (orderData.size() > 0) {
					Intent intent = new Intent(getActivity(),
							WriteOrderActivity.class);
					intent.putExtra("data", orderData);
					startActivity(intent);
				} else {
					ToastUtil.show(getActivity(), "请选择产品");
				}
			}
			break;
		case R.id.tv_data_refresh:
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			ptrListview.onRefreshComplete();
			// On page 1 the old rows are dropped first, so a refresh replaces the list instead of
			// duplicating it; later pages append.
			if (pageNo == 1 && data.size() > 0) {
				data.clear();
			}
			ProductLevel1 cartData = JsonUtils.parseObjectJSON(result,
					ProductLevel1.class);
			if (cartData.code == 200) {
				if (cartData.data.datas.size() > 0) {
					data.addAll(cartData.data.datas);
					// The loop covers all of data, not only the new page, so every line, including
					// earlier pages, ends up chosen after each load.
					for (int i = 0; i < data.size(); i++) {
						for (int j = 0; j < data.get(i).prods.size(); j++) {
							data.get(i).prods.get(j).setIs_choose(true);
						}
					}
					ptrListview.setVisibility(View.VISIBLE);
					rl_not_data_view.setVisibility(View.GONE);

					// The adapter is built on the first non-empty result and keeps a reference to
					// data; later loads only notify it.
					if (adapter == null) {
						adapter = new ShopCartAdapter(getActivity(), data);
						ptrListview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

				} else {
					// An empty later page keeps the current list and shows a toast; an empty first
					// page swaps the list for the no-data view.
					if (pageNo > 1) {
						ToastUtil.show(getActivity(), "没有更多数据");
					} else {
						ptrListview.setVisibility(View.GONE);
						rl_not_data_view.setVisibility(View.VISIBLE);
					}
				}
				// Runs only when code is 200, so the totals row follows the list after every
				// successful load.
				getTotalNumber();
			}
			break;
		case 1:
			try {
				JSONObject jb_content = new JSONObject(result);
				// On success, the choose_shop broadcast also reaches this fragment's receiver,
				// which recounts totals and syncs the check boxes; page 1 is then reloaded.
				if (jb_content.getInt("code") == 200) {
					Intent intent = new Intent(
							"com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_shop");
					getActivity().sendBroadcast(intent);
					pageNo = 1;
					getData();
				} else {
					ToastUtil.show(getActivity(),
							jb_content.getString("message"));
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
		// A failed load-more rolls back the pageNo++ from onRefresh, so the next pull-up asks for
		// the same page again.
		if (ptrListview.isRefreshing() && ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pageNo--;
		}
		ptrListview.onRefreshComplete();
		ToastUtil.show(getActivity(), "操作失败,请重新操作");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(upbBroadCast);
	}

	/**
	 * 创建广播监听
	 */
	class UpdateBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// choose_shop recounts and syncs the check boxes from the line flags; a cart update
			// reloads page 1; login refreshes the header state before reloading.
			if (intent.getAction().equals(
					"com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_shop")) {
				getTotalNumber();
				setJudgeCcbox();
			} else if (intent.getAction().equals(
					"com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_shoppingchar_list")) {
				pageNo = 1;
				getData();
			} else if (intent.getAction().equals(
					"com.soonbuy.broadcastreceiverregister.login_success")) {
				getUserInfo();
				pageNo = 1;
				getData();
			}
		}
	}

	/**
	 * Sums only chosen lines. The unit price is sprice when it is non-empty, else price. For
	 * example, sprice "12.50" with productQty "3" adds 37.50 and 3 items. BigDecimal keeps the sum
	 * exact until doubleValue formats it. productQty and the price strings must parse as numbers,
	 * or BigDecimal or parseInt throws NumberFormatException.
	 */
	public void getTotalNumber() {
		int sum = 0;
		BigDecimal price = BigDecimal.ZERO;
		for (int i = 0; i < data.size(); i++) {
			for (int j = 0; j < data.get(i).prods.size(); j++) {
				if (data.get(i).prods.get(j).isIs_choose()) {
					String sprice = data.get(i).prods.get(j).sprice;
					price = price.add(new BigDecimal(sprice != null && !sprice.equals("") ? sprice : data.get(i).prods.get(j)
									.price).multiply(new BigDecimal(data.get(i).prods.get(j).productQty)));
					sum += Integer.parseInt(data.get(i).prods
							.get(j).productQty);
				}
			}
		}

		tv_common_total_number_shop.setText("共计：" + sum + "件商品");
		tv_common_total_price.setText("¥: " + price.doubleValue());
	}

	/**
	 * A group is marked chosen only when all its lines are, and the header box only when every
	 * line is. For two groups with one unchosen line in the second, the result is first true,
	 * second false, header false. Empty data leaves the header chosen.
	 */
	public void setJudgeCcbox() {

		boolean quan_choose_ture = true;

		for (int i = 0; i < data.size(); i++) {
			boolean choose_ture = true;
			for (int j = 0; j < data.get(i).prods.size(); j++) {
				if (!data.get(i).prods.get(j).isIs_choose()) {
					data.get(i).setCc_choose(false);
					choose_ture = false;
					quan_choose_ture = false;
				}
			}

			if (choose_ture) {
				data.get(i).setCc_choose(true);
			}

		}
		if (quan_choose_ture) {
			iv_ccbox.setImageResource(R.drawable.check_addre_true);
			allChosen = true;
		} else {
			iv_ccbox.setImageResource(R.drawable.check_addre_false);
			allChosen = false;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Header select-all state; it starts true, matching the all-chosen flags set after each load.
	 */
	private boolean allChosen = true;
}
