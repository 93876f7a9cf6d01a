/*
 * A horizontal pager that keeps at most three child views, for the previous, current and next
 * adapter positions, laid out at -width, 0 and +width, and scrolls between them. A drag release or
 * fling runs a Scroller that a main-thread handler steps about every 16 ms. When the Scroller
 * ends, finishSnap makes the target current, refills the slots and resets the scroll to 0, so
 * scrollX stays within one page of zero. An optional timer advances one page every timeSpan ms and
 * jumps back to 0 after the last page. A FlowIndicator is told of page switches and given scroll
 * offsets measured in page widths.
 */
package com.pelnevia.mobile.advertise;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/** Horizontal banner showing one adapter view at a time; swipe to page, optionally advancing by itself. */
public class ViewFlow extends ViewGroup {

	private Adapter adapter;
	private int current = 0;
	private int sideBuffer = 0;
	/**
	 * slots[0..2] hold positions current-1, current and current+1; an entry is null where that
	 * position falls outside the adapter range.
	 */
	private View[] slots = new View[3];
	/**
	 * The value of current when the slots were last filled; -1 means none of them can be reused.
	 */
	private int slotsBase = -1;
	private ViewGroup viewGroup;
	private FlowIndicator indicator;
	private long timeSpan = 3000;
	private boolean autoFlow = false;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int maxFling;
	private int minFling;
	private float downX, downY, lastX;
	private boolean dragging;
	/**
	 * Page the running snap is heading for; -1 when no snap is pending.
	 */
	private int pendingTarget = -1;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Each frame moves to the Scroller's computed x and reposts itself until the Scroller
			// finishes; then finishSnap settles the page.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
			}
			if (!scroller.isFinished()) {
				handler.postDelayed(this, 16);
			} else {
				finishSnap();
			}
		}
	};

	private Runnable autoRunnable = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			// Skips the advance while the user drags, but always reposts so the timer keeps
			// running; from the last page it jumps to 0 without animation.
			if (count > 1 && !dragging) {
				if (current + 1 < count) {
					snapTo(current + 1);
				} else {
					setCurrent(0);
				}
			}
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		maxFling = config.getScaledMaximumFlingVelocity();
		minFling = config.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// Fresh slots with slotsBase -1 ensure that no view from the previous adapter is reused.
		slots = new View[3];
		slotsBase = -1;
		removeAllViews();
		current = 0;
		setCurrent(0);
	}

	public void setSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
		if (indicator != null) {
			// The indicator re-reads the view count, which sideBuffer changes.
			indicator.setViewFlow(this);
		}
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
		indicator.onSwitched(slots[1], current);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setSelection(int position) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (position < 0) {
			position = 0;
		}
		// Wraps positions past the end; for example, with count 5, position 7 selects page 2.
		setCurrent(position % count);
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		handler.removeCallbacks(autoRunnable);
		// Removing the callback first keeps a single pending timer when this is called repeatedly.
		handler.postDelayed(autoRunnable, timeSpan);
	}

	/**
	 * A positive sideBuffer wins; otherwise an adapter reporting Integer.MAX_VALUE gives 0 dots,
	 * and any other count is used as it is.
	 */
	int getViewsCount() {
		if (sideBuffer > 0) {
			return sideBuffer;
		}
		return getCount() == Integer.MAX_VALUE ? 0 : getCount();
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private void setCurrent(int position) {
		// Cancels any animation and pending snap before jumping, so a late finishSnap cannot move
		// to a stale target.
		handler.removeCallbacks(scrollRunnable);
		scroller.forceFinished(true);
		pendingTarget = -1;
		current = position;
		fillSlots();
		scrollTo(0, 0);
		if (indicator != null) {
			indicator.onSwitched(slots[1], current);
		}
	}

	private void fillSlots() {
		int count = getCount();
		View[] old = slots;
		View[] fresh = new View[3];
		boolean[] kept = new boolean[3];
		for (int k = 0; k < 3; k++) {
			// p is the adapter position that slot k should hold, and j is where that position sat
			// in the old slots, found by its offset from slotsBase. For example, moving from 4 to
			// 5, slot 0 wants position 4, which was old slot 1, so that view is reused without
			// calling the adapter.
			int p = current - 1 + k;
			int j = p - (slotsBase - 1);
			if (p >= 0 && p < count && slotsBase >= 0 && j >= 0 && j < 3 && old[j] != null) {
				fresh[k] = old[j];
				kept[j] = true;
			}
		}
		// Old views no longer needed are passed back to the adapter as convertView for the new
		// positions.
		List<View> free = new ArrayList<View>();
		for (int j = 0; j < 3; j++) {
			if (old[j] != null && !kept[j]) {
				free.add(old[j]);
			}
		}
		for (int k = 0; k < 3; k++) {
			int p = current - 1 + k;
			if (fresh[k] == null && p >= 0 && p < count) {
				fresh[k] = adapter.getView(p, free.isEmpty() ? null : free.remove(0), this);
			}
		}
		// Children are re-added in slot order; onLayout places them by slot index, not by child
		// order.
		removeAllViews();
		for (View v : fresh) {
			if (v != null) {
				addView(v);
			}
		}
		slots = fresh;
		slotsBase = current;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// When the height is not exact, children are measured without a bound and the tallest one
		// sets the height.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int k = 0; k < 3; k++) {
			View v = slots[k];
			if (v != null && v.getParent() == this) {
				v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				// Slot k gets left edge (k-1)*width, so the previous page sits at -width, the
				// current one at 0 and the next at width.
				v.layout((k - 1) * width, 0, k * width, height);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (indicator != null) {
			int n = getViewsCount();
			// Adds the current page's offset inside the indicator's dot count so the indicator
			// sees an absolute offset; for example, with n 3, current 4, width 100 and scroll 30,
			// it gets 130, which rounds to dot 1.
			int base = n > 0 ? (current % n) * getWidth() : 0;
			indicator.onScrolled(base + l, t, base + oldl, oldt);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// Intercepts a touch that lands mid-animation, so the pager can catch the page under
			// the finger.
			return !scroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Takes over only a mainly horizontal move beyond the touch slop and leaves other
			// moves to the children.
			if (dx > touchSlop && dx > dy) {
				startDrag(ev.getX());
				return true;
			}
			break;
		}
		return false;
	}

	private void startDrag(float x) {
		dragging = true;
		lastX = x;
		handler.removeCallbacks(scrollRunnable);
		scroller.forceFinished(true);
		// Stops the given viewGroup, or else the parent, from intercepting the rest of this
		// gesture, and pauses auto-advance until the finger lifts.
		ViewGroup parent = viewGroup != null ? viewGroup : (ViewGroup) getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		if (autoFlow) {
			handler.removeCallbacks(autoRunnable);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false with no pages lets the touch pass through.
		if (getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			if (!scroller.isFinished()) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop
					&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				startDrag(ev.getX());
			}
			if (dragging) {
				int scrollX = getScrollX() + (int) (lastX - ev.getX());
				// The scroll is clamped to one page each way, and to 0 on any side without a
				// neighbour view.
				int min = slots[0] != null ? -width : 0;
				int max = slots[2] != null ? width : 0;
				scrollTo(Math.max(min, Math.min(max, scrollX)), 0);
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maxFling);
			float velocity = velocityTracker.getXVelocity();
			// The velocity is read before the tracker is recycled; a new tracker is obtained on
			// the next event.
			velocityTracker.recycle();
			velocityTracker = null;
			if (dragging) {
				dragging = false;
				boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
				// Goes back a page on a rightward fling faster than four times the minimum fling
				// speed, or on a drag past half the width; a cancel always snaps back to current.
				if (up && slots[0] != null && (velocity > minFling * 4 || getScrollX() < -width / 2)) {
					snapTo(current - 1);
				} else if (up && slots[2] != null && (velocity < -minFling * 4 || getScrollX() > width / 2)) {
					snapTo(current + 1);
				} else {
					snapTo(current);
				}
			}
			if (autoFlow) {
				handler.removeCallbacks(autoRunnable);
				// Restarts the full auto-advance delay after every touch release.
				handler.postDelayed(autoRunnable, timeSpan);
			}
			break;
		}
		return true;
	}

	private void snapTo(int target) {
		int width = getWidth();
		pendingTarget = target;
		// With no width there is nothing to animate, so the target is applied at once.
		if (width == 0) {
			finishSnap();
			return;
		}
		int dx = (target - current) * width - getScrollX();
		handler.removeCallbacks(scrollRunnable);
		// The duration scales with distance and is capped at 600 ms; for example, width 1000 and
		// dx 300 give 300*600/1000 + 100 = 280 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) * 600 / width + 100));
		handler.post(scrollRunnable);
	}

	private void finishSnap() {
		int target = pendingTarget;
		pendingTarget = -1;
		// A snap back to the current page only resets the scroll and does not refill the slots.
		if (target >= 0 && target != current) {
			setCurrent(target);
		} else {
			scrollTo(0, 0);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlow) {
			handler.removeCallbacks(autoRunnable);
			handler.postDelayed(autoRunnable, timeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The timer stops on detach; onAttachedToWindow posts it again if autoFlow is set.
		handler.removeCallbacks(autoRunnable);
	}

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
