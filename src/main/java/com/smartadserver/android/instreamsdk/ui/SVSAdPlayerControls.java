/*
 * Overlays the ad controls (skip button, ad label, fullscreen buttons, loading view, learn-more
 * button) inflated from a layout into this LinearLayout and routes user actions to a
 * ControlsListener. Two setters drive it: setAdPlayerConfiguration and setCurrentAdObject, each
 * posting a rebuild of listeners and/or visibility to the main handler, so the UI reflects
 * whatever values are set when the task runs. updateProgress forwards timings to the label and
 * skip button during playback, and reset clears them between ads. Clickthrough uses a touch
 * listener that turns short taps into clicks, except for VPAID creatives.
 */
package com.smartadserver.android.instreamsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ad.Ad;
import adbreak.AdBreakType;
import config.AdPlayerConfiguration;
import creative.Creative;
import resources.Ids;
import resources.Layouts;
import skip.SkipConfiguration;
import util.Utils;

public class SVSAdPlayerControls extends LinearLayout {

    /**
     * DISABLED hides both fullscreen buttons; ENTER_FULLSCREEN shows only the enter button;
     * EXIT_FULLSCREEN shows only the exit button.
     */
    private enum FullscreenState {
        DISABLED,
        ENTER_FULLSCREEN,
        EXIT_FULLSCREEN
    }

    /**
     * Callbacks fire only when a listener is set; onAdClicked comes from the learn-more button or
     * a tap on the overlay.
     */
    public interface ControlsListener {
        void onFullscreenToggled(boolean enter);
        void onAdClicked();
        void onSkipRequested();
    }

    private SVSSkipButton skipButton;

    private SVSAdLabel adLabel;

    private ImageButton enterFullscreenButton;

    private ImageButton exitFullscreenButton;

    private View loadingView;

    private Button learnMoreButton;

    private AdPlayerConfiguration adPlayerConfiguration;

    private ControlsListener controlsListener;

    /**
     * With no ad, updateUi hides learn-more and leaves the label's visibility as it is.
     */
    private Ad currentAdObject = null;

    /**
     * Kept between updateUi calls so a configuration refresh preserves the exit state.
     */
    private FullscreenState fullscreenStatus = FullscreenState.DISABLED;

    public SVSAdPlayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void bindViews() {
        skipButton = (SVSSkipButton) findViewById(Ids.skipButton);
        adLabel = (SVSAdLabel) findViewById(Ids.adLabel);
        enterFullscreenButton = (ImageButton) findViewById(Ids.enterFullscreenButton);
        exitFullscreenButton = (ImageButton) findViewById(Ids.exitFullscreenButton);
        loadingView = findViewById(Ids.loadingView);
        learnMoreButton = (Button) findViewById(Ids.learnMoreButton);

        // Add shadow to labels over video
        // rgba(0, 0, 0, 0.7)
        final int shadowColor = Color.argb(178, 0, 0, 0);
        // A blur radius of 5 with no offset draws a halo around the text; alpha 178 of 255 is
        // about 70% opacity.
        final int sharpness = 5;
        skipButton.setShadowLayer(sharpness, 0, 0, shadowColor);
        adLabel.setShadowLayer(sharpness, 0, 0, shadowColor);
    }

    private void init(Context context) {
        // Inflating into this view must come first so that bindViews finds the children.
        View.inflate(context, Layouts.adPlayerControls, this);
        bindViews();
        postBindListeners();
    }

    private void postBindListeners() {
        // Posting puts listener wiring on the main thread, after tasks already queued.
        Utils.getMainHandler().post(this::setupClickListeners);
    }

