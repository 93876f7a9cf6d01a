package com.pelnevia.mobile.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based adapter for WheelView, shaped like a list adapter. getItem and getEmptyItem may reuse
 * convertView instead of building a new view. getEmptyItem supplies views for positions that hold
 * no item. Registered observers are notified when the adapter's data changes, and each must be
 * unregistered through the same object.
 */
public interface WheelViewAdapter {
	
	/**
	 * Gets items count
	 * 	
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Get a View that displays an item in the given position
	 * 	
	 * @param index
	 *            the item index
	 * @param convertView
	 *            the old view to reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the View that displays the given item
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets an empty item View object
	 * 	
	 * @param convertView
	 *            the old view to reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the empty item View
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * 	
	 * @param observer
	 *            the object that gets notifications
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this adapter via registerDataSetObserver.
	 * 	
	 * @param observer
	 *            the object to unregister
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

}
