/*
 * Touch-gesture contract: takes MotionEvents, reports scaling, and notifies an OnGestureListener.
 */
package com.pelnevia.mobile.showphoto;

import android.view.MotionEvent;

/**
 * 手势接口检测
 */
public interface GestureDetector {
	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);
}
