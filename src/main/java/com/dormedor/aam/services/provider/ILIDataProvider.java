/*
 * Callback contract for LIDataProvider: onPreData comes first, then either dataReady or dataError,
 * each on the UI thread.
 */
package com.dormedor.aam.services.provider;

import java.net.URL;

/**
 * Receives what an LIDataProvider loads.
 */
public interface ILIDataProvider {

	/**
	 * Called on the UI thread before loading starts.
	 */
	void onPreData();

	/**
	 * The loaded data (null when nothing could be made of it) and the URL it came from.
	 */
	void dataReady(Object data, URL url);

	void dataError(LIDataProvider.ErrorMessage errorMessage);
}