    private void setupClickListeners() {
        skipButton.setOnClickListener(this::onSkipClicked);
        enterFullscreenButton.setOnClickListener(this::onEnterFullscreenClicked);
        exitFullscreenButton.setOnClickListener(this::onExitFullscreenClicked);

        // Remove all listeners by default

        setOnClickListener(null);
        // Listeners from the previous ad are cleared first, so switching to a VPAID creative
        // removes clickthrough set up earlier.
        learnMoreButton.setOnClickListener(null);
        setOnTouchListener(null);

        setClickable(false);

        // Add click listener to detect if a click related to the ad (clickthrough)
        if (!Utils.isClickThroughDisabled()) {
            // True when there is no ad or the creative is not VPAID; otherwise the overlay stays
            // non-clickable with no touch listener, so it does not consume touches.
            if (currentAdObject == null
                    || currentAdObject != null && currentAdObject.getCreative().getType() != Creative.Type.VPAID) {
                setClickable(true);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the overlay notifies only when a configuration is set and
                        // learn-more is disabled; with learn-more enabled, only that button
                        // triggers clickthrough.
                        if (controlsListener != null
                                && adPlayerConfiguration != null
                                && !adPlayerConfiguration.getPlaybackOptions().isLearnMoreButtonEnabled()) {
                            controlsListener.onAdClicked();
                        }
                    }
                });

