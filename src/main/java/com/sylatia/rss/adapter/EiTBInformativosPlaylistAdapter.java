/*
 * News playlist adapter that always shows the standard play badge on each row, whether or not the
 * item has a video.
 */
package com.sylatia.rss.adapter;

import android.view.View;
import android.widget.ImageView;

import com.sylatia.rss.R;
import com.dormedor.aam.model.list.LIListItem;

/**
 * Noticias playlist adapter
 *
 */
public class EiTBInformativosPlaylistAdapter extends EiTBListAdapter {

	public EiTBInformativosPlaylistAdapter(Object activity) {
		super(activity);
	}

    /**
     * Overrides the base rule that hides the play view for items without a video, so every row
     * shows it.
     */
    @Override
    protected void drawPlayElement(View convertView, LIListItem item) {
        ImageView playView = (ImageView) convertView.findViewById(R.id.list_item_play);
        if (playView != null) {
            playView.setBackgroundResource(R.drawable.bt_play_thumbnail);
            playView.setVisibility(View.VISIBLE);
        }
    }

}
