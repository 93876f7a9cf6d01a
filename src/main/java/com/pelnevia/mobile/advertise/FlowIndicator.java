/*
 * Defines a view that follows a ViewFlow: bound through setViewFlow, then fed view-switch events
 * and scroll offsets.
 */
package com.pelnevia.mobile.advertise;

/** Indicator that follows the scrolling of a ViewFlow */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
public void setViewFlow(ViewFlow view);
    public void onScrolled(int horizontalOffset, int verticalOffset, int oldHorizontalOffset,
            int oldVerticalOffset);
	}
