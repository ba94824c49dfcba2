/*
 * Teleberri view variant that plays the news playlist stored under key "GE" in the app config,
 * labels its weather tab with the eguraldia string, and reports analytics with that same "GE" key.
 */
package com.sylatia.rss.fragment;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.analysis.LIAnalyticsManager;

public class EiTBGaurEgunViewFragment extends EiTBTeleberriViewFragment{
	
	
	@Override
	protected String getPlaylistID(){
		
		return ((EiTBApplication) getApplication()).getEitbConfig().getIdInformativos().get("GE");
	}
	
	
	@Override
	protected String getWeatherText(){
		
		return getString(R.string.eguraldia);
	}
	
	
	@Override
	protected void trackEvent() {
		
		// Stays "Eguraldia" when neither the last nor the previous tab is selected.
		String event = "Eguraldia";
		
		if(last.isSelected()){
			event = getString(R.string.last);
		}
		else if (previous.isSelected()){
			event = getString(R.string.anteriores);
		}
		
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage()+"_teleberri", event);
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", null, ((EiTBApplication)getApplication()).getEitbConfig().getGaInformativos().get("GE"));
	}
}
