/*
 * Draws the 27 index labels in equal slots down its height and maps each touch to a slot. Any
 * touch other than up or cancel highlights the background and blocks parent interception. Only
 * when the slot changes does it notify the listener and show the letter in the optional TextView.
 * Up or cancel clears the highlight and hides that TextView.
 */
package com.pelnevia.mobile.widget.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Vertical A-Z index; touching a letter reports it and shows it in the given TextView. */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private TextView mTextDialog;
	/**
	 * -1 means no letter is currently touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		mTextDialog = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float singleHeight = (float) height / LETTERS.length;
		// Text fills at most 80% of a slot and never exceeds 14 sp.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xFF52B152 : 0xFF666666);
			paint.setFakeBoldText(i == choose);
			// ascent is negative, so this baseline centres the glyphs vertically within slot i.
			float y = getPaddingTop() + singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// For example, 540 px of height gives 20 px slots, and y 65 maps to 65 / 540 * 27 = 3.25,
		// which is index 3, letter D. A zero height maps to 0.
		int index = height <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		// Dragging above or below the bar clamps to the first or last label.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundColor(0x22000000);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (index != choose) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
