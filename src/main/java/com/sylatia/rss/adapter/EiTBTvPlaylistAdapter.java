/*
 * TV playlist rows: every row shows a play button, and the subtitle line carries the item's
 * formatted publication date instead of the item's own subtitle. Items must be LIFeedItem for the
 * date to be read.
 */
package com.sylatia.rss.adapter;

import android.view.View;
import android.widget.ImageView;

import com.sylatia.rss.R;
import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

public class EiTBTvPlaylistAdapter extends EiTBListAdapter {

	public EiTBTvPlaylistAdapter(Object mapping) {
		super(mapping);
	}
	
	@Override
	protected void drawPlayElement(View convertView, LIListItem item) {
		// The play view is shown for every item, with no check on whether the item has media.
		ImageView playView = (ImageView) convertView.findViewById(R.id.list_item_play);
		if (playView != null) {
			playView.setBackgroundResource(R.drawable.bt_play_thumbnail);
			playView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void drawSubtitle(LIListAdapter.ListCellView viewHolder, LIListItem item) {
		if (viewHolder.subtitle != null) {
			// item == null is tested before the cast, so a null item hides the date line instead
			// of failing.
			if (isCellHideSubtitle() || item == null || !LIUtils.hasValue(((LIFeedItem) item).getPubDate())) {
				viewHolder.subtitle.setVisibility(View.GONE);
			} else {
				viewHolder.subtitle.setVisibility(View.VISIBLE);
				String dateString = LIUtils.stringFromDate(((LIFeedItem) item).getPubDate());
				// Text is set only when formatting yields a value; the color is applied either
				// way.
				if (LIUtils.hasValue(dateString)) {
					viewHolder.subtitle.setText(dateString);
				}
				viewHolder.subtitle.setTextColor(getCellSubtitleColor());
			}
		}
	}
}
