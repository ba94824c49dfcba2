/*
 * Callbacks for the TV programs provider: onPreFeedData before loading starts, then
 * programsDataReady with the items, or null on failure.
 */
package com.sylatia.rss.services.provider;

import com.dormedor.aam.model.list.feed.LIFeedItem;

import java.util.List;

public interface IEiTBProgramsTvProvider {
	
	public void onPreFeedData();
	public void programsDataReady (List<LIFeedItem> programTvList);
}
