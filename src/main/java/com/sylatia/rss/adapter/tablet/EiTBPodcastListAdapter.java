/*
 * Tablet podcast rows built on the detail list layout. The play button is always hidden, and the
 * title line shows the item's formatted publication date. Both text lines take an optional font
 * size from the adapter. Items must be LIFeedItem, since the title step casts them to read the
 * date.
 */
package com.sylatia.rss.adapter.tablet;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.sylatia.rss.R;
import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

public class EiTBPodcastListAdapter extends EiTBListItemsAdapter {

	public EiTBPodcastListAdapter(Object mapping) {
		super(mapping);
	}
	
	@Override
	protected void drawPlayElement(View convertView, LIListItem item) {
		// Hidden for every item; the lookup runs on each bind because the play view is not kept in
		// the holder.
		ImageView playView = (ImageView) convertView.findViewById(R.id.list_item_play);
		if (playView != null) {
			playView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void drawTitle(LIListAdapter.ListCellView viewHolder, LIListItem item) {
		if (viewHolder.title != null) {
			// Visibility follows the item's title, but the text written is the publication date,
			// so an item with a date but no title shows no title line.
			if (LIUtils.hasValue(item.getTitle())) {
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.title.setText(LIUtils.stringFromDate(((LIFeedItem)item).getPubDate()));
				viewHolder.title.setTextColor(getCellTitleColor());
				// A size of 0 or less means none was set, so the layout's size is kept; any larger
				// value is applied in sp, which scales with the user's font setting.
				if (getCellTitleFontSize() > 0f) {
					viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getCellTitleFontSize());
				}
			} else {
				viewHolder.title.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void drawSubtitle(LIListAdapter.ListCellView viewHolder, LIListItem item) {
		if (viewHolder.subtitle != null) {
			if (isCellHideSubtitle() || !LIUtils.hasValue(item.getSubtitle())) {
				viewHolder.subtitle.setVisibility(View.GONE);
			} else {
				viewHolder.subtitle.setVisibility(View.VISIBLE);
				viewHolder.subtitle.setText(item.getTitle());
				viewHolder.subtitle.setTextColor(getCellSubtitleColor());
				// Same rule as for the title: only sizes above 0 replace the layout's size, and
				// they are applied in sp.
				if (getCellSubtitleFontSize() > 0f) {
					viewHolder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, getCellSubtitleFontSize());
				}
			}
		}
	}
}
