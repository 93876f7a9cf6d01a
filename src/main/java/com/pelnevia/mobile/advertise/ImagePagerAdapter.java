/*
 * Supplies banner ImageViews for a list of image urls, loading each one through BitmapUtil. With
 * infinite loop on, getCount reports Integer.MAX_VALUE and positions wrap onto the list by modulo,
 * so a pager can keep advancing. A null or empty list always reports zero.
 */
package com.pelnevia.mobile.advertise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelnevia.mobile.util.BitmapUtil;

import java.util.ArrayList;

/** Banner adapter: one ImageView per image url, optionally repeating without end. */
public class ImagePagerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> imageUrlList;
	private int size;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, ArrayList<String> imageUrlList, ArrayList<String> linkUrls,
			ArrayList<String> titles) {
		this.context = context;
		this.imageUrlList = imageUrlList;
		// The size is fixed here; later changes to the list do not change the count.
		this.size = imageUrlList == null ? 0 : imageUrlList.size();
		this.isInfiniteLoop = false;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// Zero items even in loop mode, which also keeps getPosition from taking a modulo by zero.
		if (size == 0) {
			return 0;
		}
		return isInfiniteLoop ? Integer.MAX_VALUE : size;
	}

	private int getPosition(int position) {
		// For example, with size 3, position 7 maps to url 1.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public Object getItem(int position) {
		return imageUrlList.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ImageView imageView;
		// Reuses convertView only when it is already an ImageView; otherwise builds one that fills
		// the page and stretches the image.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		BitmapUtil.getIntance(context).display(imageView, imageUrlList.get(getPosition(position)));
		return imageView;
	}
}
