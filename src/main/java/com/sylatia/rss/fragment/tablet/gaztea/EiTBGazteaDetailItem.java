/*
 * Audio detail item that supplies "/topgaztea/" as its getFrom value to the parent fragment.
 */
package com.sylatia.rss.fragment.tablet.gaztea;

import com.sylatia.rss.fragment.tablet.EiTBAudioDetailFeedItemFragment;

public class EiTBGazteaDetailItem extends EiTBAudioDetailFeedItemFragment {
	
	@Override
	protected String getFrom() {
		return "/topgaztea/";
	}
}
