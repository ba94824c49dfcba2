/*
 * Loader for TV programme XML that reads from the app's assets when its source names an
 * android_asset file and otherwise defers to the parent's stream. The stream goes through process
 * to the shared EiTBProgramsTvParser. getFromCache and storeOnCache use LIResourceManager keyed by
 * getCacheName and handle LIFeed results only, while the constructor switches caching off.
 */
package com.sylatia.rss.services.loader;

import android.content.Context;

import com.sylatia.rss.services.provider.xml.EiTBProgramsTvParser;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.services.loader.LIDataLoader;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;

public class EiTBProgramsTvLoader extends LIDataLoader {

	public EiTBProgramsTvLoader(Context context) {
		super(context);
		setCacheEnabled(false);
	}

	@Override
	protected Object process(InputSource inputSource) {
		return EiTBProgramsTvParser.getInstance().parse(inputSource);
	}
	
	@Override
	protected InputStream getInputStream() throws IOException {
		InputStream is = null;

		// Obtenemos el xml
		try {
			if (LIUtils.hasValue(getSource())) {
				String path = getSource().toString()
						.replaceAll("file:/android_asset/", "")
						.replaceAll("file://android_asset/", "")
						.replaceAll("file:///android_asset/", "");
				is = getContext().getAssets().open(path);
			}
		} catch (IOException e) {}

		// A source with no value, or an asset that could not be opened, leaves is null and hands
		// loading to the parent loader.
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
		// Results of any type other than LIFeed are skipped, so nothing else reaches the feed
		// cache.
		if (data != null && data instanceof LIFeed) {
			LIResourceManager.cacheFeed(getContext(), (LIFeed)data, getCacheName());
		}
	}

}
