/*
 * Segmented container that takes a section name from each child view name and passes it, together
 * with the label of the chosen segment, into the argument bundles of the child fragments it
 * creates.
 */
package com.sylatia.rss.fragment;

import android.os.Bundle;

import com.sylatia.rss.EiTBApplication;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.util.LIUtils;

public class EiTBNewsSegmentedView extends EiTBRadioPlayerSegmentedFragment {
    protected String section;

    @Override
    protected LIFragment getFragment(LIViewActivity activityContainer, String viewName) {
        // Example: "SportView" sets section to "Sport"; names without "View" leave the previous
        // section in place.
        if(viewName.contains("View")){
            this.section = viewName.replaceAll("View","");
        }
        return super.getFragment(activityContainer, viewName);
    }

    @Override
    protected void addViewDefinitionToBundle(Bundle bundle, String viewName) {
        if (LIUtils.hasValue(getSection())) {
            bundle.putString("section", getSection());
        }
        // optionSelected is located among the view controllers, and the segment label at that
        // position is stored as "optionSegmented".
        if(LIUtils.hasValue(optionSelected)){
            int pos = getViewPosition(getViewControllers(), optionSelected);
            if(LIUtils.hasValue(pos)){
                String selected = getSegmentedLabels().get(pos);
                if(LIUtils.hasValue(selected)){
                    bundle.putString("optionSegmented",selected);
                }
            }
        }
        // These entries are added before the parent adds its own view definition.
        super.addViewDefinitionToBundle(bundle, viewName);
    }

    protected String getSection () {
        return section;
    }

    @Override
    protected void trackEvent() {
        // The event name is language plus "_" plus the parent tab label; the ga label uses "/"
        // instead and is lowercased.
        LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication) getApplication()).getLocale().getLanguage()+"_"+getParentTabLabel());

        String label = ((EiTBApplication) getApplication()).getLocale().getLanguage() + "/" + getParentTabLabel();
        LIAnalyticsManager.getInstance().trackEvent(this, "ga", label.toLowerCase(), null);
    }
}
