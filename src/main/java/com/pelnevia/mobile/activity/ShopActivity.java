/*
 * Shop detail screen: setView reads the shopId extra, and initDatas sets the title bar, starts
 * loading through getData and adds the shop header view to the list. getData either shows the
 * no-network panel or requests details as type 0. OnHttpTaskComplete fills the header, distance,
 * photo, collect state and related-item list from type 0, and records a collection id from type 1
 * replies. The right title text doubles as the collect state: tapping it flips the label at once
 * and sends an add or remove request.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.ShopAdapter;
import com.pelnevia.mobile.entity.ShopDetailsLevel;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.BitmapUtil;
import com.pelnevia.mobile.util.CustomGridView;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情
 *
 */
public class ShopActivity extends RootActivity {
	/**
	 * Shop id from the launching intent; sent as the only parameter of the detail request.
	 */
	private String shopID;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_right)
	private TextView tvRight;
	@ViewInject(R.id.rl_not_network)
	private RelativeLayout rl_not_network;
	@ViewInject(R.id.lst_shop)
	private ListView shopListview;
	private TextView et_shop_name;
	private TextView et_shop_address;
	private TextView et_shop_contact;
	private TextView et_shop_phone;
	private TextView et_shop_distance;
	private TextView tv_shop_content_detials;
	private CustomGridView gridview;
	private ImageView iv_shop_details_photo;
	@ViewInject(R.id.rl_not_data_view)
	private RelativeLayout rl_not_data_view;
	private ShopDetailsLevel detils;
	/**
	 * Id needed to remove the collection; set from the detail reply and replaced by an add reply
	 * that carries one.
	 */
	private String collectionId;
	/**
	 * Request parameter list, cleared before each request so it holds only one value.
	 */
	private ArrayList<String> arr = new ArrayList<>();
	private boolean is_collect=false;
	@Override
	public void setView() {
		setContentView(R.layout.shop_layout);
		shopID = this.getIntent().getStringExtra("shopId");
	}

	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.VISIBLE);
		tvTitle.setText("店铺");
		tvRight.setText("收藏");
		getData();
		View headLayout = LayoutInflater.from(this).inflate(
				R.layout.shop_head_layout, null);
		et_shop_name = headLayout.findViewById(R.id.et_shop_name);
		et_shop_address = headLayout.findViewById(R.id.et_shop_address);
		et_shop_contact = headLayout.findViewById(R.id.et_shop_contact);
		et_shop_phone = headLayout.findViewById(R.id.et_shop_phone);
		et_shop_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 拨打店电话
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + et_shop_phone.getText())));
			}
		});
		et_shop_distance = headLayout.findViewById(R.id.et_shop_distance);
		tv_shop_content_detials = headLayout.findViewById(R.id.tv_shop_content_detials);
		iv_shop_details_photo = headLayout.findViewById(R.id.iv_shop_details_photo);
		// The header is added here, before OnHttpTaskComplete sets the adapter, which older
		// Android versions require.
		shopListview.addHeaderView(headLayout);
		
	}

	public void getData() {
		// Without network the panel replaces the list; its refresh button calls getData again.
		if (!NetWorkUtil.checkNet(this)) {
			rl_not_network.setVisibility(View.VISIBLE);
			shopListview.setVisibility(View.GONE);
		} else {
			rl_not_network.setVisibility(View.GONE);
			shopListview.setVisibility(View.VISIBLE);
			if (arr.size() > 0) {
				arr.clear();
			}
			arr.add(shopID);
			doRequest(NetGetAddress.getParams(this, 1, arr, NetGetAddress.WAIT_PICK_SHOP),
					Constant.GET_SHOP_DETAIL, "加载中...", 0, true);
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@Override
	public void OnHttpTaskComplete(String content, int ComeFlag) {
		switch (ComeFlag) {
		case 0:
			detils = JsonUtils.parseObjectJSON(content,
					ShopDetailsLevel.class);
			// If data is null the header stays empty and no adapter is set.
			if (detils.data != null) {
				et_shop_name.setText(detils.data.name);
				et_shop_address.setText(detils.data.addr);
				et_shop_contact.setText(detils.data.linkor);
				et_shop_phone.setText(detils.data.linktel);
				tv_shop_content_detials.setText(detils.data.descp);
				if (detils.data.distance != null) {
					// 距离单位由米换算为公里
					Double distance = Double.parseDouble(detils.data.distance) / 1000;
					et_shop_distance.setText(distance + "km");
				}

				BitmapUtil.getIntance(this).display(iv_shop_details_photo,
						detils.data.mainPicView);
				// "1" means already collected; any other value keeps the "收藏" label set in
				// initDatas.
				if (Integer.parseInt(detils.data.isCollect) == 1) {
					tvRight.setText("已收藏");
				}
				collectionId = detils.data.collectionId;
				// Related items fill the list rows below the header.
				ShopAdapter adapter = new ShopAdapter(this, detils.data.relateds);
				shopListview.setAdapter(adapter);
			}

			break;
		case 1:
			try {
				JSONObject jb_collect = new JSONObject(content);
				if (jb_collect.getInt("code") == 200) {
					// Only some replies carry collectionId; an add reply supplies the new id so a
					// later removal can use it, otherwise the old value is kept.
					if (jb_collect.has("collectionId")) {
						collectionId = jb_collect.getString("collectionId");
					}

				} else {
					ToastUtil.show(this, jb_collect.getString("message"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.iv_left, R.id.tv_right, R.id.tv_back,
			R.id.tv_data_refresh })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_data_refresh:
			getData();
			break;
		case R.id.tv_back:
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// 店铺数据未加载时无法收藏
			if (detils == null || detils.data == null) {
				break;
			}
			if (arr.size() > 0) {
				arr.clear();
			}
			// The label is the collect state; both requests use type 1 so their replies reach case
			// 1.
			if (!tvRight.getText().toString().trim().equals("已收藏")) {
				arr.add(detils.data.shopId);
				tvRight.setText("已收藏");
				doRequest(NetGetAddress.getParams(this, 1, arr, NetGetAddress.ISCOLLECT_SHOP_DETAILS),
						Constant.ADD_SHOP_COLLECT, null, 1, false);
			} else {
				// Removal sends the collection id rather than the shop id.
				arr.add(collectionId);
				tvRight.setText("收藏");
				doRequest(NetGetAddress.getParams(this, 1, arr, NetGetAddress.COLLECT_SHOP_DETAILS),
						Constant.NOT_COLLECT_SHOP_DETAILS, null, 1, false);
			}
			break;
		}

	}
}
