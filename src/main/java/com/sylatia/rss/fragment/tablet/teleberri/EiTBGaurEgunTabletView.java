/*
 * Gaur Egun version of the Teleberri tablet view. It keeps the base behaviour and changes only the
 * config key (to "GE"), the weather and default texts, and the analytics event name.
 */
package com.sylatia.rss.fragment.tablet.teleberri;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.analysis.LIAnalyticsManager;

public class EiTBGaurEgunTabletView extends EiTBTeleberriTabletView 
{
	protected String getPlaylistID()
	{
		return ((EiTBApplication)getApplication()).getEitbConfig().getIdInformativos().get("GE");
	}
	
	protected String getWeatherText()
	{
		return getString(R.string.eguraldia);
	}
	
	protected CharSequence getDefaultText()
	{
		return getString(R.string.gauregun_text);
	}
	
	/**
	 * Maps the selected button to a label the same way the base class does. Only the "_gauregun"
	 * suffix and the "GE" key differ.
	 */
	protected void trackEvent()
	{
		String buttonSelected;
		if(last.isSelected()) 
		{
			buttonSelected = getString(R.string.last);
		} 
		else if(previous.isSelected()) 
		{
			buttonSelected = getString(R.string.anteriores);
		} 
		else 
		{
			buttonSelected = "Eguraldia";
		}
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage()+"_gauregun", 
    			buttonSelected);
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", null, ((EiTBApplication)getApplication()).getEitbConfig().getGaInformativos().get("GE"));
	}
}
