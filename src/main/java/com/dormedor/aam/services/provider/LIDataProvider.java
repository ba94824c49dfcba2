/*
 * Subclasses supply parsing through process and caching through getFromCache and storeOnCache. The
 * base task runs the cache check, the reachability check and the download in doInBackground, and
 * records any failure in errorMessage. onPostExecute then turns that field into a call to either
 * dataError or dataReady. setUrl, setDataHandler and the timeout setters must be called before
 * execute, because the background thread reads those fields once the task starts, and an AsyncTask
 * runs only once.
 */
package com.dormedor.aam.services.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.dormedor.aam.services.manager.LIReachabilityManager;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIDialogFragment;
import com.dormedor.aam.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.xml.sax.InputSource;

/**
 * Loads a URL off the UI thread: from the subclass's cache when it has the data, otherwise by
 * HTTP (with timeouts and retries) through process(). The handler hears onPreData before, and
 * dataReady or dataError after, on the UI thread.
 */
public abstract class LIDataProvider extends AsyncTask<Void, Void, Object> {

	private static final String CLASSTAG = LIDataProvider.class.getSimpleName();

	public enum ErrorMessage {
		NOT_CONNECTION, CONNECTION_ERROR
	}

	private final Context context;
	private ILIDataProvider dataHandler;
	private URL url;
	private boolean showLoadingDialog = false;
	private int timeoutConnection = 10000;
	private int timeoutSocket = 30000;
	/**
	 * Timeouts are in milliseconds. timeoutRetries counts total attempts, so the default 1 means a
	 * single try with no retry.
	 */
	private int timeoutRetries = 1;
	/**
	 * Written only on the background thread and read in onPostExecute; a non-null value means
	 * failure whatever data holds.
	 */
	private ErrorMessage errorMessage;
	private LIDialogFragment loaderDialog;

	public LIDataProvider(Context context) {
		this.context = context;
	}

	protected abstract Object process(InputSource input);

	protected abstract Object getFromCache();

	protected abstract void storeOnCache(Object data);

	@Override
	protected void onPreExecute() {
		if (dataHandler != null) {
			dataHandler.onPreData();
		}
		// The dialog needs a FragmentActivity's fragment manager. With any other context no dialog
		// is shown and loaderDialog stays null, which onPostExecute checks.
		if (showLoadingDialog && context instanceof FragmentActivity) {
			loaderDialog = LIDialogFragment.newInstance();
			loaderDialog.showLoader((FragmentActivity) context);
		}
	}

	@Override
	protected Object doInBackground(Void... params) {
		// A cache hit skips both the reachability check and storeOnCache.
		Object data = getFromCache();
		if (data != null) {
			return data;
		}
		if (!LIReachabilityManager.isNetworkAvailable(context)) {
			errorMessage = ErrorMessage.NOT_CONNECTION;
			return null;
		}
		// The loop ends when a download returns, even with null, or when it gives up. With
		// timeoutRetries 3, IOExceptions on attempts 1 and 2 are retried and a third ends with
		// CONNECTION_ERROR; 0 or a negative value behaves like 1.
		for (int attempt = 1; ; attempt++) {
			try {
				data = downloadData();
				break;
			} catch (IOException e) {
				Log.d(CLASSTAG, "Attempt " + attempt + " at " + url + " failed: " + e);
				if (attempt >= timeoutRetries) {
					errorMessage = ErrorMessage.CONNECTION_ERROR;
					return null;
				}
			} catch (RuntimeException e) {
				Log.e(CLASSTAG, "Loading " + url + " failed: " + e, e);
				errorMessage = ErrorMessage.CONNECTION_ERROR;
				return null;
			}
		}
		// A null result, for example when checkAuthConnection refuses, is not cached and reaches
		// the handler as dataReady with null data.
		if (data != null) {
			storeOnCache(data);
		}
		return data;
	}

	@Override
	protected void onPostExecute(Object data) {
		if (loaderDialog != null && context instanceof FragmentActivity) {
			loaderDialog.hideLoader((FragmentActivity) context);
		}
		if (dataHandler == null) {
			return;
		}
		if (errorMessage != null) {
			dataHandler.dataError(errorMessage);
		} else {
			dataHandler.dataReady(data, url);
		}
	}

	/**
	 * Reads the URL and hands it to process().
	 */
	protected Object downloadData() throws IOException {
		// Returning null here counts as success with no data, not as an error.
		if (!checkAuthConnection() || url == null) {
			return null;
		}
		InputStream in = getInputStream();
		try {
			return process(new InputSource(in));
		} finally {
			// The stream is closed even when process throws.
			in.close();
		}
	}

	/**
	 * Whether the provider may connect; no credentials are needed by default.
	 */
	protected boolean checkAuthConnection() {
		return true;
	}

	protected InputStream getInputStream() throws IOException {
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(timeoutConnection);
		connection.setReadTimeout(timeoutSocket);
		// getResponseCode connects and reads the status. Any code of 400 or above becomes an
		// IOException, so error pages enter the retry loop instead of reaching process.
		if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400) {
			throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode() + " at " + url);
		}
		return connection.getInputStream();
	}

	protected String getCacheName() {
		// The default cache key is the full URL string, or null when no URL was set.
		return url != null ? url.toString() : null;
	}

	protected LIResourceManager.CacheType getCacheType() {
		return LIResourceManager.CacheType.MEMORY;
	}

	protected Context getContext() {
		return context;
	}

	public ILIDataProvider getDataHandler() {
		return dataHandler;
	}

	public void setDataHandler(ILIDataProvider dataHandler) {
		this.dataHandler = dataHandler;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public void setShowLoadingDialog(boolean showLoadingDialog) {
		this.showLoadingDialog = showLoadingDialog;
	}

	public void setTimeoutConnection(int milliseconds) {
		this.timeoutConnection = milliseconds;
	}

	public void setTimeoutSocket(int milliseconds) {
		this.timeoutSocket = milliseconds;
	}

	public void setTimeoutRetries(int retries) {
		this.timeoutRetries = retries;
	}
}
