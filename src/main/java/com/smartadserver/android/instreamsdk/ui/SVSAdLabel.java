/*
 * A TextView that shows the label for a preroll, midroll or postroll break with a formatted
 * duration, and posts every text change to the main handler so it can be called from any thread.
 */
package com.smartadserver.android.instreamsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import resources.Strings;

import adbreak.AdBreakType;

import util.TimeFormatter;
import util.Utils;

@SuppressLint("AppCompatCustomView")
public class SVSAdLabel extends TextView {

    public SVSAdLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {}

    public void updateText(final AdBreakType adBreakPosition, final long remainingTime, final long totalTime) {
        // The second argument is subtracted from the total, so callers pass the elapsed position;
        // total 30000 and position 12000 give 18000, and a position past the total clamps to 0.
        final long newRemainingTime = Math.max(totalTime - remainingTime, 0);
        Utils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Break types other than the three listed leave the current text unchanged.
                switch (adBreakPosition) {
                    case PREROLL:
                        setText(getContext().getString(Strings.prerollLabel, TimeFormatter.formatDuration(newRemainingTime)));
                        break;
                    case MIDROLL:
                        setText(getContext().getString(Strings.midrollLabel, TimeFormatter.formatDuration(newRemainingTime)));
                        break;
                    case POSTROLL:
                        setText(getContext().getString(Strings.postrollLabel, TimeFormatter.formatDuration(newRemainingTime)));
                        break;
                }
            }
        });
    }

    public void clearText() {
        Utils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Posted like updates, so it runs after any update queued before it on the same
                // handler.
                setText("");
            }
        });
    }
}
