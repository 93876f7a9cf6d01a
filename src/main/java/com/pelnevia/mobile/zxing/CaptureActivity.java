/*
 * Takes a photo with the system camera and reads a barcode from it with ZXing. startCamera asks
 * for camera permission, reserves a MediaStore entry as the photo output and launches the camera.
 * onActivityResult loads the photo, always deletes the reserved entry, then decodes. A found code
 * either opens WineAcitity with extra "code" when the screen was started normally, or is returned
 * to the caller. photoUri is saved across recreation so a result that arrives after a restart can
 * still be read.
 */
package com.pelnevia.mobile.zxing;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.WineAcitity;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描条码：调用相机拍照后识别，结果放在extra "result"返回
 */
public class CaptureActivity extends RootActivity {

	private static final int REQUEST_CAMERA = 1;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.iv_capture_photo)
	private ImageView ivPhoto;

	private Uri photoUri;
	private boolean restored;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so both values are in place for any setup that runs inside it.
		// A restored screen does not open the camera again.
		restored = savedInstanceState != null;
		if (restored) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setView() {
		setContentView(R.layout.capture_layout);
	}

	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("扫一扫");
		if (!restored) {
			startCamera();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}


	private void startCamera() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			// The camera is started again from onRequestPermissionsResult once the permission is
			// granted.
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		photoUri = null;
		try {
			// An empty MediaStore row gives the camera a place for the full-size photo. If the
			// insert fails, the camera is launched without an output and only its thumbnail comes
			// back.
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (photoUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			// No app could take the photo, so the reserved row is removed right away.
			deletePhoto();
			ToastUtil.show(this, "无法打开相机");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startCamera();
			} else {
				ToastUtil.show(this, "没有相机权限");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		Bitmap bitmap = null;
		if (resultCode == RESULT_OK) {
			if (photoUri != null) {
				bitmap = decodeUri(photoUri);
			}
			// Falls back to the thumbnail in the "data" extra when no output uri was used or the
			// photo could not be read.
			if (bitmap == null && data != null && data.getExtras() != null
					&& data.getExtras().get("data") instanceof Bitmap) {
				bitmap = (Bitmap) data.getExtras().get("data");
			}
		}
		// The reserved row is removed on success and on cancel alike, so no photo entry is left
		// behind.
		deletePhoto();
		if (resultCode != RESULT_OK) {
			return;
		}
		if (bitmap != null) {
			ivPhoto.setImageBitmap(bitmap);
		}
		String text = bitmap == null ? null : decode(bitmap);
		if (text == null) {
			ToastUtil.show(this, "未识别到条码");
			return;
		}
		// No calling activity means the screen was not started for a result, so the code goes
		// straight to WineAcitity.
		if (getCallingActivity() == null) {
			Intent intent = new Intent(this, WineAcitity.class);
			intent.putExtra("code", text);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", text);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	private void deletePhoto() {
		if (photoUri != null) {
			try {
				getContentResolver().delete(photoUri, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			photoUri = null;
		}
	}

	private Bitmap decodeUri(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Doubles the sample size until the longer side is at most 1600. For example,
			// 4000x3000 goes 4000, 2000, then 1000 at sample 4, decoding to about 1000x750.
			int sample = 1;
			while (Math.max(options.outWidth, options.outHeight) / sample > 1600) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The image is first read as it is. The rotated copy is tried only when that finds
		// nothing.
		String text = decode(pixels, width, height);
		if (text == null) {
			int[] rotated = new int[pixels.length];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Rotates 90 degrees clockwise: pixel (x, y) becomes row x, column height-1-y
					// of an image that is height wide. For example, with height 2 the top-left
					// pixel moves to index 1, the right end of the new first row.
					rotated[x * height + (height - 1 - y)] = pixels[y * width + x];
				}
			}
			text = decode(rotated, height, width);
		}
		return text;
	}

	private String decode(int[] pixels, int width, int height) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER trades speed for a more thorough search.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		MultiFormatReader reader = new MultiFormatReader();
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	@OnClick({ R.id.iv_left, R.id.btn_capture })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_capture:
			startCamera();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
	}

	@Override
	public void OnHttpNetWork(String msg) {
	}

	@Override
	public void OnHttpFailure(String msg) {
	}
}
