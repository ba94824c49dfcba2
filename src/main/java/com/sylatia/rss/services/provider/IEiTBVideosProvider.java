/*
 * Callbacks for the videos task: onPreData before the fetch, then dataReady with the video items,
 * or null on failure.
 */
package com.sylatia.rss.services.provider;

import com.dormedor.aam.model.list.LIListItem;

import java.util.List;

public interface IEiTBVideosProvider {
	
	public void onPreData();
	public void dataReady (List<LIListItem> videoItemList);
}
