/*
 * Narrows the news gallery to sports: sports subsections become options, combined sports sections
 * collapse to one, and the sports video view and tab names are used.
 */
package com.sylatia.rss.fragment.tablet.deportes;

import com.sylatia.rss.fragment.tablet.EiTBNewsFeedGalleryView;
import com.dormedor.aam.util.LIUtils;

import java.util.Map;

public class EiTBSportsFeedGalleryView extends EiTBNewsFeedGalleryView {

	@Override
	protected void fillOptions() {
		this.fillDefaultSection();
		if (sectionItem.getSubsections() != null) {
			for (Map.Entry<String, String> subsectionItem : sectionItem.getSubsections().entrySet()) {
				// Only keys containing "deportes" are added, value to key; none are added when
				// sectionType is null or "videos".
				if (subsectionItem.getKey().contains("deportes") && sectionType != null && !sectionType.equals("videos")) {
					options.put(subsectionItem.getValue(), subsectionItem.getKey());
				}
			}
		}
	}

	protected String getSection() {
		String sec=super.getSection();
		// E.g. "deportes+futbol" becomes "deportes".
		if (sec.contains("deportes") && sec.contains("+")) {
			sec="deportes";
		}
		return sec;
	}
	
	protected String getVideosViewName() {
		return "VideosSportsDetailComposedView";
	}

	@Override
	protected String getTabName() {
		return LIUtils.getI18NString(getActivity(), "Deportes");
	}

}
