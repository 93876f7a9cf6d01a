package com.pelnevia.mobile.widget;

/**
 * Text-based adapter: items are plain strings, plus a maximum length hint.
 */
public interface WheelAdapter {
	
	/** Wheel text item */
    String getItem(int index);
    
    /** Wheel adapter length */
    int getItemsCount();
    
    /** Wheel item maximum length 最大长度*/
    int getMaximumLength();
}
