/*
 * Loader for seasons XML that serves a bundled asset when the source points into android_asset and
 * uses the parent's input stream otherwise. It parses with the shared EiTBSeasonsParser. Cached
 * values go through LIResourceManager under getCacheName as LIFeed objects, though the constructor
 * turns the cache off. EiTBSeasonsGalleryView sets the source, auth and timeouts before this
 * loader runs.
 */
package com.sylatia.rss.services.loader;

import android.content.Context;

import com.sylatia.rss.services.provider.xml.EiTBSeasonsParser;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.services.loader.LIDataLoader;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;

public class EiTBSeasonsLoader extends LIDataLoader {

	public EiTBSeasonsLoader(Context context) {
		super(context);
		setCacheEnabled(false);
	}

	@Override
	protected Object process(InputSource inputSource) {
		return EiTBSeasonsParser.getInstance().parse(inputSource);
	}
	
	@Override
	protected InputStream getInputStream() throws IOException {
		InputStream is = null;

		// Obtenemos el xml
		try {
			if (LIUtils.hasValue(getSource())) {
				// For example "file:/android_asset/seasons.xml" becomes "seasons.xml"; a source
				// without one of these prefixes is kept whole, and the asset open then usually
				// fails.
				String path = getSource().toString()
						.replaceAll("file:/android_asset/", "")
						.replaceAll("file://android_asset/", "")
						.replaceAll("file:///android_asset/", "");
				is = getContext().getAssets().open(path);
			}
		} catch (IOException e) {}

		// The IOException from a failed asset open is swallowed above, so this fallback also
		// covers sources that are remote URLs.
		if (is == null) {
			is = super.getInputStream();
		}

		return is;
	}
	
	@Override
	protected Object getFromCache() {
		return LIResourceManager.getFeed(getContext(), getCacheName());
	}
	
	@Override
	protected void storeOnCache(Object data) {
		// Only an LIFeed result is written to the cache; any other type is skipped.
		if (data != null && data instanceof LIFeed) {
			LIResourceManager.cacheFeed(getContext(), (LIFeed)data, getCacheName());
		}
	}

}
