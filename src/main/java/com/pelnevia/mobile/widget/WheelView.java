/*
 * Draws a scrollable column of adapter views without adding them as children. Each onDraw fetches
 * views for the rows around currentItem, measures them, draws them into the canvas and then
 * returns them to a recycle pool. Touch moves and Scroller-driven flings both feed pixel deltas
 * into doScroll. doScroll turns the accumulated offset into item changes, clamps at both ends and
 * notifies listeners. When movement stops, justify animates scrollingOffset back to zero so the
 * current item sits exactly in the centre band.
 */
package com.pelnevia.mobile.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Vertical wheel picker: drag or fling the items, the one in the middle band is the current item. */
public class WheelView extends View {

	private static final int COLOR_CURRENT = 0xFF333333;
	private static final int COLOR_OTHER = 0xFFAAAAAA;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	/**
	 * Pixel shift of all rows from their resting position. A positive value moves rows down,
	 * toward showing the previous item.
	 */
	private int scrollingOffset = 0;
	/**
	 * 0 means the height has not been measured yet. getItemHeight fills it in lazily, and adapter
	 * changes reset it to 0.
	 */
	private int itemHeight = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/**
	 * Never attached to the view tree. It is only used as the parent passed to the adapter when
	 * item views are created.
	 */
	private LinearLayout itemsParent;
	/**
	 * Holds the views drawn in the last frame, which are handed back to the adapter as convert
	 * views.
	 */
	private List<View> recycled = new ArrayList<View>();
	private Paint bandPaint = new Paint();
	private Paint linePaint = new Paint();

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * True while the snap-back animation runs, so the end of that animation does not start another
	 * justify.
	 */
	private boolean justifying;
	private int lastScrollY;
	private float lastTouchY;
	private int minFling;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			int count = getItemsCount();
			if (currentItem >= count) {
				// Clamps so the current index stays valid after the list shrinks. An empty list
				// leaves it at 0.
				currentItem = Math.max(0, count - 1);
			}
			scrollingOffset = 0;
			itemHeight = 0;
			requestLayout();
			invalidate();
		}
	};

	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			// Scroller positions are absolute from 0, so only the change since the last frame is
			// applied. Reaching either end of the list stops the fling.
			if (delta != 0 && doScroll(delta)) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				handler.postDelayed(this, 16);
			} else if (!justifying) {
				justify();
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		bandPaint.setColor(0x14000000);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			// Unregisters from the old adapter first so that its changes no longer reset this
			// wheel.
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		stopScrolling();
		// Pooled views came from the old adapter and may not fit the new one.
		recycled.clear();
		currentItem = 0;
		scrollingOffset = 0;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View sampleView() {
		if (viewAdapter == null) {
			return null;
		}
		if (viewAdapter.getItemsCount() > 0) {
			return viewAdapter.getItem(0, null, itemsParent);
		}
		return viewAdapter.getEmptyItem(null, itemsParent);
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			View v = sampleView();
			if (v != null) {
				// The sample view is measured with no constraint, so the row height is its natural
				// height. A missing adapter or a zero height falls back to 36 dp.
				int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				v.measure(spec, spec);
				itemHeight = v.getMeasuredHeight();
			}
			if (itemHeight <= 0) {
				itemHeight = (int) (36 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		// With an exact width, measuring the items is skipped. Otherwise the widest item sets the
		// wanted width.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int count = getItemsCount();
			for (int i = 0; i < count; i++) {
				View v = viewAdapter.getItem(i, null, itemsParent);
				v.measure(spec, spec);
				maxWidth = Math.max(maxWidth, v.getMeasuredWidth());
			}
		}
		int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// The height fits visibleItems rows; for example, 5 rows of 50 px with no padding want 250
		// px.
		int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int bandTop = centerY - h / 2;
		canvas.drawRect(0, bandTop, getWidth(), bandTop + h, bandPaint);
		int count = getItemsCount();
		if (count > 0 && width > 0) {
			List<View> drawn = new ArrayList<View>();
			// One extra row on each side covers rows that slide in while the wheel is part-way
			// scrolled. For example, visibleItems 5 gives half 3, so rows current-3 to current+3
			// are drawn.
			int half = visibleItems / 2 + 1;
			int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
			canvas.save();
			canvas.clipRect(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
			for (int i = currentItem - half; i <= currentItem + half; i++) {
				if (i < 0 || i >= count) {
					continue;
				}
				View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
				View v = viewAdapter.getItem(i, convert, itemsParent);
				if (v instanceof TextView) {
					((TextView) v).setTextColor(i == currentItem ? COLOR_CURRENT : COLOR_OTHER);
				}
				v.measure(widthSpec, heightSpec);
				v.layout(0, 0, width, h);
				canvas.save();
				// Row i sits (i - currentItem) rows away from the band, shifted by the live
				// scrolling offset.
				canvas.translate(getPaddingLeft(), bandTop + (i - currentItem) * h + scrollingOffset);
				v.draw(canvas);
				canvas.restore();
				drawn.add(v);
			}
			canvas.restore();
			// Views go back to the pool only after the loop, so no view is handed out twice in one
			// frame.
			recycled.addAll(drawn);
		}
		canvas.drawLine(0, bandTop, getWidth(), bandTop, linePaint);
		canvas.drawLine(0, bandTop + h, getWidth(), bandTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScrolling();
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from stealing the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				doScroll(delta);
				// Advancing by the applied integer delta, rather than resetting to getY, keeps the
				// fractional remainder for the next move.
				lastTouchY += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A cancelled gesture never flings. Slow releases and cancels just snap to the nearest
			// row.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFling) {
				fling((int) velocity);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			scrollingOffset = 0;
			return true;
		}
		int h = getItemHeight();
		int offset = scrollingOffset + delta;
		// Each half row of accumulated offset moves the current item by one. For example, with h
		// 50, current 2, offset 0 and delta 30, the offset is 30, round(0.6) is 1, and newItem is
		// 1.
		int newItem = currentItem - Math.round((float) offset / h);
		boolean stopped = false;
		if (newItem < 0) {
			newItem = 0;
		} else if (newItem > count - 1) {
			newItem = count - 1;
		}
		// The offset is rebased onto the new item. In the example it becomes 30 - 50 = -20, which
		// draws row 1 at the same pixel it had before.
		offset += (newItem - currentItem) * h;
		// Pulling past the first or last row pins the offset at 0 and reports stopped, so a
		// running fling ends.
		if (newItem == 0 && offset > 0) {
			offset = 0;
			stopped = true;
		} else if (newItem == count - 1 && offset < 0) {
			offset = 0;
			stopped = true;
		}
		scrollingOffset = offset;
		if (newItem != currentItem) {
			int old = currentItem;
			currentItem = newItem;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, newItem);
			}
		}
		invalidate();
		return stopped;
	}

	private void fling(int velocity) {
		stopScrolling();
		justifying = false;
		lastScrollY = 0;
		// The Scroller starts at 0 with very wide Y bounds. The ends of the list are enforced by
		// doScroll instead.
		scroller.fling(0, 0, 0, velocity, 0, 0, -0x3FFFFFFF, 0x3FFFFFFF);
		handler.post(scrollRunnable);
	}

	private void justify() {
		stopScrolling();
		if (scrollingOffset == 0) {
			return;
		}
		justifying = true;
		lastScrollY = 0;
		// Animates the remaining offset to zero over 200 ms through the same runnable.
		scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
		handler.post(scrollRunnable);
	}

	private void stopScrolling() {
		handler.removeCallbacks(scrollRunnable);
		scroller.forceFinished(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the pending frame callback so no scrolling runs while the view is detached.
		stopScrolling();
		scrollingOffset = 0;
	}
}
