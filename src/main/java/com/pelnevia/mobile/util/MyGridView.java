/*
 * Both constructors only pass through, so any change to measuring belongs in CustomGridView.
 */
package com.pelnevia.mobile.util;

import android.content.Context;
import android.util.AttributeSet;

/** The same full-height grid as CustomGridView, under the name the categories screen and the Shops tab use. */
public class MyGridView extends CustomGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
