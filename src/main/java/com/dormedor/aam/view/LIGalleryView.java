/*
 * Replaces Gallery's momentum fling with a single-step move made by simulating a D-pad key press,
 * while onSuperFling keeps the parent's fling available.
 */
package com.dormedor.aam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery whose fling moves one item at a time, to the next item or the previous one
 * depending on the direction. onSuperFling keeps Gallery's own free fling, for the code that
 * scrolls the gallery by itself (a slideshow timer).
 */
@SuppressWarnings("deprecation")
public class LIGalleryView extends Gallery {

	public LIGalleryView(Context context) {
		super(context);
	}

	public LIGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LIGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A finger moving left (negative velocity) shows the next item, moving right the previous
	 * one. Only the velocity is read: the first event may be null.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Gallery moves its selection by one item for a D-pad left or right key. A zero horizontal
		// velocity counts as rightward finger movement and steps back to the previous item.
		onKeyDown(velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
		// true is returned whatever onKeyDown reports, so the fling always counts as handled.
		return true;
	}

	/**
	 * Gallery's own fling by that velocity, which may cross several items. Gallery reads only the
	 * velocity, so the events may be null.
	 */
	public boolean onSuperFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
