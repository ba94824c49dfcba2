/*
 * An AsyncTaskLoader base for sources that subclasses turn into objects. It reads the whole source
 * into memory before parsing it, and stores a fresh non-null result in the subclass cache. The
 * lifecycle overrides keep the last delivered result and hand it back on restart without
 * reloading. The configuration fields are read by loadInBackground when the load runs, so set them
 * before starting it.
 */
package com.dormedor.aam.services.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Base64;

import com.dormedor.aam.services.manager.LIReachabilityManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.xml.sax.InputSource;

/**
 * Loads a source (an http(s) URL, or an asset as file:///android_asset/path) off the UI thread:
 * the data set beforehand if any, else the subclass's cache, else the source read with timeouts,
 * retries and optional basic auth and handed to process(). getMessage() tells why a load gave
 * nothing (null after a good load).
 */
public abstract class LIDataLoader extends AsyncTaskLoader<Object> {

	private static final String CLASSTAG = LIDataLoader.class.getSimpleName();

	private static final String ASSET_FOLDER = "android_asset/";

	public enum ErrorMessage {
		NOT_CONNECTION, CONNECTION_ERROR, NO_RESULTS
	}

	/**
	 * Cleared at the start of every load and set in this class only on paths that return null;
	 * subclasses may set it as well.
	 */
	protected ErrorMessage message;

	private String source;
	private String sourceEncoding;
	private String httpAuthUser;
	private String httpAuthPass;
	private int httpTimeoutSocket = 30000;
	private int httpTimeoutConnection = 10000;
	private int httpTimeoutRetries = 1;
	private boolean cacheEnabled = true;
	/** Data set beforehand, returned instead of loading. */
	private Object data;
	/** The last result delivered. */
	private Object result;

	public LIDataLoader(Context context) {
		super(context);
	}

	protected abstract Object process(InputSource input);

	protected abstract Object getFromCache();

	protected abstract void storeOnCache(Object data);

	@Override
	public Object loadInBackground() {
		message = null;
		if (data != null) {
			return data;
		}
		if (cacheEnabled) {
			Object cached = getFromCache();
			if (cached != null) {
				return cached;
			}
		}
		// Assets are read without a network; any other source needs a connected network, or the
		// load ends with NOT_CONNECTION.
		if (getContext() == null || (!isAssetSource() && !LIReachabilityManager.isNetworkAvailable(getContext()))) {
			Log.d(CLASSTAG, "No connection to load " + source);
			message = ErrorMessage.NOT_CONNECTION;
			return null;
		}
		Object loaded;
		try {
			// The bytes are read in full first, so a retry never restarts a half-parsed document
			// and process() always sees a complete stream.
			InputSource input = new InputSource(new ByteArrayInputStream(readSource()));
			if (LIUtils.hasValue(sourceEncoding)) {
				input.setEncoding(sourceEncoding);
			}
			loaded = process(input);
		} catch (Exception e) {
			Log.e(CLASSTAG, "Loading " + source + " failed: " + e, e);
			message = ErrorMessage.CONNECTION_ERROR;
			return null;
		}
		// A null result is not cached, so the next load tries the source again.
		if (cacheEnabled && loaded != null) {
			storeOnCache(loaded);
		}
		return loaded;
	}

	/**
	 * The whole source, read again on an IOException until the retries are spent.
	 */
	private byte[] readSource() throws IOException {
		// With httpTimeoutRetries at 3, attempts 1 and 2 are logged and repeated and the third
		// failure is thrown; with 1, 0 or less, the first failure is thrown.
		for (int attempt = 1; ; attempt++) {
			try {
				InputStream in = getInputStream();
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					return out.toByteArray();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Log.d(CLASSTAG, "Attempt " + attempt + " at " + source + " failed: " + e);
				if (attempt >= httpTimeoutRetries) {
					throw e;
				}
			}
		}
	}

	/**
	 * Opens the source: an asset for file:///android_asset/ (also file:/ and file://), otherwise a
	 * GET of the URL. An HTTP status of 400 or more throws.
	 */
	protected InputStream getInputStream() throws IOException {
		if (!LIUtils.hasValue(source)) {
			throw new IOException("No source to load");
		}
		if (isAssetSource()) {
			return getContext().getAssets().open(source.substring(source.indexOf(ASSET_FOLDER) + ASSET_FOLDER.length()));
		}
		URL url = new URL(source);
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(httpTimeoutConnection);
		connection.setReadTimeout(httpTimeoutSocket);
		if (LIUtils.hasValue(httpAuthUser) && LIUtils.hasValue(httpAuthPass)) {
			// NO_WRAP keeps a trailing line break out of the encoded credentials, where it would
			// corrupt the header value.
			String credentials = Base64.encodeToString((httpAuthUser + ":" + httpAuthPass).getBytes("UTF-8"), Base64.NO_WRAP);
			connection.setRequestProperty("Authorization", "Basic " + credentials);
		}
		if (connection instanceof HttpURLConnection) {
			HttpURLConnection http = (HttpURLConnection) connection;
			http.setRequestMethod("GET");
			// getResponseCode sends the request; a 4xx or 5xx answer becomes an IOException, so
			// readSource retries it just like a timeout.
			int status = http.getResponseCode();
			if (status >= 400) {
				http.disconnect();
				throw new IOException("HTTP " + status + " at " + source);
			}
		}
		return connection.getInputStream();
	}

	private boolean isAssetSource() {
		return source != null && source.startsWith("file:") && source.contains(ASSET_FOLDER);
	}

	@Override
	protected void onStartLoading() {
		// A kept result is handed back at once. A new load runs only when content has changed or
		// nothing was kept, which includes a load that gave null.
		if (result != null) {
			deliverResult(result);
		}
		if (takeContentChanged() || result == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		// Dropping the result makes the next start load again.
		result = null;
	}

	@Override
	public void deliverResult(Object data) {
		if (isReset()) {
			return;
		}
		// Kept even while stopped, so the next onStartLoading delivers it; it reaches the listener
		// only while the loader is started.
		result = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	public ErrorMessage getMessage() {
		return message;
	}

	protected String getSource() {
		return source;
	}

	public void setSource(String source) {
		setSource(source, null);
	}

	/**
	 * The encoding the source is read in; empty or null reads it in the parser's default.
	 */
	public void setSource(String source, String encoding) {
		this.source = source;
		this.sourceEncoding = encoding;
	}

	/**
	 * Sends basic auth when both have a value.
	 */
	public void setHttpAuth(String user, String pass) {
		this.httpAuthUser = user;
		this.httpAuthPass = pass;
	}

	/**
	 * Timeouts in milliseconds; a value of 0 or less keeps the current one.
	 */
	public void setHttpTimeout(int socketMilliseconds, int connectionMilliseconds) {
		if (socketMilliseconds > 0) {
			this.httpTimeoutSocket = socketMilliseconds;
		}
		if (connectionMilliseconds > 0) {
			this.httpTimeoutConnection = connectionMilliseconds;
		}
	}

	/**
	 * How many times the source is tried; at least once.
	 */
	public void setHttpTimeoutRetries(int retries) {
		this.httpTimeoutRetries = retries;
	}

	/**
	 * Data that the load returns as it is, without reading the source.
	 */
	public void setData(Object data) {
		this.data = data;
	}

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	/**
	 * Subclasses key their cache by this, so by default two loaders of the same source share one
	 * entry.
	 */
	protected String getCacheName() {
		return source;
	}
}
