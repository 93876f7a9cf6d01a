/*
 * Lets the whole layout be dragged down and reports a finish gesture when it is released far
 * enough. Touches reach track() through onInterceptTouchEvent for its children, through a listener
 * that setTouchView attaches to a view outside this layout, and through onTouchEvent for empty
 * areas. The downX, downY and dragging fields are shared by all three paths, so only one gesture
 * is tracked at a time, and each gesture starts with ACTION_DOWN.
 */
package com.pelnevia.mobile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/** Layout that follows a downward swipe and, past a quarter of its height, reports onSildingFinish. */
public class SildingFinishLayout extends RelativeLayout {

	private OnSildingFinishListener onSildingFinishListener;
	private int touchSlop;
	private float downX, downY;
	private boolean dragging;

	public SildingFinishLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		onSildingFinishListener = listener;
	}

	public void setTouchView(View view) {
		// Views inside this layout already pass through onInterceptTouchEvent, so a listener on
		// them would feed each event to track() twice.
		if (!isInside(view)) {
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Claiming ACTION_DOWN keeps the view receiving the rest of the gesture even
					// before a drag has started.
					return track(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
				}
			});
		}
	}

	private boolean isInside(View view) {
		for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
			if (v == this) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		track(event);
		return true;
	}

	private boolean track(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			// A drag starts only once the finger has moved down past the touch slop, and more
			// vertically than sideways. Parent interception is then blocked so an enclosing scroll
			// container cannot take the gesture over.
			if (!dragging && dy > touchSlop && dy > Math.abs(dx)) {
				dragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (dragging) {
				// A negative scroll shifts the content down by dy, so it follows the finger.
				// Upward movement is clamped to 0.
				scrollTo(0, -(int) Math.max(dy, 0));
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean wasDragging = dragging;
			dragging = false;
			if (wasDragging) {
				scrollTo(0, 0);
				// The content always springs back to its place. The callback fires only on
				// ACTION_UP past a quarter of the height; for example, a height of 800 needs more
				// than 200 px of downward travel.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getRawY() - downY > getHeight() / 4f
						&& onSildingFinishListener != null) {
					onSildingFinishListener.onSildingFinish();
				}
			}
			return wasDragging;
		}
		return false;
	}

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}
}
