/*
 * Segmented view that turns on its options menu, starts the preferences screen for a result under
 * the LANGUAGE_PREFERENCES request code, finishes the host activity when that screen returns
 * RESULT_OK, and reports a home visit to analytics using the app locale's language.
 */
package com.sylatia.rss.fragment;

import android.app.Activity;
import android.content.Intent;

import com.sylatia.rss.EiTBApplication;
import com.dormedor.aam.activity.LISegmentedViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;

public class EiTBForeignLanguageSegmentedView extends LISegmentedViewActivity {

	@Override
	protected void setHasOptionsMenu() {
		
		setHasOptionsMenu(true);
	}
	
	
	@Override
	protected void startPreferencesActivity(Intent intent) {
		
		startActivityForResult(intent, EiTBApplication.LANGUAGE_PREFERENCES);
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		  switch(requestCode) { 
		    case EiTBApplication.LANGUAGE_PREFERENCES : { 
		      if (resultCode == Activity.RESULT_OK) { 
		        // Any other result, such as a cancelled preferences screen, leaves the view open.
		        getActivity().finish();
		      } 
		      break; 
		    }
		  }
	}
	
	
	@Override
	protected void trackEvent() {
		
		// With an app locale of "eu" the event is "eu_Inicio" and the page "eu/home"; only the
		// page is lowercased.
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage()+"_Inicio");
		String page = ((EiTBApplication)getApplication()).getLocale().getLanguage()+"/home";
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", page.toLowerCase(), null);
	}
}
