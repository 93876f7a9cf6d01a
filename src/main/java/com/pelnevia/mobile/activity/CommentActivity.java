/*
 * Loads the items of one order, lets the user rate and review each and attach photos, then submits
 * everything in one multipart request. getData sends request type 0 for orderNo. The response
 * fills data, and photoData is kept index-aligned with it, one photo list per item, with both
 * lists shared with CommentAdapter. Photos reach slot Constant.POSTION either through the
 * up_Evaluate_photo broadcast, which copies Bimp.tempSelectBitmap, or through the photograph
 * broadcast, which runs camera (request 1), then crop (request 11), then decode and save.
 * Publishing sends type 1, and success broadcasts an update and closes the screen.
 */
package com.pelnevia.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.CommentAdapter;
import com.pelnevia.mobile.contant.Constant;
import com.pelnevia.mobile.entity.Comment;
import com.pelnevia.mobile.entity.CommentLevel1;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.photo.Bimp;
import com.pelnevia.mobile.photo.ImageItem;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.FileUtils;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends RootActivity {

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView commentListview;
	@ViewInject(R.id.rl_not_network)
	private RelativeLayout rl_not_network;
	@ViewInject(R.id.rl_not_data_view)
	private RelativeLayout rl_not_data_view;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	/**
	 * Registered in setView for two actions and unregistered in onDestroy.
	 */
	private UpdateBroadCast upbBroadCast = new UpdateBroadCast();// 上传图片的广播监听
	private CommentAdapter adapter;
	private int pageNo = 1;
	/**
	 * Index i of photoData holds the photos for item i of data; the upload names file parts with
	 * data.get(j).itemId, so the two lists must stay aligned.
	 */
	private ArrayList<CommentLevel1> data = new ArrayList<CommentLevel1>();
	private ArrayList<ArrayList<ImageItem>> photoData = new ArrayList<ArrayList<ImageItem>>();

	private ArrayList<String> arr = new ArrayList<String>();
	private UserInfo user;

	/**
	 * The camera writes the full image to the first file, and cropping writes its square result to
	 * the second; both sit in FileUtils.SDPATH and are overwritten on each use.
	 */
	private static final String IMAGE_FILE_NAME = "headimg.jpg";
	private static final String IMAGE_CUT_FILE_NAME = "cut_headimg.jpg";

	private String orderNo;

	@Override
	public void setView() {
		setContentView(R.layout.comment_layout);
		// The order id is the only query parameter and is sent again as "orderId" when publishing.
		orderNo = getIntent().getStringExtra("orderId");
		// If there is no user, the "tokenid" field is simply left out of the submission.
		user = RootApp.getUserInfo(this);
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.up_Evaluate_photo");
		finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.photograph");
		registerReceiver(upbBroadCast, finlter);
	}

	public void getData() {
		if (!NetWorkUtil.checkNet(this)) {
			commentListview.setVisibility(View.GONE);
			rl_not_network.setVisibility(View.VISIBLE);
		} else {
			rl_not_network.setVisibility(View.GONE);
			if (arr.size() > 0) {
				arr.clear();
			}
			arr.add(orderNo);
			// The response comes back as type 0 in OnHttpTaskComplete.
			doRequest(
					NetGetAddress.getParams(this, pageNo, arr,
							NetGetAddress.QUERY_ORDER_DETAILS),
					Constant.QUERY_EVALUATE_ORDER, "查询中...", 0, true);
		}
	}

	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("评价晒单");
		getData();
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			Comment comment = JsonUtils.parseObjectJSON(result, Comment.class);
			if (comment.code == 200) {
				if (comment.data.size() > 0) {
					data.addAll(comment.data);
					// Adds empty photo lists until both sizes match, e.g. three items give three
					// empty lists; lists that already exist are kept.
					while (photoData.size() < data.size()) {
						photoData.add(new ArrayList<ImageItem>());
					}
					commentListview.setVisibility(View.VISIBLE);
					rl_not_data_view.setVisibility(View.GONE);
					// Created once over data and photoData; later loads only notify it.
					if (adapter == null) {
						adapter = new CommentAdapter(CommentActivity.this,
								data,photoData);
						commentListview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					commentListview.setVisibility(View.GONE);
					rl_not_data_view.setVisibility(View.VISIBLE);
				}
			} else {
				ToastUtil.show(CommentActivity.this, comment.message);
			}
			break;
		case 1:
			try {
				JSONObject jb_comment = new JSONObject(result);
				// Type 1 is the publish response: on code 200 the update broadcast lets other
				// screens reload before this one closes.
				if (jb_comment.getInt("code") == 200) {
					Intent intent = new Intent(
							"com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_comment");
					sendBroadcast(intent);
					finish();
				} else {
					ToastUtil
							.show(CommentActivity.this,
									jb_comment.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}
	
	@OnClick({R.id.iv_left,R.id.btn_publice})
	public void onClick(View view)
	{
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_publice:
			RequestParams params = new RequestParams();
			JSONObject jb_content = new JSONObject();
			try {
				jb_content.put("fromChannel",
						"100005");
				if(user!=null){
					jb_content.put("tokenid", user.getTokenid());
				}
				jb_content.put("orderId", orderNo);
				JSONArray comments=new JSONArray();
				for (int i = 0; i < data.size(); i++) {
					JSONObject jb_data=new JSONObject();
					jb_data.put("itemid", data.get(i).itemId);
					// Rating and content are read from the items, where the adapter's edits are
					// expected to land.
					jb_data.put("score",  data.get(i).getRating());
					jb_data.put("content", data.get(i).getContent());
					comments.put(jb_data);
				}
				// The comments array is sent as a JSON string inside "param", not as a nested
				// array.
				jb_content.put("comments", comments.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.addBodyParameter("param", jb_content.toString());
			if (photoData != null&&photoData.size()>0) {
				for (int j = 0; j < photoData.size(); j++) {
					for (int k = 0; k < photoData.get(j).size(); k++) {
						// Each photo becomes a file part named from the item id and its index,
						// e.g. item 88 with two photos gives img88_0 and img88_1.
						params.addBodyParameter("img"+data.get(j).itemId+"_"+k,
								new File(photoData.get(j).get(k).imagePath));
					}
				}
			}
			// The server's reply is handled as type 1.
			doRequest(params, Constant.ORDER_EVALUATE, "发表中...", 1, true);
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
		ToastUtil.show(CommentActivity.this, "操作失败,请重新操作");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(upbBroadCast);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Request 1 is the camera capture; the saved full image is handed to the crop screen.
			resizeImage(getImageUri());
			break;
		case 11:
			try {
				if (null != data) {
					Uri uri = data.getData();
					if (uri != null) {
						// decodeUriAsBitmap ignores this uri and reads the crop output file.
						Bitmap bitmap = decodeUriAsBitmap(uri);
						if (bitmap != null) {
							// The shared selection holds at most three photos; a crop result
							// beyond that, or one without RESULT_OK, is dropped.
							if (Bimp.tempSelectBitmap.size() < 3
									&& resultCode == RESULT_OK) {
								String fileName = String.valueOf(System
										.currentTimeMillis());
								FileUtils.saveBitmap(bitmap, fileName);
								ImageItem takePhoto = new ImageItem();
								takePhoto.setBitmap(bitmap);
								// The recorded path lets the upload attach the saved file later.
								takePhoto.setImagePath(FileUtils.SDPATH
										+ fileName + ".JPEG");
								Bimp.tempSelectBitmap.add(takePhoto);
								if (Bimp.tempSelectBitmap.size() > 0) {
									ArrayList<ImageItem> photos=new ArrayList<ImageItem>();
									photos.addAll(Bimp.tempSelectBitmap);
									// A new list is stored so that later changes to
									// Bimp.tempSelectBitmap do not alter this item's slot
									// directly.
									photoData.set(Constant.POSTION, photos);
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							ToastUtil.show(CommentActivity.this, "获取失败");
						}
					}
				} else {
					ToastUtil.show(CommentActivity.this, "获取失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private Uri getImageUri() {
		return Uri.fromFile(new File(FileUtils.SDPATH, IMAGE_FILE_NAME));
	}

	public void resizeImage(Uri uri) {
		// Asks for a square 400x400 JPEG written to the cut file instead of returned in the
		// intent; the result comes back as request 11.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("return-data", false);
		intent.putExtra("output", getCutImageUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 11);
	}

	private Uri getCutImageUri() {
		return Uri.fromFile(new File(FileUtils.SDPATH, IMAGE_CUT_FILE_NAME));
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// Only FileNotFoundException is caught, and then null is returned, which the caller
			// reports with a toast.
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(getCutImageUri()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 自定义广播接收者
	 * 
	 */
	class UpdateBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 上传评价图片广播
			if (intent.getAction().equals(
					"com.soonbuy020.merchant.mobile.broadcastreceiverregister.up_Evaluate_photo")) {
				// Replaces the current item's slot with a copy of the selection, or with an empty
				// list when nothing is selected, then redraws.
				if (Bimp.tempSelectBitmap.size() > 0) {
					ArrayList<ImageItem> photos=new ArrayList<ImageItem>();
					photos.addAll(Bimp.tempSelectBitmap);
					photoData.set(Constant.POSTION, photos);
				} else {
					photoData.set(Constant.POSTION, new ArrayList<ImageItem>());
				}
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("com.soonbuy020.merchant.mobile.broadcastreceiverregister.photograph")) {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to the headimg file, which request 1 then sends to cropping.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
				cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(cameraIntent, 1);
			}
		}
	}
}
