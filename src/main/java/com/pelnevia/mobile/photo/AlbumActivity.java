/*
 * Shows the device's images newest first in a grid and lets the user toggle up to three, with the
 * starting choice taken from Bimp.tempSelectBitmap. Thumbnails are decoded at about 150 px and
 * cached by path in an 8 MB LruCache. Finishing replaces tempSelectBitmap with the chosen items in
 * the order they were picked, reusing existing ImageItems and decoding new ones at about 400 px,
 * then broadcasts UPDATA_PHOTO; the camera button broadcasts CONTROL_PHOTOGRAPH instead. Images
 * load once the read permission is held, or after the request for it returns.
 */
package com.pelnevia.mobile.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.contant.Broadcast;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：最多三张，完成后放入Bimp.tempSelectBitmap并通知评价界面；“拍照”请评价界面调相机
 */
public class AlbumActivity extends RootActivity {

	private static final int MAX_COUNT = 3;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.gv_album)
	private GridView gvAlbum;
	@ViewInject(R.id.btn_album_finish)
	private Button btnFinish;

	/**
	 * paths backs the grid; chosen holds the selected paths in the order they were picked and
	 * never grows past MAX_COUNT.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> chosen = new ArrayList<String>();
	private AlbumAdapter adapter;
	/**
	 * The budget is in bytes, because sizeOf returns each bitmap's byte count; past 8 MB the least
	 * recently used thumbnails are evicted.
	 */
	private LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	@Override
	public void setView() {
		setContentView(R.layout.album_layout);
	}

	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("相册");
		for (ImageItem item : Bimp.tempSelectBitmap) {
			// Items without a path are skipped and only the first three are kept, so chosen starts
			// within the limit.
			if (item.imagePath != null && chosen.size() < MAX_COUNT) {
				chosen.add(item.imagePath);
			}
		}
		adapter = new AlbumAdapter(this, paths);
		gvAlbum.setAdapter(adapter);
		gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = paths.get(position);
				// Tapping a chosen image deselects it; a new image is added only while below the
				// limit, otherwise a toast is shown.
				if (chosen.contains(path)) {
					chosen.remove(path);
				} else if (chosen.size() >= MAX_COUNT) {
					ToastUtil.show(AlbumActivity.this, "最多选择" + MAX_COUNT + "张图片");
				} else {
					chosen.add(path);
				}
				adapter.notifyDataSetChanged();
				updateButton();
			}
		});
		// The button label shows the starting count before any images load.
		updateButton();
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Runs loadImages whatever the result; its exception handler and the empty-list toast
		// cover the case where nothing can be read.
		loadImages();
	}

	private void loadImages() {
		// Cleared first so a repeated load does not duplicate entries.
		paths.clear();
		Cursor cursor = null;
		try {
			// Queries only the file path column, sorted by DATE_ADDED descending so the newest
			// images come first; the path is column 0 below.
			cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path != null) {
						paths.add(path);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
			}
		}
		adapter.notifyDataSetChanged();
		if (paths.size() == 0) {
			ToastUtil.show(this, "相册中没有图片");
		}
	}

	private void updateButton() {
		btnFinish.setText("完成(" + chosen.size() + "/" + MAX_COUNT + ")");
	}

	@OnClick({ R.id.iv_left, R.id.btn_album_camera, R.id.btn_album_finish })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_album_camera:
			sendBroadcast(new Intent(Broadcast.CONTROL_PHOTOGRAPH));
			finish();
			break;
		case R.id.btn_album_finish:
			ArrayList<ImageItem> items = new ArrayList<ImageItem>();
			for (String path : chosen) {
				ImageItem item = null;
				// Reuses an existing ImageItem for a path that was already selected, so its bitmap
				// is not decoded again.
				for (ImageItem old : Bimp.tempSelectBitmap) {
					if (path.equals(old.imagePath)) {
						item = old;
						break;
					}
				}
				if (item == null) {
					item = new ImageItem();
					item.setImagePath(path);
					item.setBitmap(decode(path, 400));
				}
				items.add(item);
			}
			// The shared list is cleared and refilled in place, not reassigned, so it ends up
			// holding exactly the chosen items in pick order.
			Bimp.tempSelectBitmap.clear();
			Bimp.tempSelectBitmap.addAll(items);
			sendBroadcast(new Intent(Broadcast.UPDATA_PHOTO));
			finish();
			break;
		default:
			break;
		}
	}

	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while both halved sides stay at least size; for example, 4000x3000 at
		// size 400 goes 1, 2, 4 and stops because 3000/8 = 375, so it decodes at 1000x750.
		while (options.outWidth / (sample * 2) >= size
				&& options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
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

	/** 相册图片格子，已选的显示勾 */
	private class AlbumAdapter extends RootAdapter<String> {

		public AlbumAdapter(Context context, List<String> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.album_item, parent, false);
			}
			ImageView ivPhoto = convertView.findViewById(R.id.iv_album_photo);
			TextView tvChoose = convertView.findViewById(R.id.tv_album_choose);
			String path = getItem(position);
			Bitmap thumb = thumbs.get(path);
			// On a cache miss the thumbnail is decoded, and only a non-null bitmap is cached,
			// because an unreadable file yields null.
			if (thumb == null) {
				thumb = decode(path, 150);
				if (thumb != null) {
					thumbs.put(path, thumb);
				}
			}
			ivPhoto.setImageBitmap(thumb);
			// The check mark is set from chosen on every bind, because a recycled cell may still
			// show a previous state.
			tvChoose.setVisibility(chosen.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
