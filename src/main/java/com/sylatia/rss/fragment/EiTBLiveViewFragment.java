/*
 * Plays the live TV stream from the configured TV station in a VideoView, but only after checking
 * the network and whether mobile-data playback is allowed. onActivityCreated runs checkConnection,
 * which does one of three things: it starts playStreaming, asks the user to allow mobile data, or
 * reports no connection and shows a play button. Tapping that button hides it and runs the check
 * again. playStreaming opens a progress dialog, and the prepared listener closes it before
 * starting the video, so both share the dialog field.
 */
package com.sylatia.rss.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.services.manager.LIReachabilityManager;
import com.dormedor.aam.util.LIUtils;

public class EiTBLiveViewFragment extends LIFragment{
	
	/**
	 * Progress dialog opened by playStreaming and dismissed by the prepared listener; null until
	 * the first playback attempt.
	 */
	private ProgressDialog dialog;
	private VideoView onliveVideo;
	private ImageButton playBtn;
	
	private Button onliveBtn;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		playBtn = (ImageButton) v.findViewById(R.id.onlive_play_btn);
		// Hidden at first; only showPlayBtn reveals it, when playback could not start.
		playBtn.setVisibility(View.GONE);
		onliveVideo = (VideoView) v.findViewById(R.id.onlive_video);
		onliveBtn = (Button) v.findViewById(R.id.onlive_btn);
		
		return v;		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		checkConnection();
		// The button may be missing from the layout; when present it opens a separate
		// "LiveMediaFeedItem" view with this fragment's source and title.
		if (onliveBtn!=null) {
			onliveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openViewActivity("LiveMediaFeedItem", getSource(), getTitle(), null, 0);
				}
			});
		}
	}

    /**
     * Reproduce el streaming de la TV
     */
    private void playStreaming() {
    	// With no video view or no streaming URL (getSource returns null when no TV station is
    	// configured), nothing is prepared and no progress dialog appears.
    	if (onliveVideo!=null&&LIUtils.hasValue(getSource())) {
			onliveVideo.setMediaController(new MediaController(getActivity()));
			onliveVideo.requestFocus();
			onliveVideo.setOnPreparedListener(getOnPreparedListener());
			onliveVideo.setOnCompletionListener(null);
			onliveVideo.setVideoURI(Uri.parse(getSource()));

			// The dialog is shown after the URI is set and is cancelable, but cancelling only
			// closes it, because onPrepared still starts the video.
			dialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading_media));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
    	}
	}
    
    /**
     * Muestra el botón de play
     */
    private void showPlayBtn() {
		// The listener hides the button and reruns checkConnection, so a retry passes through the
		// same network and mobile-data checks.
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				checkConnection();
			}
		});
	}

	/**
	 * Comprobación de la conexión a internet y del tipo de conexión (2G,3G,wifi...)
	 */
	private void checkConnection() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		if (LIReachabilityManager.isNetworkAvailable(getActivity())) {
			if (LIPreferencesActivity.isAllowDownload3G(getActivity()) ||
					LIReachabilityManager.isWifiConnection(getActivity())) {
				playStreaming();
			}
			else {
				dialog.setTitle(R.string.alert3G_title);
				dialog.setMessage(R.string.alert3G_message);
				dialog.setPositiveButton(R.string.videoDialog3G_btnYES,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Accepting stores the mobile-data permission, so later checks
								// skip this prompt and go straight to playStreaming.
								LIPreferencesActivity.setAllowDownload3G(getActivity(), true);
								playStreaming();
							}
						});
				dialog.setNegativeButton(R.string.videoDialog3G_btnNO,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showPlayBtn();
							}
						});
				dialog.show();
			}
		}
		else {
			dialog.setTitle(R.string.no_connection_title);
			dialog.setMessage(R.string.no_connection_message);
			dialog.show();
			// The no-connection alert has no buttons; the play button is shown at the same time so
			// the user can retry once online.
			showPlayBtn();
		}
	}
    
    protected MediaPlayer.OnPreparedListener getOnPreparedListener() {
		return new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (dialog!=null) {
					dialog.dismiss();
				}

				onliveVideo.start();
			}
		};
	}
    
    @Override
    public String getSource () {
    	if (((EiTBApplication) getApplication()).getEitbConfig().getTVstation()!=null) {
    		return ((EiTBApplication) getApplication()).getEitbConfig().getTVstation().getUrlStreaming();
    	}
    	else {
    		return null;
    	}
    }
    
    @Override
	protected int getViewLayout () {
		return R.layout.eitb_live_view;
	}

	@Override
	protected void trackEvent() {
		super.trackEvent();

		// The station-specific analytics event is sent only when a TV station exists in the
		// config, using its label.
		if (((EiTBApplication) getApplication()).getEitbConfig().getTVstation()!=null) {
			LIAnalyticsManager.getInstance().trackEvent(this, "ga", null, ((EiTBApplication) getApplication()).getEitbConfig().getTVstation().getGaLabel());
		}
	}
}
