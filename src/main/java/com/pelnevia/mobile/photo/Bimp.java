/*
 * A single static, mutable list of ImageItem objects that any caller can read, add to or clear
 * directly.
 */
package com.pelnevia.mobile.photo;

import java.util.ArrayList;

/**
 * 当前评价行已选的图片（最多三张）
 */
public class Bimp {

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
