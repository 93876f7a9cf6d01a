/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and listens to the
 * ViewPager to follow it. During a swipe, onPageScrolled stores the page and the fraction moved,
 * scrolls the strip and redraws. onDraw then slides the indicator between the current and next tab
 * by that fraction, and onPageSelected recolours the selected tab's text. Tabs are built only in
 * setViewPager, so it must run after the pager has its adapter and again whenever the page count
 * changes.
 */
package com.pelnevia.mobile.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Row of tabs, one per ViewPager page, with a line under the current one; tapping a tab opens its page. */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The scroll view's only child; tabs are added in page order, so a child index equals its page
	 * index.
	 */
	private LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * The page count read in setViewPager; it is not updated if the adapter changes later.
	 */
	private int tabCount;
	/**
	 * The page at the left of the current swipe, plus the fraction from 0 to 1 moved toward the
	 * next page; only the indicator in onDraw uses them.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * The selected page, which alone decides which tab gets the highlighted text colour.
	 */
	private int selectedPosition = 0;

	private Paint rectPaint = new Paint();
	private Paint dividerPaint = new Paint();

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private boolean shouldExpand = false;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	/**
	 * The gap kept between a scrolled-to tab and the strip's left edge, so that the previous tab
	 * stays partly visible.
	 */
	private int scrollOffset;
	private int textSize;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabBackgroundResId = 0;

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Ignores a pager with more pages than tabs, for example after the adapter grew
			// without another setViewPager call.
			if (position >= tabCount) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The scroll follows the swipe: half way from a tab 120 px wide adds 60 px to that
			// tab's left edge.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				// When scrolling settles, snaps exactly to the current tab, dropping any rounding
				// left by the fractional offsets.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets expanded tabs spread across the whole width when they fit.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this, the underline and the indicator would
		// never appear.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		tabPadding = dp(12);
		scrollOffset = dp(52);
		// Text size is kept in pixels and applied with COMPLEX_UNIT_PX in updateTabStyles.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		dividerPaint.setStrokeWidth(dp(1));
		rectPaint.setAntiAlias(true);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager, String position) {
		// Detaches from a previously attached pager so it no longer drives this strip.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		PagerAdapter adapter = pager.getAdapter();
		// With no adapter the count is 0, so the loop below never dereferences adapter.
		tabCount = adapter == null ? 0 : adapter.getCount();
		tabsContainer.removeAllViews();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		int start = 0;
		// The starting page arrives as a string; anything unparsable or out of range, such as
		// "abc", or "7" with 3 tabs, starts at 0.
		try {
			start = Integer.parseInt(position);
		} catch (Exception e) {
			start = 0;
		}
		if (start < 0 || start >= tabCount) {
			start = 0;
		}
		currentPosition = start;
		currentPositionOffset = 0f;
		selectedPosition = start;
		if (tabCount > 0) {
			// Jumps without animation so the strip and the pager start in agreement; with no tabs
			// the pager is left alone.
			pager.setCurrentItem(start, false);
		}
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Smooth-scrolls the pager, whose callbacks then move the indicator and recolour
				// the tabs.
				pager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(tab);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Expanded tabs share the width equally through weight 1 and zero width; otherwise
			// each tab wraps its text.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			// Resource 0 clears any background.
			tab.setBackgroundResource(tabBackgroundResId);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		// The target is the tab's left edge plus the swipe offset, moved back by scrollOffset
		// except at the very start: a tab at 300 px with scrollOffset 104 px gives 196, and
		// HorizontalScrollView clamps negative targets to 0.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Layout preview and an empty strip draw only the base view.
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		int height = getHeight();
		rectPaint.setColor(underlineColor);
		// The base line spans all tabs along the bottom, not only the visible part.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Blends the tab edges linearly: at offset 0.25, moving from a tab spanning 0-100 to one
		// spanning 100-250, the line runs from 25 to 137.5.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// A divider follows every tab except the last, inset top and bottom by dividerPadding.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	/**
	 * Setters that change the tab views go through updateTabStyles, which also invalidates;
	 * setters for line colours and heights need only a redraw.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/**
	 * Heights are taken in pixels, unlike the dp defaults set in the constructor.
	 */
	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}
