/*
 * Segmented-view activity that only supplies its own layout resource to the base class.
 */
package com.sylatia.rss.fragment.tablet.teleberri;

import com.sylatia.rss.R;
import com.dormedor.aam.activity.LISegmentedViewActivity;

public class EiTBTeleberriSegmentedView extends LISegmentedViewActivity {

	@Override
	protected int getViewLayout() {
		return R.layout.eitb_teleberri_segmented_view;
	}
}
