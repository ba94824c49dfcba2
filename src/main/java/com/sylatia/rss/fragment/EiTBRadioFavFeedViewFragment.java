/*
 * Shows a favorites list of radio programs; tapping a program opens its audio list, and views of
 * the list are reported to analytics under the translated "Favoritos" name.
 */
package com.sylatia.rss.fragment;

import com.sylatia.rss.EiTBApplication;
import com.dormedor.aam.activity.LIFavoritesViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

/**
 * Extends {@link LIFavoritesViewActivity} in order to customize some of its methods. 
 */
public class EiTBRadioFavFeedViewFragment extends LIFavoritesViewActivity {

	@Override
    protected void openViewActivity (String viewName, int position) {
		// The item's source takes priority; a feed item without one falls back to its link URL,
		// and any other item gives an empty id. The id fills only {PROGRAM_ID}, leaving {DOMAIN}
		// and {LOCALE} for the opened view.
		String stringSource = "";
		if (LIUtils.hasValue(getAdapter().getItem(position).getSource())) stringSource = getAdapter().getItem(position).getSource();
		else if (getAdapter().getItem(position) instanceof LIFeedItem) stringSource = ((LIFeedItem)getAdapter().getItem(position)).getLinkURL();
		String screenName = getAdapter().getItem(position).getTitle();
		LIListItem[] listArray = getAdapter().getListItemArray();
		int realPosition = getAdapter().getFixPosition(getAdapter().getItem(position), position);
		
		openViewActivity(viewName, "{DOMAIN}/{LOCALE}/ws/mobile/getProgramAudios/id/{PROGRAM_ID}/".replaceAll("\\{PROGRAM_ID\\}", stringSource), screenName, listArray, realPosition);
	}
	
	@Override
	protected void trackEvent() {
		// Sends two events: the language with the translated name, then a "ga" event labelled
		// "<language>/<name>" in lower case.
		LIAnalyticsManager.getInstance().
			trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage(), LIUtils.getI18NString(getActivity(), "Favoritos"));
		
		String label = ((EiTBApplication)getApplication()).getLocale().getLanguage() + "/" + LIUtils.getI18NString(getActivity(), "Favoritos");
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", label.toLowerCase(), null);
		
	}
}
