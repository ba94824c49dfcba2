/*
 * A ProgressBar whose indeterminate drawable is tinted once at construction; SRC_IN keeps the
 * drawable's alpha and replaces its colors with the tint.
 */
package com.smartadserver.android.instreamsdk.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import compat.ColorCompat;
import resources.Colors;

/**
 * A {@link android.widget.ProgressBar} whose indeterminate drawable is tinted with the SDK tint color.
 */
public class SVSProgressBar extends ProgressBar {

    /**
     * A color resource id, resolved to a color through ColorCompat with the view's context.
     */
    private static final int tintColor = Colors.tintColor;

    public SVSProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint(context);
    }

    private void applyTint(Context context) {
        getIndeterminateDrawable().setColorFilter(ColorCompat.getColor(context, tintColor), PorterDuff.Mode.SRC_IN);
    }
}
