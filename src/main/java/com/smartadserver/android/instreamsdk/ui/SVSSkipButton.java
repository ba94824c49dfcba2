/*
 * A Button that counts down to the skip offset and then becomes the enabled skip control. Its
 * enabled state marks the offset as reached: setSkipConfiguration and reset disable it, and
 * updateProgress stops once it is enabled. Text and visibility changes are posted to the main
 * handler, and the button appears only when the configuration allows.
 */
package com.smartadserver.android.instreamsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import resources.Ids;
import resources.Strings;

import skip.SkipConfiguration;

import util.Utils;

@SuppressLint("AppCompatCustomView")
public class SVSSkipButton extends Button {

    /**
     * Compared with the position given to updateProgress; the countdown divides by 1000, so both
     * are in milliseconds.
     */
    private long skipOffset = -1;

    /**
     * Gates every show; reset and a null configuration clear it.
     */
    private boolean skipVisible = false;

    private Context context;

    private boolean countdownEnabled;

    public SVSSkipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        countdownEnabled = true;
        reset();
    }

    public void setSkipConfiguration(SkipConfiguration skipConfiguration) {
        // Disable until the skip offset is reached
        setEnabled(false);

        // With no configuration the offset is 0, so the next update enables skip at once but the
        // button stays hidden.
        if (skipConfiguration != null) {
            skipVisible = skipConfiguration.isSkipButtonVisible();
            skipOffset = skipConfiguration.getSkipOffset();
        } else {
            skipVisible = false;
            skipOffset = 0;
        }

        Utils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                setText("");
                setVisibility(GONE);
            }
        });
    }

    public void updateProgress(long position, long length) {

        // Once skip is enabled no further updates are processed.
        if (isEnabled()) {
            return;
        }

        // With offset 5000 and position 3200, 1800 remains and the countdown is shown; at position
        // 5000 or later skip is enabled.
        long remainingForSkip = this.skipOffset - position;
        if (remainingForSkip <= 0) {
            // Skip offset reached!
            enableSkip();
            // The view id switches between the countdown and enabled ids to reflect the state.
            setId(Ids.skipButtonEnabled);
        } else {
            if (!countdownEnabled) {
                Utils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setText("");
                    }
                });
            } else {
                updateCountdown(remainingForSkip);
                setId(Ids.skipButtonCountdown);
            }
        }
    }

    private void updateCountdown(final long remainingForSkip) {
        Utils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Integer division plus one rounds up to whole seconds: 1800 shows 2, 999 shows 1,
                // 2000 shows 3.
                String formattedTime = String.valueOf(remainingForSkip / 1000 + 1);
                setText(SVSSkipButton.this.context.getString(Strings.skipCountdownText, formattedTime));
                if (skipVisible) {
                    setVisibility(VISIBLE);
                }
            }
        });
    }

    private void enableSkip() {

        Utils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Several enable posts can queue before the first runs, because updateProgress
                // checks isEnabled before they execute; this guard makes the later ones no-ops.
                if (isEnabled()) {
                    return;
                }
                String skipButtonText = SVSSkipButton.this.context.getString(Strings.skipButtonText);
                // Falls back to a literal when the string resource is empty.
                skipButtonText = skipButtonText.isEmpty() ? "Skip" : skipButtonText;
                SVSSkipButton.this.setText(skipButtonText);
                if (skipVisible) {
                    SVSSkipButton.this.setVisibility(VISIBLE);
                }
                SVSSkipButton.this.setEnabled(true);
            }
        });
    }

    /**
     * Also called from the constructor; skipOffset is kept, and the disable lands only when the
     * posted task runs.
     */
    public void reset() {
        Utils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                SVSSkipButton.this.setText("");
                SVSSkipButton.this.setVisibility(GONE);
                skipVisible = false;
                SVSSkipButton.this.setEnabled(false);
            }
        });
    }

    /**
     * Affects only later updateProgress calls made before the offset is reached.
     */
    public void setEnableSkipCountdown(boolean enableSkipCountdown) {
        this.countdownEnabled = enableSkipCountdown;
    }
}
