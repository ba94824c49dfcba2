/*
 * Reports slideshow views to analytics: trackEvent sends one event named by the locale language
 * plus "_slideshow" with the title, then a lowercased "ga" label built as language/slideshow/title
 * with spaces turned into hyphens.
 */
package com.sylatia.rss.fragment;

import com.sylatia.rss.EiTBApplication;
import com.dormedor.aam.activity.LISlideshowViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;

public class EiTBSlideshow extends LISlideshowViewActivity {

	@Override
	protected void trackEvent() {
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)this.getApplication()).getLocale().getLanguage()+"_slideshow", this.getTitle());
		String label =  ((EiTBApplication)this.getApplication()).getLocale().getLanguage()+ "/slideshow/" + this.getTitle().replace(" ", "-");
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", label.toLowerCase(), null);
	}

}
