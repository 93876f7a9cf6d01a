/*
 * Full-screen pager over a list of image URLs passed in the intent. It opens at a chosen index,
 * shows a position label such as 2/5, and closes when any image is tapped. initDatas reads the
 * extras and clamps the start index, then installs an adapter that builds one ImageView per page
 * and loads it through BitmapUtil. It also keeps the label in step with page changes.
 */
package com.pelnevia.mobile.showphoto;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.util.BitmapUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 图片浏览：左右滑动查看，点击关闭
 */
public class ImageBrowserActivity extends RootActivity {

	@ViewInject(R.id.vp_image_browser)
	private ViewPager vpImage;
	@ViewInject(R.id.tv_image_browser_index)
	private TextView tvIndex;

	private ArrayList<String> urls;

	@Override
	public void setView() {
		setContentView(R.layout.image_browser_layout);
	}

	@Override
	public void initDatas() {
		// A missing extra becomes an empty list, so neither the adapter nor the label ever
		// dereferences null.
		urls = getIntent().getStringArrayListExtra("urls");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra("index", 0);
		// An out-of-range index falls back to the first page; for example, 5 with 3 URLs opens
		// page 0.
		if (index < 0 || index >= urls.size()) {
			index = 0;
		}
		vpImage.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView itself, so an identity comparison is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImageBrowserActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Loading is asynchronous: the page stays blank until the bitmap arrives, and
				// stays blank if the download fails.
				BitmapUtil.getIntance(ImageBrowserActivity.this).display(imageView,
						urls.get(position));
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The object is the ImageView that instantiateItem returned, so it can be removed
				// directly.
				container.removeView((View) object);
			}
		});
		vpImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Selecting the page that is already current does not fire onPageSelected, so the label is
		// set directly afterwards.
		vpImage.setCurrentItem(index);
		showIndex(index);
	}

	private void showIndex(int position) {
		// Positions are zero-based, so position 0 of 3 shows 1/3; an empty list shows an empty
		// label.
		tvIndex.setText(urls.size() == 0 ? "" : (position + 1) + "/" + urls.size());
	}

	/**
	 * No HTTP requests are made in this screen, so the callbacks required by RootActivity do
	 * nothing.
	 */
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
