/*
 * Shows the image at a URL in an ImageView, fetched by an LIImageProvider that this view both
 * starts and receives the answer from through imageDataReady. Three fields tie each answer to the
 * request it belongs to: url (the text of the latest URL), loadedImage (what arrived for it) and
 * loading (a provider is still running). Call loadImageFromURL to start; the default image shows
 * at once, and the answer replaces it only if its URL still matches. Every direct setImage* call
 * clears those fields first, so a late answer can no longer replace the image set by hand.
 */
package com.dormedor.aam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.services.provider.ILIImageProvider;
import com.dormedor.aam.services.provider.LIImageProvider;

import java.net.URL;

/**
 * An ImageView that shows an image from a URL, loaded off the UI thread by an LIImageProvider.
 * Until the image arrives, and when it cannot be read, the view shows its default image (the
 * layout's own src unless setDefaultImage gives another). Only the answer for the URL asked for
 * last is shown, so a recycled cell never shows the image of the row it showed before; an image
 * set directly (setImageDrawable, setImageResource...) cancels the pending one.
 */
public class LIImageView extends ImageView implements ILIImageProvider {

	/**
	 * Taken from getDrawable() right after the superclass constructor, so it is whatever the
	 * layout's src set, or null when none was given.
	 */
	private Drawable defaultImage;
	/** The URL asked for last (its text), or null. */
	private String url;
	/** The image that arrived for that URL, or null while it loads or when it failed. */
	private Drawable loadedImage;
	/**
	 * True from the moment a provider starts until a matching answer comes back; it lets a second
	 * request for the same URL wait for that answer instead of starting a second provider.
	 */
	private boolean loading;

	public LIImageView(Context context) {
		super(context);
		defaultImage = getDrawable();
	}

	public LIImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImage = getDrawable();
	}

	public LIImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultImage = getDrawable();
	}

	/**
	 * The image shown while the URL's image loads, and in its place when it cannot be read. It is
	 * shown at once; loading the same URL again then puts the image that arrived back.
	 */
	public void setDefaultImage(Drawable defaultImage) {
		this.defaultImage = defaultImage;
		// The call goes to super so that cancel() does not run; calling this.setImageDrawable
		// would clear url and drop the pending answer.
		super.setImageDrawable(defaultImage);
	}

	/**
	 * Loads the image, keeping it in (and reading it from) the image cache.
	 */
	public void loadImageFromURL(URL url) {
		loadImageFromURL(url, true);
	}

	/**
	 * Loads the image at the URL and shows it when it arrives; meanwhile the default image shows.
	 * With cache false the image is neither read from nor kept in LIResourceManager's image cache
	 * (images that change under the same URL). A null URL just shows the default image.
	 */
	public void loadImageFromURL(URL url, final boolean cache) {
		String requested = url != null ? url.toExternalForm() : null;
		// Only a repeat that has an image, or one still loading, is kept. A repeat whose last
		// answer was null has loadedImage null and loading false, so it falls through and fetches
		// again.
		if (requested != null && requested.equals(this.url) && (loadedImage != null || loading)) {
			// The same image again (a cell bound anew): keep it, or keep waiting for it.
			if (loadedImage != null) {
				super.setImageDrawable(loadedImage);
			}
			return;
		}
		this.url = requested;
		loadedImage = null;
		loading = false;
		// super again: the overridden setter would clear the url that was just stored.
		super.setImageDrawable(defaultImage);
		if (url == null) {
			return;
		}
		if (cache) {
			// A hit in the memory cache is shown straight away, and no provider is started.
			Drawable cached = LIResourceManager.getImage(getContext(), requested, LIResourceManager.CacheType.MEMORY);
			if (cached != null) {
				loadedImage = cached;
				super.setImageDrawable(cached);
				return;
			}
		}
		// An anonymous subclass puts the cache flag in front of both the provider's cache read and
		// its cache write.
		LIImageProvider provider = new LIImageProvider(getContext()) {
			@Override
			public Drawable getFromCache() {
				return cache ? super.getFromCache() : null;
			}

			@Override
			protected void storeOnCache(Object data) {
				if (cache) {
					super.storeOnCache(data);
				}
			}
		};
		provider.setUrl(url);
		// This view is the handler, so the provider's result comes back through imageDataReady
		// below.
		provider.setImageHandler(this);
		loading = true;
		provider.execute();
	}

	/**
	 * The provider's answer: shown when it is for the URL asked for last; null keeps the default.
	 */
	public void imageDataReady(BitmapDrawable data, URL url) {
		// The URL texts are compared, so an answer for an earlier URL, or any answer after
		// cancel() has set url to null, is ignored.
		if (url == null || this.url == null || !this.url.equals(url.toExternalForm())) {
			return;
		}
		// loading is cleared even when data is null, so the next request for the same URL tries
		// again instead of waiting for an answer that will never come.
		loading = false;
		if (data != null) {
			loadedImage = data;
			super.setImageDrawable(data);
		}
	}

	private void cancel() {
		url = null;
		loadedImage = null;
		loading = false;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		cancel();
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		cancel();
		super.setImageResource(resId);
	}

	@Override
	public void setImageURI(Uri uri) {
		cancel();
		super.setImageURI(uri);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		cancel();
		super.setImageBitmap(bitmap);
	}
}
