/*
 * Playlist adapter for one channel that always shows an orange play badge and uses the subtitle
 * line for the item's publication date. Rows without a date, or with subtitles switched off, hide
 * the subtitle.
 */
package com.sylatia.rss.adapter;

import android.view.View;
import android.widget.ImageView;

import com.sylatia.rss.R;
import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

/**
 * Hiru Tv adapter
 *
 */
public class EiTBHiruTvPlaylistAdapter extends EiTBListAdapter {

	/**
	 * @param activity
	 */
	public EiTBHiruTvPlaylistAdapter(Object activity) {
		super(activity);
	}

	/**
	 * Unlike the base adapter, which shows the play view only for items with a video, this always
	 * shows it.
	 */
	@Override
	protected void drawPlayElement(View convertView, LIListItem item) {

		//modificar color play - taronja
		ImageView playView = (ImageView) convertView.findViewById(R.id.list_item_play);
		if (playView != null) {

            playView.setBackgroundResource(R.drawable.bt_play_thumbnail_taronja);
		    playView.setVisibility(View.VISIBLE);
		}
	}

    @Override
    protected void drawSubtitle(LIListAdapter.ListCellView viewHolder, LIListItem item) {

        // Every non-null item must be an LIFeedItem, since it is cast before its date is read.
        if (viewHolder.subtitle != null) {

            //si no hay fecha, ocultar
            if (!isCellHideSubtitle() && item != null && LIUtils.hasValue(((LIFeedItem)item).getPubDate())) {
                viewHolder.subtitle.setVisibility(View.VISIBLE);
                String date = LIUtils.stringFromDate(((LIFeedItem)item).getPubDate());
                // If formatting yields no text, the subtitle stays visible with whatever text the
                // recycled view held before.
                if (LIUtils.hasValue(date)) {
                    viewHolder.subtitle.setText(date);
                }

                // The colour is set again on each bind because recycled views may carry another
                // state.
                viewHolder.subtitle.setTextColor(getCellSubtitleColor());
            }
            else {
                viewHolder.subtitle.setVisibility(View.GONE);
            }
        }
    }
}
