/*
 * Tablet list of stations in which each row shows only an image. The title is always hidden, and
 * the thumbnail is indented 25 dp and drawn from the item's resource id. Items must be
 * EiTBEmisora, because the thumbnail step casts them.
 */
package com.sylatia.rss.adapter.tablet;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylatia.rss.R;
import com.sylatia.rss.model.EiTBEmisora;
import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;

public class EiTBAllTabletRadiosListAdapter extends LIListAdapter {
	
	public EiTBAllTabletRadiosListAdapter(Object mapping) {
        super(mapping, R.layout.eitb_list_item);
    }
	
	@Override
	protected void drawTitle(ListCellView viewHolder, LIListItem item) {
		if (viewHolder.title != null) {
			viewHolder.title.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void drawThumbnail(ListCellView viewHolder, LIListItem item) {
		if (viewHolder.thumbnail != null) {
			if (item!=null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.thumbnail.getLayoutParams();
				// 25 dp is converted to pixels and truncated by the cast: at density 1.5 that is
				// 37.5, giving 37 px.
				lp.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getContext().getResources().getDisplayMetrics());
				viewHolder.thumbnail.setLayoutParams(lp);
				EiTBEmisora emisora = (EiTBEmisora)item;
				// A resource id of 0 is treated as no image, so the thumbnail is hidden rather
				// than set.
				if (emisora.getResourceID() != 0) {
					viewHolder.thumbnail.setVisibility(View.VISIBLE);
					// The image is applied as the view's background, not as its image content.
					viewHolder.thumbnail.setBackgroundResource(emisora.getResourceID());
				} else {
					viewHolder.thumbnail.setVisibility(View.GONE);
				}
			} else {
				viewHolder.thumbnail.setVisibility(View.GONE);
			}
		}
	}
}
