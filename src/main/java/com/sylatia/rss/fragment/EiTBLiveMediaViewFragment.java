/*
 * Media view variant that returns null where a playback completion listener is requested.
 */
package com.sylatia.rss.fragment;

import android.media.MediaPlayer;

public class EiTBLiveMediaViewFragment extends EiTBMediaViewFragment {


	@Override 
	protected MediaPlayer.OnCompletionListener getOnCompletionListener(){

		return null;
	}
}
