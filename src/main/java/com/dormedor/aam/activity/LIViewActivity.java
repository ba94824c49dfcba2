package com.dormedor.aam.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * The base of the framework's screens that load content.
 */
public class LIViewActivity extends LIFragment implements LoaderManager.LoaderCallbacks<Object> {

	public Loader<Object> onCreateLoader(int id, Bundle args) {
		return null;
	}

	public void onLoadFinished(Loader<Object> loader, Object data) {
	}

	public void onLoaderReset(Loader<Object> loader) {
	}
}
