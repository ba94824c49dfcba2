/*
 * Feed loader that gathers three banner feeds into a single NewsBanner in one background load; the
 * constructor turns caching off. When a context exists and the network is reachable, it fills the
 * first, second and third feeds in that order. Otherwise it records NOT_CONNECTION in message and
 * returns null, so callers must check that message.
 */
package com.sylatia.rss.services.loader;

import android.content.Context;

import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.services.loader.LIDataLoader;
import com.dormedor.aam.services.loader.LIFeedLoader;
import com.dormedor.aam.services.manager.LIReachabilityManager;
import com.dormedor.aam.util.Log;

public class EiTBBannerNewsLoader extends LIFeedLoader {

	private static final String CLASSTAG = EiTBBannerNewsLoader.class
			.getSimpleName();

	public EiTBBannerNewsLoader(Context context) {
		super(context);
		setCacheEnabled(false);
	}

	@Override
	public Object loadInBackground() {
		Log.d(CLASSTAG, "loadInBackground");

		Object result = null;
		// The context is checked first because the reachability test needs it.
		if (getContext() != null
				&& LIReachabilityManager.isNetworkAvailable(getContext())) {
			NewsBanner banners = new NewsBanner();
			banners.firstFeed = downloadFirstBannerData();
			banners.secondFeed = downloadSecondBannerData();
			banners.thirdFeed = downloadThirdBannerData();
			
			result = banners;

		} else {
			Log.d(CLASSTAG, "not connection!");
			message = LIDataLoader.ErrorMessage.NOT_CONNECTION;
		}
	
		return result;
	}

	private LIFeed downloadThirdBannerData() {
		return null;
	}

	private LIFeed downloadSecondBannerData() {
		return null;
	}

	private LIFeed downloadFirstBannerData() {
		return null;
	}

	/**
	 * As a non-static inner class, each NewsBanner holds a reference to the loader that created
	 * it.
	 */
	public class NewsBanner {
		public LIFeed firstFeed;
		public LIFeed secondFeed;
		public LIFeed thirdFeed;
	}
}
