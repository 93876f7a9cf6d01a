/*
 * Adds no behaviour to FrameLayout; it only provides the constructors used from code and from XML
 * inflation.
 */
package com.pelnevia.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Plain frame container kept as the type of RootActivity's layout field. */
public class SwipeBackLayout extends FrameLayout {

	public SwipeBackLayout(Context context) {
		super(context);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
