/*
 * Mutable holder that pairs a file path with its Bitmap; the path is a public field with no
 * getter, while the bitmap goes through accessors.
 */
package com.pelnevia.mobile.photo;

import android.graphics.Bitmap;

/**
 * 选中的一张图片：文件路径和解码后的位图
 */
public class ImageItem {

	public String imagePath;
	private Bitmap bitmap;

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
