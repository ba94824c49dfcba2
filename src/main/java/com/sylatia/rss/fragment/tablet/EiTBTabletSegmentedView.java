/*
 * Adds two entry points for other fragments to the news segmented screen. One passes a selected
 * option key to the attached gallery fragment and refreshes it. The other passes an option map and
 * a selected key to the side menu target and refreshes it. Before creation, it preselects the
 * segment whose label matches a radio name stored in the application.
 */
package com.sylatia.rss.fragment.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sylatia.rss.EiTBApplication;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.util.Map;

public class EiTBTabletSegmentedView extends EiTBNewsTabletSegmentedView {
	
	private static final String CLASSTAG = EiTBTabletSegmentedView.class.getSimpleName();

	/**
	 * Update the contents of the attached fragment
	 * @param optionKeySelected
	 */
	public void refreshAttachedFragment(String optionKeySelected) {
		
		Log.d(CLASSTAG, "refreshAttachedFragment "+optionKeySelected);
		
		Fragment fragment = null;
		
		if (LIUtils.hasValue(getAttachedFragment())) {
			// The attached fragment is found by its tag. If no tag is set, the fragment stays null
			// and nothing is refreshed.
			fragment = getFragmentManager().findFragmentByTag(getAttachedFragment());
		}
		
		if (fragment != null  && fragment instanceof EiTBFeedGalleryView) {
			EiTBFeedGalleryView f = (EiTBFeedGalleryView)fragment;
			f.setOptionKeySelected(optionKeySelected);
			f.refresh();
		}
	}
	
	/** Update the contents of the side menu fragment
	 * @param options
	 * @param optionKeySelected
	 */
	public void showOptionsFragment(Map<String, String> options, String optionKeySelected) {
		Log.d(CLASSTAG, "showOptionsFragment "+optionKeySelected);
		
		LIFragment fragment = null;
		
		if (LIUtils.hasValue(getViewFragmentTarget())) {
			fragment = getViewFragmentTarget();
		}
		
		if (fragment != null  && fragment instanceof EiTBSideViewFragment) {
			EiTBSideViewFragment f = (EiTBSideViewFragment)fragment;
			f.setOptions(options,optionKeySelected);
			f.refresh();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

        String radio = ((EiTBApplication) getApplication()).getRadioFromHome();
        if (LIUtils.hasValue(radio)){

            for (int i=0 ;i<getSegmentedLabels().size(); i++){
                // If the stored radio equals the third label, optionSelected becomes the third
                // view controller. The stored radio is then replaced with an empty string.
                if (radio.equals(getSegmentedLabels().get(i))){
                    optionSelected = getViewControllers().get(i);
                    break;
                }
            }
            ((EiTBApplication)getApplication()).setRadioFromHome("");
        }

        // This runs last, so optionSelected is already set when the superclass setup runs.
        super.onActivityCreated(savedInstanceState);

    }
}