                // The learn more button just propagates the click
                // The touch listener turns a short tap into a click
                learnMoreButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (controlsListener != null) {
                            controlsListener.onAdClicked();
                        }
                    }
                });
                // Returning true for every event makes the overlay consume each touch sequence, so
                // clicks reach its click listener only through performClick below.
                setOnTouchListener(new OnTouchListener() {
                    float downX, downY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getX();
                                downY = event.getY();
                                break;

                            case MotionEvent.ACTION_UP:
                                float currentX = event.getX();
                                float currentY = event.getY();
                                // Straight-line distance between down and up points in pixels:
                                // down (100,100) and up (148,164) give dx 48 and dy 64, so 80,
                                // which is not below the threshold and fires no click.
                                double difference = Math.sqrt(Math.pow((currentX - downX), 2) + Math.pow((currentY- downY), 2));
                                if (difference < 80) {
                                    performClick();
                                }
                                break;

                            default:
                                break;
                        }
                        // Consuming ACTION_DOWN is what lets this listener receive the matching
                        // ACTION_UP.
                        return true;
                    }
                });
            }
        }
    }

    private void onSkipClicked(View v) {
        notifySkipRequested();
    }

    private void onEnterFullscreenClicked(View v) {
        notifyFullscreenRequested(true);
    }

    private void onExitFullscreenClicked(View v) {
        notifyFullscreenRequested(false);
    }

    /**
     * Stored immediately, but the UI refresh runs later on the main thread.
     */
    public void setAdPlayerConfiguration(AdPlayerConfiguration adPlayerConfiguration) {
        this.adPlayerConfiguration = adPlayerConfiguration;
        postUpdateUi();
    }

    private void updateUi() {
        if (adPlayerConfiguration != null) {
            boolean showAdLabel = adPlayerConfiguration.getDisplayOptions().isAdLabelEnabled();
            boolean showLearnMoreButton = adPlayerConfiguration.getPlaybackOptions().isLearnMoreButtonEnabled();

            // Learn-more shows only when enabled in the configuration, an ad is present and its
            // click-through URL is non-null and non-empty.
            if (showLearnMoreButton && currentAdObject != null) {
                String landingUrl = currentAdObject.getCreative().getClickThroughUrl();
                if (landingUrl != null && !landingUrl.isEmpty()) {
                    showLearnMoreButton = true;
                } else {
                    showLearnMoreButton = false;
                }
            } else {
                showLearnMoreButton = false;
            }

            // VPAID creatives take the label setting from the VPAID options and never show
            // learn-more.
            if (currentAdObject != null && currentAdObject.getCreative().getType() == Creative.Type.VPAID) {
                showAdLabel = adPlayerConfiguration.getVpaidOptions().isAdLabelEnabled();
                // Force learn more button hidden for VPAID creatives.
                showLearnMoreButton = false;
            }

            if (currentAdObject != null) {
                adLabel.setVisibility(showAdLabel ? VISIBLE : INVISIBLE);
            }

            skipButton.setEnableSkipCountdown(adPlayerConfiguration.getDisplayOptions().isSkipCountdownEnabled());

            // Configuration off gives DISABLED; otherwise DISABLED becomes ENTER_FULLSCREEN, while
            // ENTER or EXIT is kept, so a refresh in exit state keeps the exit button.
            FullscreenState newStatus = FullscreenState.DISABLED;
            if (adPlayerConfiguration.getDisplayOptions().isFullscreenButtonEnabled()) {
                if (fullscreenStatus == FullscreenState.DISABLED) {
                    newStatus = FullscreenState.ENTER_FULLSCREEN;
                } else {
                    newStatus = fullscreenStatus;
                }
            }
            // Note: clicking the exit button does not update the status
            setFullscreenButtonStatus(newStatus);

            learnMoreButton.setVisibility(showLearnMoreButton ? VISIBLE : GONE);

            // fill the parent, aligned with the player container when configured
            RelativeLayout.LayoutParams layoutParams;
            // RelativeLayout params assume the parent is a RelativeLayout with a playerContainer
            // child; when aligned, this view's top and bottom match that container. New params are
            // set on every refresh.
            if (adPlayerConfiguration.getDisplayOptions().isControlsAlignedToPlayer()) {
                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, Ids.playerContainer);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, Ids.playerContainer);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            setLayoutParams(layoutParams);
        }
    }

    private void postUpdateUi() {
        Utils.getMainHandler().post(this::updateUi);
    }

    public void updateProgress(AdBreakType adBreakPos, final long videoPosition, final long videoTime, long adPosition, long adTime) {
        // The ad position is passed as the label's second argument, so the label shows adTime
        // minus adPosition; the skip button is driven by the video timings instead.
        adLabel.updateText(adBreakPos, adPosition, adTime);

        skipButton.updateProgress(videoPosition, videoTime);

        // UNKNOWN break type hides the loading view, any other shows it. The current visibility is
        // read on the caller's thread, so several identical posts can queue before the first runs.
        int loadingViewVisibility = adBreakPos == AdBreakType.UNKNOWN ? INVISIBLE : VISIBLE;

        if (loadingView.getVisibility() != loadingViewVisibility) {
            Utils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(loadingViewVisibility);
                }
            });
        }
    }

    /**
     * The skip configuration is built from whatever adPlayerConfiguration is set now, which may
     * still be null; a null ad passes null, hiding the skip button. Listeners and UI are then
     * rebuilt.
     */
    public void setCurrentAdObject(Ad currentAdObject) {
        this.currentAdObject = currentAdObject;
        SkipConfiguration newSkipConfiguration = null;
        if (currentAdObject != null) {
            newSkipConfiguration = new SkipConfiguration(currentAdObject, adPlayerConfiguration);
        }
        skipButton.setSkipConfiguration(newSkipConfiguration);

        postBindListeners();
        postUpdateUi();
    }

    private void notifyFullscreenRequested(boolean enter) {
        if (controlsListener != null) {
            controlsListener.onFullscreenToggled(enter);
        }
    }

    /**
     * Not posted, so it runs on the caller's thread; updateUi calls it from the main thread.
     */
    private void setFullscreenButtonStatus(FullscreenState newStatus) {

        fullscreenStatus = newStatus;

        if (FullscreenState.DISABLED == fullscreenStatus) {
            enterFullscreenButton.setVisibility(GONE);
            exitFullscreenButton.setVisibility(GONE);

        } else {
            enterFullscreenButton.setVisibility(FullscreenState.ENTER_FULLSCREEN == fullscreenStatus ? VISIBLE : GONE);
            exitFullscreenButton.setVisibility(FullscreenState.ENTER_FULLSCREEN == fullscreenStatus ? GONE : VISIBLE);
        }
    }

    private void notifySkipRequested() {
        if (controlsListener != null) {
            controlsListener.onSkipRequested();
        }
    }

    public void setAdPlayerControlsListener(ControlsListener listener) {
        controlsListener = listener;
    }

    public void setEnterFullscreenButtonVisible(boolean visible) {
        // A null configuration counts as fullscreen enabled: true shows the enter button, false
        // the exit button; a configuration with fullscreen off forces DISABLED.
        if (adPlayerConfiguration != null && !adPlayerConfiguration.getDisplayOptions().isFullscreenButtonEnabled()) {
            setFullscreenButtonStatus(FullscreenState.DISABLED);
        } else {
            setFullscreenButtonStatus(visible ? FullscreenState.ENTER_FULLSCREEN : FullscreenState.EXIT_FULLSCREEN);
        }
    }

    /**
     * Clears label, skip button and loading view, but keeps the current ad, configuration and
     * fullscreen state.
     */
    public void reset() {
        adLabel.clearText();
        skipButton.reset();
        Utils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.INVISIBLE);
            }
        });
    }
}
