/*
 * Connects LIFeedParser and LIResourceManager's feed map to LIDataLoader. A feed is parsed from
 * its source once, and later loads of the same source come from memory while the cache is enabled
 * and the entry is there.
 */
package com.dormedor.aam.services.loader;

import android.content.Context;

import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.services.provider.xml.LIFeedParser;

import org.xml.sax.InputSource;

/**
 * Loads an RSS feed into an LIFeed, cached in memory under its source.
 */
public class LIFeedLoader extends LIDataLoader {

	public LIFeedLoader(Context context) {
		super(context);
	}

	@Override
	protected Object process(InputSource input) {
		return LIFeedParser.read(input, getSource());
	}

	@Override
	protected Object getFromCache() {
		return LIResourceManager.getFeed(getContext(), getCacheName());
	}

	@Override
	protected void storeOnCache(Object data) {
		if (data instanceof LIFeed) {
			LIResourceManager.cacheFeed(getContext(), (LIFeed) data, getCacheName());
		}
	}
}
