/*
 * Music tab fragment that shows a fixed layout with no options. On resume, before the parent's
 * resume runs, it gives the segmented parent an empty options map and sets station "musika" on the
 * target fragment when that fragment is an EiTBRadioSectionsViewFragment. trackEvent sends two
 * analytics events built from the app locale's language and the Radio string.
 */
package com.sylatia.rss.fragment.tablet.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.EiTBTabletSegmentedView;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.util.LIUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class EiTBMusikaTabletViewFragment extends LIFragment {
	
	protected Map<String, String> options = new LinkedHashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		fillOptions();
		return v;
	}
	
	protected void fillOptions() {
		// Replaces the map with a new empty one, so the map shown on resume stays empty unless a
		// subclass adds entries after this call.
		options = new LinkedHashMap<String, String>();
	}
	
	@Override
	public void onResume() {
		
		// Only runs when a parent tag is set and that parent is a segmented view; otherwise
		// nothing is shown or set.
		if(LIUtils.hasValue(getParentFragmentTag())) {
			LIFragment f = (LIFragment)getFragmentManager().findFragmentByTag(getParentFragmentTag());
			if(f != null && f instanceof EiTBTabletSegmentedView) {
				((EiTBTabletSegmentedView)f).showOptionsFragment(options, "");
				LIFragment target = (LIFragment)getFragmentManager().findFragmentByTag(((EiTBTabletSegmentedView)f).getViewFragmentTargetTag());
				if(target != null && target instanceof EiTBRadioSectionsViewFragment)
					((EiTBRadioSectionsViewFragment)target).setStationID("musika");
			}
		}
		
		super.onResume();
	}
	
	@Override
	protected void trackEvent() {
		// Skipped while detached, since getString needs an attached fragment.
		if(getActivity() != null) {
			// The first event uses the language, an underscore and the Radio string as its
			// category; the second uses "ga" with the same parts joined by slashes and lowercased.
			LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage() + "_" + getString(R.string.Radio), "EiTBMusika");
			
			String trackLabel = ((EiTBApplication)getApplication()).getLocale().getLanguage() + "/" + getString(R.string.Radio) + "/" + "EiTBMusika";
			LIAnalyticsManager.getInstance().trackEvent(this, "ga", trackLabel.toLowerCase());
		}
	}

	@Override
	protected int getViewLayout() {
		return R.layout.musika_view;
	}
}
