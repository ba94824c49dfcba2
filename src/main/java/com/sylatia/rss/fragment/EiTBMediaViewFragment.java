/*
 * Shows a video while silencing the app's radio player, and gates video start on network
 * availability and mobile-data permission. onCreate mutes the radio if it is playing, and
 * onDestroy restores the volume only in that case. startPlayingVideo either hands off to the
 * parent, prompts for mobile data (declining closes the activity), or shows a no-connection
 * message.
 */
package com.sylatia.rss.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.activity.LIMediaViewActivity;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.services.manager.LIReachabilityManager;

public class EiTBMediaViewFragment extends LIMediaViewActivity {
	
	/**
	 * Set once in onCreate, so onDestroy restores only a volume this screen muted.
	 */
	private boolean wasRadioPlaying;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		wasRadioPlaying = ((EiTBApplication) getApplication()).isPlaying();
		if (wasRadioPlaying) {
			((EiTBApplication) getApplication()).setVolumeTo(0, 0);
		}
	}
	
	@Override
	protected void startPlayingVideo(String source) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		if (LIReachabilityManager.isNetworkAvailable(getActivity())) {
			if (LIPreferencesActivity.isAllowDownload3G(getActivity()) ||
					LIReachabilityManager.isWifiConnection(getActivity())) {
				super.startPlayingVideo(source);
			}
			else {
				dialog.setTitle(R.string.alert3G_title);
				dialog.setMessage(R.string.alert3G_message);
				dialog.setPositiveButton(R.string.videoDialog3G_btnYES,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LIPreferencesActivity.setAllowDownload3G(getActivity(), true);
								// The qualified super call reaches the parent implementation from
								// inside the anonymous listener, skipping this override's checks
								// now that permission is granted.
								EiTBMediaViewFragment.super.startPlayingVideo(source);
							}
						});
				dialog.setNegativeButton(R.string.videoDialog3G_btnNO,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The activity can be gone by the time the user answers, hence the
								// null check.
								if (getActivity() != null) {
									getActivity().finish();
								}
							}
						});
				dialog.show();
			}
		}
		else {
			// No connection only shows a message; the video is not started and no retry is offered
			// here.
			dialog.setTitle(R.string.no_connection_title);
			dialog.setMessage(R.string.no_connection_message);
			dialog.show();
		}
	}
	
	@Override
	public void onDestroy() {
		if (wasRadioPlaying) {
			((EiTBApplication) getApplication()).setVolumeTo(1, 1);
		}
		super.onDestroy();
	}

	@Override
	protected void trackEvent() {
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication) getApplication()).getLocale().getLanguage()+"_video", getTitle());
		
		// Example: language "es" and title "Hola Mundo" give "es/video/Hola-Mundo", sent
		// lowercased as "es/video/hola-mundo".
		String label = ((EiTBApplication) getApplication()).getLocale().getLanguage() + "/video/" + getTitle().replace(" ", "-");
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", label.toLowerCase(), null);
	}
}
