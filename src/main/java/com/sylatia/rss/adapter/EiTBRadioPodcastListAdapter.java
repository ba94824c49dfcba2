/*
 * Podcast list adapter that keeps the base list's default layout and changes only the title row.
 * The row shows the item's formatted publication date, then " - ", then the title. Items must be
 * LIFeedItem, since the title step casts them to read the date.
 */
package com.sylatia.rss.adapter;

import android.view.View;

import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

public class EiTBRadioPodcastListAdapter extends LIListAdapter {

	public EiTBRadioPodcastListAdapter(Object mapping) {
        super(mapping);
    }
	
	@Override
	protected void drawTitle(ListCellView viewHolder, LIListItem item) {
		if (viewHolder.title != null) {
			// The title row is hidden when there is no publication date, even if the item has a
			// title.
			if (LIUtils.hasValue(((LIFeedItem)item).getPubDate())) {
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.title.setText(LIUtils.stringFromDate(((LIFeedItem)item).getPubDate())+" - "+item.getTitle());
				viewHolder.title.setTextColor(getCellTitleColor());
			} else {
				viewHolder.title.setVisibility(View.GONE);
			}
		}
	}
}
