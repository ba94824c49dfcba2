/*
 * Hosts two child players, a native video one and a VPAID one, in this black FrameLayout and
 * forwards every AdPlayer call to the one chosen by the current ad's creative type. Both children
 * are built lazily but are created and added in the constructor, then kept GONE until playAd picks
 * one. The choice sets currentAdPlayer at once, while the visibility swap is posted to the main
 * handler. Playback and query calls do nothing or return defaults (-1, 0, false) until the first
 * playAd. Listeners and configuration go to both children, except the tracking listener (VPAID
 * only) and the media URI provider (native only).
 */
package com.smartadserver.android.instreamsdk.adplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.Ad;
import config.AdPlayerConfiguration;
import creative.Creative;
import media.CreativeMediaURIProvider;
import util.Utils;

public class SVSAdPlayerManager extends FrameLayout implements AdPlayer {

    /**
     * Stays null until the first playAd, which is why every delegating method checks it first.
     */
    AdPlayer currentAdPlayer = null;

    NativeVideoAdPlayer nativeVideoAdPlayer;

    VpaidAdPlayer vpaidAdPlayer;

    /**
     * The constructor used by layout inflation; both child players exist once it returns.
     */
    public SVSAdPlayerManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setBackgroundColor(Color.BLACK);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The native player wraps its height, while the VPAID player, added later and so drawn
        // above it, fills this layout.
        addView(getNativeVideoAdPlayer(), new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(getVPAIDAdPlayer(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Both start hidden; only selectPlayer or showVpaidPlayer and showNativeVideoPlayer make
        // one visible.
        getNativeVideoAdPlayer().setVisibility(GONE);
        getVPAIDAdPlayer().setVisibility(GONE);
    }

    private AdPlayer getCurrentAdPlayer() {
        return currentAdPlayer;
    }

    /**
     * Lazy creation; setupViews calls this from the constructor, so the field is non-null
     * afterwards.
     */
    private NativeVideoAdPlayer getNativeVideoAdPlayer() {
        if (nativeVideoAdPlayer == null) {
            nativeVideoAdPlayer = new NativeVideoAdPlayer(getContext());
        }
        return nativeVideoAdPlayer;
    }

    private VpaidAdPlayer getVPAIDAdPlayer() {
        if (vpaidAdPlayer == null) {
            vpaidAdPlayer = new VpaidAdPlayer(getContext());
        }
        return vpaidAdPlayer;
    }

    /**
     * Any type other than VPAID, including null, selects the native player. The field is assigned
     * synchronously so playAd can delegate right away, while the visibility change runs later on
     * the main thread.
     */
    private void selectPlayer(Creative.Type adType) {
        if (Creative.Type.VPAID == adType) {
            currentAdPlayer = getVPAIDAdPlayer();
            Utils.getMainHandler().post(this::showVpaidPlayer);
        } else {
            currentAdPlayer = getNativeVideoAdPlayer();
            Utils.getMainHandler().post(this::showNativeVideoPlayer);
        }
    }

    private void showVpaidPlayer() {
        getVPAIDAdPlayer().setVisibility(VISIBLE);
        getNativeVideoAdPlayer().setVisibility(GONE);
    }

    private void showNativeVideoPlayer() {
        getVPAIDAdPlayer().setVisibility(GONE);
        getNativeVideoAdPlayer().setVisibility(VISIBLE);
    }

    @Override
    public void play() {
        if (getCurrentAdPlayer() != null) {
            getCurrentAdPlayer().play();
        }
    }

    @Override
    public void playAd(Ad svsAd, long position) {
        // Needs an ad with a creative; the chosen player gets playAd on the caller's thread,
        // possibly before the posted visibility swap has run.
        selectPlayer(svsAd.getCreative().getType());
        getCurrentAdPlayer().playAd(svsAd, position);
    }

    @Override
    public void setPlayersSuspended(boolean playersSuspended) {
        // hide and suspend all players
        Utils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Touches only players already created. Both are hidden whatever the flag, so
                // passing false does not show either again; that waits for the next selectPlayer.
                if (vpaidAdPlayer != null) {
                    vpaidAdPlayer.setVisibility(View.GONE);
                    vpaidAdPlayer.setPlayersSuspended(playersSuspended);
                }

                if (nativeVideoAdPlayer != null) {
                    nativeVideoAdPlayer.setVisibility(View.GONE);
                    nativeVideoAdPlayer.setPlayersSuspended(playersSuspended);
                }
            }
        });
    }

    /**
     * Registered on both so events arrive whichever player a later playAd selects.
     */
    @Override
    public void setAdPlayerListener(AdPlayerEvents.Listener listener) {
        getNativeVideoAdPlayer().setAdPlayerListener(listener);
        getVPAIDAdPlayer().setAdPlayerListener(listener);
    }

    @Override
    public long getCurrentPosition() {
        // -1 signals that no player has been selected yet.
        return getCurrentAdPlayer() != null ? getCurrentAdPlayer().getCurrentPosition() : -1;
    }

    @Override
    public float getPlayerHeight() {
        // The laid-out size of this layout in pixels, which is 0 before the first layout pass.
        return getHeight();
    }

    @Override
    public float getPlayerWidth() {
        return getWidth();
    }

    @Override
    public long getTotalTime() {
        return getCurrentAdPlayer() != null ? getCurrentAdPlayer().getTotalTime() : -1;
    }

    @Override
    public float getVolumeLevel() {
        // Reports 0 when no player has been selected.
        return getCurrentAdPlayer() != null ? getCurrentAdPlayer().getVolumeLevel() : 0;
    }

    @Override
    public void pause() {
        if (getCurrentAdPlayer() != null) {
            getCurrentAdPlayer().pause();
        }
    }

    @Override
    public void resume() {
        if (getCurrentAdPlayer() != null) {
            getCurrentAdPlayer().resume();
        }
    }

    @Override
    public boolean isPlaying() {
        return getCurrentAdPlayer() != null ? getCurrentAdPlayer().isPlaying() : false;
    }

    @Override
    public void setMuted(boolean muted) {
        if (getCurrentAdPlayer() != null) {
            getCurrentAdPlayer().setMuted(muted);
        }
    }

    @Override
    public void setVideoTrackingEventListener(AdPlayer.VideoTrackingEventListener listener) {
        // Only the VPAID player receives the tracking listener.
        getVPAIDAdPlayer().setVideoTrackingEventListener(listener);
    }

    @Override
    public void setVolumeLevel(float volume) {
        if (getCurrentAdPlayer() != null) {
            getCurrentAdPlayer().setVolumeLevel(volume);
        }
    }

    @Override
    public void stop() {
        if (getCurrentAdPlayer() != null) {
            getCurrentAdPlayer().stop();
        }
    }

    public void setAdPlayerConfiguration(AdPlayerConfiguration adPlayerConfiguration) {

        // A null configuration leaves the autoplay setting of both players as it was; otherwise
        // both get the same flag.
        if (adPlayerConfiguration != null) {
            getNativeVideoAdPlayer().setEnableAdBreakAutoplay(adPlayerConfiguration.getPlaybackOptions().isAdBreakAutoplayEnabled());
            getVPAIDAdPlayer().setEnableAdBreakAutoplay(adPlayerConfiguration.getPlaybackOptions().isAdBreakAutoplayEnabled());
        }
    }

    public void setCreativeMediaURIProvider(CreativeMediaURIProvider creativeMediaURIProvider) {
        // Only the native player receives the media URI provider.
        getNativeVideoAdPlayer().setCreativeMediaURIProvider(creativeMediaURIProvider);
    }
}
