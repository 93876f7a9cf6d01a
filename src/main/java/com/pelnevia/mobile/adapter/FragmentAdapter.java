/*
 * Switches fragments in one container to follow which RadioButton is checked, hiding all the
 * others inside a single transaction. The constructor walks the group's view tree for
 * RadioButtons, nested ones included, and gives each one a listener bound to its index. It then
 * checks the first button and makes sure tab 0 is shown. Button order in the tree maps one to one
 * onto fragment order, and buttons beyond the fragment list change nothing. currentTab records the
 * shown index, so checking the same button again does nothing, and an optional listener hears each
 * real tab change.
 */
package com.pelnevia.mobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/** Shows the fragment matching the checked RadioButton of a group in a container, hiding the others. */
public class FragmentAdapter {

	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	/**
	 * -1 means no fragment is shown yet, so the first showTab always runs.
	 */
	private int currentTab = -1;
	private List<RadioButton> buttons = new ArrayList<RadioButton>();
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId,
			RadioGroup rgs, boolean unused) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		collectButtons(rgs);
		for (int i = 0; i < buttons.size(); i++) {
			final int index = i;
			buttons.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						onButtonChecked(index);
					}
				}
			});
		}
		if (!buttons.isEmpty()) {
			buttons.get(0).setChecked(true);
			// setChecked fires the listener only when the state actually changes; if the first
			// button was already checked in the layout, nothing ran, so tab 0 is shown here
			// directly.
			if (currentTab != 0) {
				showTab(0);
			}
		}
	}

	/**
	 * Depth-first walk, so buttons are indexed in layout order, including those inside inner
	 * ViewGroups.
	 */
	private void collectButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				buttons.add((RadioButton) child);
			} else if (child instanceof ViewGroup) {
				collectButtons((ViewGroup) child);
			}
		}
	}

	private void onButtonChecked(int index) {
		for (int i = 0; i < buttons.size(); i++) {
			// RadioGroup unchecks only its direct RadioButton children; buttons nested deeper are
			// unchecked by hand here so that only one stays checked.
			if (i != index && buttons.get(i).getParent() != rgs && buttons.get(i).isChecked()) {
				buttons.get(i).setChecked(false);
			}
		}
		// An index past the fragment list leaves its button checked but switches no fragment and
		// does not call the listener.
		if (index == currentTab || index >= fragments.size()) {
			return;
		}
		showTab(index);
		if (onRgsExtraCheckedChangedListener != null) {
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(rgs, buttons.get(index).getId(), index);
		}
	}

	private void showTab(int index) {
		if (index >= fragments.size()) {
			return;
		}
		FragmentManager manager = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		Fragment fragment = fragments.get(index);
		for (int i = 0; i < fragments.size(); i++) {
			if (i != index && fragments.get(i).isAdded()) {
				ft.hide(fragments.get(i));
			}
		}
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(fragmentContentId, fragment);
		}
		// commitAllowingStateLoss lets a switch go through even after the activity state has been
		// saved; executePendingTransactions applies it at once, so isAdded is accurate at the next
		// switch.
		ft.commitAllowingStateLoss();
		manager.executePendingTransactions();
		currentTab = index;
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.onRgsExtraCheckedChangedListener = listener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
