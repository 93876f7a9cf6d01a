/*
 * Receives drag offsets, fling start and velocity, and scale factor about a focus point.
 */
package com.pelnevia.mobile.showphoto;

/**
 * 手势监听接口
 */
public interface OnGestureListener {
	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);
}
