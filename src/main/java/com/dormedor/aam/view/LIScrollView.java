/*
 * A plain pass-through subclass: its three constructors only call ScrollView's, so it behaves
 * exactly like the framework's ScrollView.
 */
package com.dormedor.aam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The framework's ScrollView, so that layouts name one class for their scrolling containers.
 */
public class LIScrollView extends ScrollView {

	public LIScrollView(Context context) {
		super(context);
	}

	public LIScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LIScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
