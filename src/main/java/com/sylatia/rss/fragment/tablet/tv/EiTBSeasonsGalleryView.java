/*
 * Gallery screen whose content comes from an EiTBSeasonsLoader, plus two analytics events.
 * onCreateLoader first runs preLoadContent, then passes the screen's own source, HTTP auth
 * credentials and socket and connection timeouts to the loader, so the fetch uses the same
 * endpoint settings the screen was configured with. trackEvent sends a category event and a
 * page-style "ga" event.
 */
package com.sylatia.rss.fragment.tablet.tv;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.services.loader.EiTBSeasonsLoader;
import com.dormedor.aam.activity.LIFeedGalleryViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.util.LIUtils;

public class EiTBSeasonsGalleryView extends LIFeedGalleryViewActivity{

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args){
		
		preLoadContent();
		
		EiTBSeasonsLoader provider = new EiTBSeasonsLoader(getActivity());
		provider.setSource(this.getSource());
		provider.setHttpAuth(this.getHttpAuthUser(), this.getHttpAuthPass());
		provider.setHttpTimeout(this.getHttpTimeoutSocket(), this.getHttpTimeoutConnection());
		
		return provider;
	}

	@Override
	protected void trackEvent() {
		// The category joins the language code and the localized "Radio" text with an underscore:
		// a language of "es" gives "es_" followed by that text, with "seasons" as the action.
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage()+"_"+LIUtils.getI18NString(getActivity(), "Radio"), "seasons");
		//GA Pantalla
		String label = ((EiTBApplication)getApplication()).getLocale().getLanguage() + "/seasons/" + getTitle();
		// Spaces become hyphens, so a title "Mi serie" under language "eu" is sent as
		// "eu/seasons/Mi-serie".
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", label.replace(" ", "-"), null);
	}

}
