/*
 * Downloads an image, decodes it into a BitmapDrawable and passes it to an optional
 * ILIImageProvider handler. The constructor makes this object its own data handler, so its
 * dataReady override receives the downloaded images. Cache reads and writes go through
 * LIResourceManager, keyed by cache name and cache type.
 */
package com.dormedor.aam.services.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;

import org.xml.sax.InputSource;

public class LIImageProvider extends LIDataProvider implements ILIDataProvider {
	
	private ILIImageProvider imageHandler;

	public LIImageProvider(Context context) {
		super(context);
		setDataHandler(this);
	}

	@Override
	protected Object downloadData() throws IOException {
		BitmapDrawable ret = null;
		// When the auth check fails or no URL is set, nothing is read and null is returned.
		if (checkAuthConnection() && getUrl() != null) {
			BufferedInputStream bis = new BufferedInputStream(getInputStream(), 4096);
			Bitmap b = LIUtils.getBitmap(getContext(), bis);
			// If the data can't be decoded, ret stays null, but the stream is still closed below.
			if (b != null) {
				ret = new BitmapDrawable(getContext().getResources(), b);
			}
			if (bis != null) {
				bis.close();
			}
		}
		return ret;
	}

	@Override
	protected Object process(InputSource xmlStream) {
		// Image responses are never parsed as XML, so this returns null.
		return null;
	}

	@Override
	public Drawable getFromCache() {
		return LIResourceManager.getImage(getContext(), getCacheName(), getCacheType());
	}
	
	@Override
	protected void storeOnCache(Object data) {
		// The cast expects the BitmapDrawable built by downloadData; any other type throws
		// ClassCastException.
		LIResourceManager.cacheImage(getContext(), (BitmapDrawable)data, getCacheName(), getCacheType());
	}

	@Override
	public void onPreData() {}

	@Override
	public void dataReady(Object data, URL url) {
		// If no handler is set, the ready image is dropped.
		if (imageHandler != null) {
			imageHandler.imageDataReady((BitmapDrawable)data, url);
		}
	}

	@Override
	public void dataError(ErrorMessage errorMsg) {}


	public ILIImageProvider getImageHandler() {
		return imageHandler;
	}

	public void setImageHandler(ILIImageProvider imageHandler) {
		this.imageHandler = imageHandler;
	}
}
