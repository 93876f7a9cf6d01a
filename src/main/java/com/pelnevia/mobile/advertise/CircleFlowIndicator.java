/*
 * Draws one dot per ViewFlow page, filled for the current page and outlined for the others, sized
 * from the display density. The ViewFlow pushes updates: onSwitched after a page change and
 * onScrolled while scrolling, and both set current and redraw. The dot count comes from the
 * ViewFlow's getViewsCount and is zero until setViewFlow is called.
 */
package com.pelnevia.mobile.advertise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Row of dots under a ViewFlow, one per page, with the current page's dot filled. */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	private int current = 0;
	private float radius;
	private float spacing;
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		super(context);
		init();
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		radius = 4 * density;
		spacing = 8 * density;
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setStyle(Paint.Style.STROKE);
		inactivePaint.setStrokeWidth(density);
		inactivePaint.setColor(0xFFFFFFFF);
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		int count = getCount();
		// The modulo maps a position from an endlessly repeating adapter onto the dot row; for
		// example, with count 4, position 9 lights dot 1.
		current = count > 0 ? position % count : 0;
		invalidate();
	}

	@Override
	public void onScrolled(int horizontalOffset, int verticalOffset, int oldHorizontalOffset, int oldVerticalOffset) {
		int count = getCount();
		int width = viewFlow == null ? 0 : viewFlow.getWidth();
		if (count > 0 && width > 0) {
			// Rounds the offset to the nearest whole page, and the double modulo keeps negative
			// pages in range; for example, with count 3, page -1 gives ((-1 % 3) + 3) % 3 = 2.
			int position = Math.round((float) horizontalOffset / width);
			current = ((position % count) + count) % count;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Count diameters plus the gaps between them; for example, at density 2 three dots need
		// 3*16 + 2*16 = 80 px, plus padding and 2 extra pixels.
		int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight() + 2;
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 2;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float total = count * 2 * radius + (count - 1) * spacing;
		// Centres the row inside the padding and starts x at the first dot's centre.
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + radius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Outlined dots shrink their radius by half the stroke width, so their outer edge
			// lines up with the filled dot's edge.
			canvas.drawCircle(x, y, i == current ? radius : radius - inactivePaint.getStrokeWidth() / 2, i == current ? activePaint : inactivePaint);
			x += 2 * radius + spacing;
		}
	}
}
