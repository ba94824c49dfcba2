/*
 * Shows a video view inside the view's layout and starts playing the source once the player is
 * prepared. onCreateView keeps the video view, and loadContent hands it the source instead of
 * loading a feed. The completion listener, which subclasses can replace, decides what happens at
 * the end.
 */
package com.dormedor.aam.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dormedor.aam.R;

/**
 * Plays the view's source (a video or stream URL) full screen, with media controls; the screen
 * closes when the video ends.
 */
public class LIMediaViewActivity extends LIViewActivity {

	private VideoView videoView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		videoView = (VideoView) view.findViewById(R.id.li_video);
		return view;
	}

	@Override
	protected int getViewLayout() {
		return R.layout.li_media_view;
	}

	@Override
	protected void loadContent() {
		// Overrides the feed loading of the base class, so no loader runs for this screen.
		startPlayingVideo(getSource());
	}

	@Override
	public boolean isRefreshButtonEnabled() {
		return getBooleanAttribute("refreshButtonEnabled", false);
	}

	protected void startPlayingVideo(String source) {
		// Nothing plays before onCreateView has found the video view, or when the view has no
		// source.
		if (videoView == null || source == null) {
			return;
		}
		videoView.setMediaController(new MediaController(getActivity()));
		videoView.setOnCompletionListener(getOnCompletionListener());
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// Playback begins on its own once the media is prepared, without the user pressing
				// play.
				videoView.start();
			}
		});
		videoView.setVideoURI(Uri.parse(source));
		videoView.requestFocus();
	}

	/**
	 * What happens when the video ends: the screen closes. Null leaves it open.
	 */
	protected MediaPlayer.OnCompletionListener getOnCompletionListener() {
		return new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// The fragment may already be detached when playback ends, leaving no activity to
				// finish.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		};
	}
}
