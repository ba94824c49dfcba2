/*
 * Loads the feed content through an EiTBSeasonsLoader set up from the view's source, HTTP
 * credentials and timeouts, and reports analytics for each view.
 */
package com.sylatia.rss.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.services.loader.EiTBSeasonsLoader;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.util.LIUtils;

public class EiTBSeasonsFeedViewFragment extends LIFeedViewActivity {

	/**
	 * Crea el Loader de temporadas a partir del source de la vista.
	 */
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {

		// preLoadContent runs first, before the loader is built and returned for the framework to
		// start.
		preLoadContent();
		
		EiTBSeasonsLoader seasonsLoader = new EiTBSeasonsLoader(getActivity());
		seasonsLoader.setSource(getSource());
		seasonsLoader.setHttpAuth(getHttpAuthUser(), getHttpAuthPass());
		seasonsLoader.setHttpTimeout(getHttpTimeoutSocket(), getHttpTimeoutConnection());
		
		return seasonsLoader;
	}
	
	/**
	 * Se envian los datos de tracking de la vista correspondiente.
	 */
	@Override
	protected void trackEvent() {
	
		// The first event's label uses the localized "TV" string; in the second, a title "A B"
		// with language "es" gives the path "es/seasons/a-b".
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage()+"_"+ LIUtils.getI18NString(getActivity(), "TV"), "seasons");
		String url_ga = ((EiTBApplication)getApplication()).getLocale().getLanguage()+"/seasons/"+getTitle().replace(" ", "-");
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", url_ga.toLowerCase(), null);	    
	}

}
