/*
 * Binds the generic loader to RSS: LIFeedParser parses the download, and LIResourceManager holds
 * the result under getCacheName, which is the URL string by default.
 */
package com.dormedor.aam.services.provider;

import android.content.Context;

import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.services.provider.xml.LIFeedParser;

import org.xml.sax.InputSource;

/**
 * Provides an RSS feed as an LIFeed, cached in memory under its URL.
 */
public class LIFeedProvider extends LIDataProvider {

	public LIFeedProvider(Context context) {
		super(context);
	}

	@Override
	protected Object process(InputSource input) {
		return LIFeedParser.read(input, getUrl());
	}

	@Override
	protected Object getFromCache() {
		return LIResourceManager.getFeed(getContext(), getCacheName());
	}

	@Override
	protected void storeOnCache(Object data) {
		// Only a parsed LIFeed is stored; any other object is ignored.
		if (data instanceof LIFeed) {
			LIResourceManager.cacheFeed(getContext(), (LIFeed) data, getCacheName());
		}
	}
}
