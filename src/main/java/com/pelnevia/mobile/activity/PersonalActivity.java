/*
 * Lets the signed-in user edit their profile: nickname, birthday, sex and avatar. initDatas fills
 * the views from the UserInfo stored in RootApp and wires the birthday and sex pickers. Each
 * picker callback sends a request at once through doRequest, tagged with a flag (0 nickname, 1
 * birthday, 2 sex). OnHttpTaskComplete uses that flag to decide which RootApp value to store when
 * the server answers code 200. The avatar goes through the camera or the gallery, then the system
 * crop activity, then a multipart upload in setUpdatePhoto. All profile requests share the arr
 * list, which is cleared and refilled before each one.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.BitmapUtil;
import com.pelnevia.mobile.util.FileUtils;
import com.pelnevia.mobile.util.SDUtil;
import com.pelnevia.mobile.util.SexAreaUtil;
import com.pelnevia.mobile.util.TimeAreaUtil;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends RootActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_nick_name)
	private EditText tvNickName;
	@ViewInject(R.id.tv_prcode)
	private TextView tv_prcode;
	@ViewInject(R.id.tv_birthday)
	private TextView tv_birthday;
	@ViewInject(R.id.goods_iv_head)
	private ImageView ivHead;
	/**
	 * Built on first use in showCameraDialog and reused for later showings.
	 */
	private PopupWindow ppCamera;
	
	/**
	 * Camera output file under SDUtil.SDPATH; the camera writes the full photo here and the crop
	 * step reads it from here.
	 */
	private static final String IMAGE_FILE_NAME = "headimg.jpg";
	/**
	 * Crop output file; decodeUriAsBitmap reads the final avatar from it.
	 */
	private static final String IMAGE_CUT_FILE_NAME = "cut_headimg.jpg";
	/**
	 * Parameter list reused by every profile request; each caller clears it before adding its
	 * single value, so it holds exactly one entry when a request is sent.
	 */
	private ArrayList<String> arr = new ArrayList<String>();
	@ViewInject(R.id.rl_sex)
	private RelativeLayout rl_sex;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.rl_birthday)
	private RelativeLayout rl_birthday;
	/**
	 * Both pickers are created in initDatas, so clicks on rl_birthday and rl_sex depend on
	 * initDatas having run first.
	 */
	private TimeAreaUtil mAreaUtil = null;
	private SexAreaUtil mSexUtil = null;
	/**
	 * Read once in setView; setUpdatePhoto takes the token id from it, while initDatas reads its
	 * own local copy instead.
	 */
	private UserInfo info ;
	
	@Override
	public void setView() {
		setContentView(R.layout.personal_layout);
		info = RootApp.getUserInfo(PersonalActivity.this);
		
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	/**
	 * RootApp is updated only after the server answers code 200. The stored value is read back
	 * from the on-screen view at that moment, not taken from the request. Any other code shows the
	 * server's message, and unparsable JSON is only logged.
	 */
	@Override
	public void OnHttpTaskComplete(String result, int flag) {
		switch (flag) {
		case 0:
			try {
				JSONObject jb_nick = new JSONObject(result);
				if (jb_nick.getInt("code") == 200) {
					RootApp.setMemberNick(PersonalActivity.this,tvNickName.getText().toString().trim());
				}else{
					ToastUtil.show(PersonalActivity.this, jb_nick.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				JSONObject jb_birthday = new JSONObject(result);
				if (jb_birthday.getInt("code") == 200) {
					RootApp.setMemberBirthday(PersonalActivity.this,tv_birthday.getText().toString().trim());
				}else{
					ToastUtil.show(PersonalActivity.this, jb_birthday.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				JSONObject jb_sex = new JSONObject(result);
				if (jb_sex.getInt("code") == 200) {
					// The label is mapped back to the stored number: the 男 label gives 1 and any
					// other label gives 0, the reverse of the mapping in initDatas.
					if (tv_sex.getText().toString().equals("男")) {
						RootApp.setMemberSEX(PersonalActivity.this,1);
					}else{
						RootApp.setMemberSEX(PersonalActivity.this,0);
					}
				}else{
					ToastUtil.show(PersonalActivity.this, jb_sex.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("个人资料");
		// This local variable shadows the info field for the rest of this method.
		UserInfo info = RootApp.getUserInfo(PersonalActivity.this);
		if (info != null) {
			tvNickName.setText(info.getNickname());
			tv_prcode.setText(info.getRcode());
			BitmapUtil.getIntance(PersonalActivity.this).display(ivHead, info.getAvatarPath());
			// The stored birthday may carry a time part, and only the text before the first space
			// is shown, so 1990-05-01 00:00:00 displays as 1990-05-01.
			if (info.getBirthday()!=null) {
				String[] Time = info.getBirthday().split(" ");
				tv_birthday.setText(Time[0]);
			}
			// Only the value 1 shows the 男 label; every other value, including 0, shows 女.
			if (info.getSex() == 1) {
				tv_sex.setText("男");
			}else{
				tv_sex.setText("女");
			}
		}
		
		mAreaUtil = new TimeAreaUtil(PersonalActivity.this);
		// The picker reports month, year and day in that order, and they are rejoined as
		// year-month-day. For example, month 03, year 2000 and day 07 give 2000-03-07.
		mAreaUtil.setOnItemListeners(new TimeAreaUtil.OnItemAreaListener() {
			@Override
			public void updateArea(String month, String year, String day) {
				if (arr.size() > 0) {
					arr.clear();
				}
				arr.add(year + "-" + month + "-" + day);
				tv_birthday.setText(year + "-" + month + "-" + day);
				// Flag 1 routes the reply to the birthday branch of OnHttpTaskComplete. The
				// request reuses the Constant.UPDATA_NICK address.
				doRequest(NetGetAddress.getParams(PersonalActivity.this, 1, arr, NetGetAddress.EDIT_USER_BIRTHDAY),
						Constant.UPDATA_NICK, null, 1, false);
			}
		});
		
		mSexUtil = new SexAreaUtil(PersonalActivity.this);
		mSexUtil.setOnItemListeners(new SexAreaUtil.OnItemAreaListener() {
			@Override
			public void updateArea(String sex) {
				// The label is set before the request, so OnHttpTaskComplete reads the new label
				// when the reply comes back.
				tv_sex.setText(sex);
				if (arr.size() > 0) {
					arr.clear();
				}
				if (sex.equals("男")) {
					arr.add("1");
				}else {
					arr.add("0");
				}
				// Flag 2 routes the reply to the sex branch of OnHttpTaskComplete.
				doRequest(NetGetAddress.getParams(PersonalActivity.this, 1, arr, NetGetAddress.EDIT_USER_SEX),
						Constant.UPDATA_NICK, null, 2, false);
			}
		});
	}

	@Override
	public void OnHttpFailure(String msg) {
		
	}

	@OnClick({ R.id.iv_left,R.id.goods_iv_head,R.id.rl_sex,R.id.rl_birthday })
	public void onXutilClick(View view) {
		switch (view.getId()) {
		// The back arrow saves the nickname. A blank nickname shows a toast and keeps the screen
		// open. Otherwise the request is sent with flag 0, and the activity finishes without
		// waiting for the reply.
		case R.id.iv_left:
			if (arr.size()>0) {
				arr.clear();
			}
			if (tvNickName.getText().toString().trim()==null||tvNickName.getText().toString().trim().equals("")) {
				ToastUtil.show(PersonalActivity.this, "昵称不能为空");
				break;
			}
			arr.add(tvNickName.getText().toString().trim());
			doRequest(NetGetAddress.getParams(PersonalActivity.this, 1, arr, NetGetAddress.USER_EDIT_NICK),
					Constant.UPDATA_NICK, null, 0, false);
			finish();
			break;
		case R.id.goods_iv_head:
			showCameraDialog();
			break;
		case R.id.rl_sex:
			mSexUtil.showDialog(rl_sex, getWindow());
			break;
		case R.id.rl_birthday:
			mAreaUtil.showDialog(rl_birthday, getWindow());
			break;
		}
	}
	
	// 呼出选择拍照 或从图片库选择
	private void showCameraDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.picture_dialog_layout, null);
		TextView tv_showCamera = layout.findViewById(R.id.tv_show_dialog_camera);
		tv_showCamera.setOnClickListener(this);
		TextView tv_showPicture = layout.findViewById(R.id.tv_show_dialog_picture);
		tv_showPicture.setOnClickListener(this);
		TextView tv_showCancel = layout.findViewById(R.id.tv_show_dialog_cancel);
		tv_showCancel.setOnClickListener(this);
		// The popup is configured only once. A background drawable is set so that touches outside
		// the window can dismiss it.
		if (ppCamera == null) {
			ppCamera = new PopupWindow(this);
			ppCamera.setBackgroundDrawable(new BitmapDrawable());
			ppCamera.setTouchable(true);
			ppCamera.setOutsideTouchable(true);
			ppCamera.setContentView(layout);
			ppCamera.setWidth(LayoutParams.MATCH_PARENT);
			ppCamera.setHeight(LayoutParams.WRAP_CONTENT);
			ppCamera.setAnimationStyle(R.style.popuHeadStyle);
		}
		// ivHead only supplies the window token; the popup is pinned to the bottom of the window.
		ppCamera.showAtLocation(ivHead, Gravity.BOTTOM, 0, 0);
		ppCamera.update();
	}
	
	/**
	 * Request codes 1 (camera) and 2 (gallery) are matched in onActivityResult; the popup is
	 * dismissed after either activity is launched.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_show_dialog_camera:
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its photo to headimg.jpg, so for request 1 onActivityResult
			// rebuilds the same Uri instead of reading the returned Intent.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
			cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(cameraIntent, 1);
			ppCamera.dismiss();
			break;
		case R.id.tv_show_dialog_picture:
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
			openAlbumIntent.setType("image/*");
			startActivityForResult(openAlbumIntent, 2);
			ppCamera.dismiss();
			break;
		case R.id.tv_show_dialog_cancel:
			ppCamera.dismiss();
			break;
		}
	}
	
	/**
	 * Cancelled results are ignored. Camera and gallery results both go to resizeImage, which
	 * starts the crop with request code 11. Code 11 then decodes the cropped file, shows it, saves
	 * it and uploads it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				resizeImage(getImageUri());
				break;
			case 2:
				// A gallery pick goes on to cropping only while external storage is mounted;
				// otherwise it is dropped without a message.
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {

					Uri uri = data.getData();
					resizeImage(uri);
				}
				break;
			case 11:
				// Only the presence of a data Uri is checked here; the bitmap itself is read from
				// the crop output file.
				Uri uri = data.getData();
				if (uri == null) {
					ToastUtil.show(PersonalActivity.this, "获取失败");
					break;
				}
				Bitmap bitmap = decodeUriAsBitmap(uri);

				if (bitmap == null) {
					ToastUtil.show(PersonalActivity.this, "修改失败");
					return;
				} else {
					ivHead.setImageBitmap(bitmap);
					// The upload in setUpdatePhoto reads the file at FileUtils.SDPATH plus
					// user_photo.JPEG, so the save has to come first.
					FileUtils.saveBitmap(bitmap, "user_photo");
					setUpdatePhoto(bitmap);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private Uri getImageUri() {
		File tempFile = new File(SDUtil.SDPATH, IMAGE_FILE_NAME);
		return Uri.fromFile(tempFile);
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 400 by 400 pixels. The crop is
	 * written as JPEG to cut_headimg.jpg instead of being returned in the Intent, and the result
	 * arrives as request code 11.
	 */
	public void resizeImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCutImageUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 11);
	}

	private Uri getCutImageUri() {
		File tempFile = new File(SDUtil.SDPATH, IMAGE_CUT_FILE_NAME);
		return Uri.fromFile(tempFile);
	}

	// Reads the cropped image file; the uri argument is not used
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		// A missing crop file gives null, and decodeStream also returns null for an undecodable
		// file; onActivityResult reports either case with a toast.
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(getCutImageUri()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
	
	/**
	 * Uploads the avatar as a multipart POST to Constant.UPDATA_USER_PHOTO. The post carries a
	 * JSON param field with the channel and token id, plus a file field. A new WebView supplies
	 * the browser user-agent string, and the timeout is 1000 * 15 ms, which is 15 seconds.
	 */
	public void setUpdatePhoto(Bitmap bm) {
		String photoPath = FileUtils.SDPATH + "user_photo" + ".JPEG";
		final AsyncHttpClient myClient = new AsyncHttpClient();
		final WebView webview = new WebView(PersonalActivity.this);
		WebSettings settings = webview.getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		myClient.setTimeout(1000 * 15);
		final String url = Constant.UPDATA_USER_PHOTO;
		RequestParams params = new RequestParams();
		JSONObject jb_content = new JSONObject();
		try {
			jb_content.put("fromChannel", "100005");
			jb_content.put("tokenid",info.getTokenid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", jb_content.toString());
		try {
			// If the file is missing, the exception is only logged and the request is still sent
			// without the file field.
			params.put("file", new File(photoPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		myClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				ToastUtil.show(PersonalActivity.this, "修改失败");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				try {
					JSONObject jb_result = new JSONObject(responseString);
					// On code 200 the new path is taken from data.member.avatarPath; data and
					// member are each fetched as strings and parsed again, and the path is stored
					// in RootApp. A missing key throws JSONException, which is only logged.
					if (jb_result.getInt("code") == 200) {
						JSONObject data = new JSONObject(jb_result.getString("data"));
						JSONObject jb_member = new JSONObject(data.getString("member"));
						RootApp.setMemberPhoto(PersonalActivity.this, jb_member.getString("avatarPath"));
						ToastUtil.show(PersonalActivity.this,"修改成功");
					}else{
						ToastUtil.show(PersonalActivity.this,jb_result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
