/*
 * Radio station list adapter built on the shared list cell logic, drawing each station only
 * through its icon. The title is always hidden, and the icon is indented and taken from the
 * station's drawable resource.
 */
package com.sylatia.rss.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylatia.rss.R;
import com.sylatia.rss.model.EiTBEmisora;
import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;

/**
 * Radio list adapter
 *
 */
public class EiTBAllRadiosListAdapter extends LIListAdapter {

	public EiTBAllRadiosListAdapter(Object activity) {
		super(activity, R.layout.eitb_list_item);
	}

    /**
     * Titles are hidden whatever the item, so a row carries only its icon.
     */
    @Override
    protected void drawTitle(ListCellView viewHolder, LIListItem item) {

        if (viewHolder.title != null) {
            viewHolder.title.setVisibility(View.GONE);
        }
    }

    @Override
    protected void drawThumbnail(ListCellView viewHolder, LIListItem item) {

        if (viewHolder.thumbnail != null) {

            if (item != null) {
                // The cast requires the thumbnail's parent in the row layout to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.thumbnail.getLayoutParams();
                // The 25dp margin becomes pixels through screen density, e.g. density 2.0 gives
                // 50px, so the indent looks the same on every screen.
                lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                        getContext().getResources().getDisplayMetrics());
                viewHolder.thumbnail.setLayoutParams(lp);

                // Every non-null item given to this adapter must be an EiTBEmisora, or this cast
                // throws.
                EiTBEmisora emisora = (EiTBEmisora) item;
                // A resource id of 0 means the station has no icon, so the thumbnail is hidden and
                // takes no space.
                if (emisora.getResourceID() != 0) {
                    viewHolder.thumbnail.setVisibility(View.VISIBLE);
                    viewHolder.thumbnail.setBackgroundResource(emisora.getResourceID());
                }
                else {
                    viewHolder.thumbnail.setVisibility(View.GONE);
                }
            }
            else {
                viewHolder.thumbnail.setVisibility(View.GONE);
            }
        }
    }
}
