/*
 * Sports tablet segmented view that builds video segments itself and leaves every other view name
 * to the parent.
 */
package com.sylatia.rss.fragment.tablet.deportes;

import com.sylatia.rss.fragment.tablet.EiTBTabletSegmentedView;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIViewActivity;
import com.dormedor.aam.services.manager.LIViewManager;

public class EiTBSportsTabletSegmentedView extends EiTBTabletSegmentedView {
	
	 @Override
	 protected LIFragment getFragment(LIViewActivity activityContainer, String viewName){
		 LIFragment fragment;
		 if (viewName.contains("Viewvideo")) {
			 // The section is the view name without the "Viewvideo" marker
			 section=viewName.replaceAll("Viewvideo","");
			 
			 // Video views come straight from the view manager rather than the parent's lookup;
			 // e.g. "futbolViewvideo" sets section to "futbol".
			 fragment=LIViewManager.getFragment(activityContainer,viewName);
		 } else {
			 fragment=super.getFragment(activityContainer, viewName);
		 }
		 return fragment;
	 }
}
