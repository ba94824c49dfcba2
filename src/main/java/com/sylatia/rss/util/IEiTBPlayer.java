package com.sylatia.rss.util;

/**
 * Hears that a stream started playing.
 */
public interface IEiTBPlayer {

	/**
	 * Called once the stream is prepared and playing.
	 */
	void startingAudio();
}
