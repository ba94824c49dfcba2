/*
 * Feed view for a foreign language that sends two events per view: the language code with the
 * title, and "ga" with a lowercased path such as "eu/kirolak".
 */
package com.sylatia.rss.fragment;

import com.sylatia.rss.EiTBApplication;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.util.LIUtils;

/**
 * Activity class to show feed items in foreign language
 *
 */
public class EiTBForeignFeedView extends LIFeedViewActivity {

	@Override
	protected void trackEvent() {
		// A title of exactly "Noticias" is replaced by its localized string in both events.
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage(), getTitle().equals("Noticias") ? LIUtils.getI18NString(getActivity(), getTitle()) : getTitle());	
		String trackeo = ((EiTBApplication)getApplication()).getLocale().getLanguage().concat("/").concat(String.valueOf(getTitle().equals("Noticias") ? LIUtils.getI18NString(getActivity(), getTitle()) : getTitle()));
		trackeo = trackeo.toLowerCase();
    	// The path goes in the title slot with a null source, so the GA screen name is built from
    	// it.
    	LIAnalyticsManager.getInstance().trackEvent(this, "ga", trackeo, null);
	}	
}
