/*
 * Segmented screen that takes a section from the requested view name and adds it to each view's
 * bundle, along with the label of the selected segment, before the superclass fills in the rest.
 * It also reports screen usage twice, in two formats built from the app locale's language and the
 * parent tab label.
 */
package com.sylatia.rss.fragment.tablet;

import android.os.Bundle;

import com.sylatia.rss.EiTBApplication;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LISegmentedViewActivity;
import com.dormedor.aam.activity.LIViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.util.LIUtils;

public class EiTBNewsTabletSegmentedView extends LISegmentedViewActivity {

	protected String section;

	@Override
	protected LIFragment getFragment(LIViewActivity activityContainer, String viewName) {
		if (viewName.contains("View")) {
			// Every "View" is removed, so "NewsView" gives the section "News". A name without
			// "View" keeps the section set by an earlier call.
			this.section = viewName.replaceAll("View","");
		}
		return super.getFragment(activityContainer,viewName);
	}

	@Override
	protected void addViewDefinitionToBundle(Bundle bundle, String viewName) {
		// Add section
		if(LIUtils.hasValue(getSection()))
			bundle.putString("section", getSection());
		if (LIUtils.hasValue(optionSelected)) {
			int pos = getViewPosition(getViewControllers(), optionSelected);
			if (LIUtils.hasValue(pos)) {
				// The label is found by the selected controller's index, so the labels and view
				// controllers must stay in the same order and have the same length.
				String selected = getSegmentedLabels().get(pos);
				if(LIUtils.hasValue(selected))
					bundle.putString("optionSegmented",selected);
			}
		}
		super.addViewDefinitionToBundle(bundle, viewName);
	}

	/**
	 * @return the section
	 */
	protected String getSection() {
		return section;
	}

	@Override
	protected void trackEvent() {
		// Report the usage of the screen to Analytics Manager
		LIAnalyticsManager.getInstance().trackEvent(this,
				((EiTBApplication) getApplication()).getLocale().getLanguage()
                        + "_" + getParentTabLabel());
        String analytysLabel = ((EiTBApplication) getApplication()).getLocale().getLanguage() + "/" + getParentTabLabel();
        LIAnalyticsManager.getInstance().trackEvent(this, "ga", analytysLabel.toLowerCase(),null);
	}
	

}
