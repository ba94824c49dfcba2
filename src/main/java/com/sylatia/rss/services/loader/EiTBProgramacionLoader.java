/*
 * Loads schedule XML, preferring a bundled asset and falling back to the parent's stream.
 * getInputStream strips an android_asset file prefix from the source and opens the remainder from
 * the app's assets. If the source has no value or that open throws, super.getInputStream supplies
 * the data. process hands the stream to the shared EiTBProgramacionParser. The cache hooks store
 * and fetch LIFeed results under getCacheName, though the constructor disables caching.
 */
package com.sylatia.rss.services.loader;

import android.content.Context;

import com.sylatia.rss.services.provider.xml.EiTBProgramacionParser;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.services.loader.LIDataLoader;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;

public class EiTBProgramacionLoader extends LIDataLoader {

	public EiTBProgramacionLoader(Context context) {
		super(context);
		setCacheEnabled(false);
	}

	@Override
	protected Object process(InputSource inputSource) {
		return EiTBProgramacionParser.getInstance().parse(inputSource);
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

		// Reached when the source has no value or the asset open failed, for example with an http
		// URL that is no asset path.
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
		// Only LIFeed results are cached; parse results of any other type are not stored.
		if (data != null && data instanceof LIFeed) {
			LIResourceManager.cacheFeed(getContext(), (LIFeed)data, getCacheName());
		}
	}

}
