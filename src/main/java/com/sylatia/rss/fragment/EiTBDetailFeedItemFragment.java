/*
 * Feed item detail view that reads a news tag from its arguments, fills the ${NEWS} and ${PODCAST}
 * placeholders in the body template, blanks content that only repeats the description, and sends
 * two analytics events per item.
 */
package com.sylatia.rss.fragment;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.activity.LIFeedItemViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

/**
 * Fragment showing the detail of a feed item
 *
 */
public class EiTBDetailFeedItemFragment extends LIFeedItemViewActivity {
	
	private String newsTag;

	/**
     * Handle Arguments
     */	
    protected void handleArguments() {
    	// The base argument handling runs only when arguments exist.
    	if (getArguments() != null) {
    		super.handleArguments();
    		newsTag = getArguments().getString("news_tag");
    	}
    }
    
    /**
     * Replace body html
     * 
     * @param item Template
     * @param position
     * @return Template with the news and podcast placeholders replaced
     */
    @Override
    protected String replaceBodyHTMLInTemplate(String item, int position) {
    	String ret = super.replaceBodyHTMLInTemplate(item, position);

		// When no tag was passed, the localized Noticias string is used instead.
		ret = ret.replaceAll("\\$\\{NEWS\\}", LIUtils.hasValue(newsTag) ? newsTag : getString(R.string.Noticias));
		
		ret = ret.replaceAll("\\$\\{PODCAST\\}", getString(R.string.podcast));

		return ret;
    }
    
    @Override
    protected String getContent(LIFeedItem item) {
    	// If the content equals the item's description, an empty string is returned.
    	return super.getContent(item).equals(item.getDescription()) ? "" : super.getContent(item);
    }
    
	@Override
	protected void trackEvent() {
		if (getCurrentItem() != null) {
			// The first event uses the language code plus "_detail" (for example "eu_detail") with
			// the item title; the second uses id "ga" with the item link as its source.
			LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage().concat("_detail"), getCurrentItem().getTitle());
			LIAnalyticsManager.getInstance().trackEvent(this, "ga", null, ((LIFeedItem)getCurrentItem()).getLinkURL());
		}
	}		

}
