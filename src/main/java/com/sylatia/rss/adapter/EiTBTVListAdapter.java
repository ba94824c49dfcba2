/*
 * TV list adapter that changes only each row's accessory image. A subtitle of exactly "1" swaps in
 * the icon_fletxa_blava_doble drawable, and any other subtitle keeps the configured accessory
 * image.
 */
package com.sylatia.rss.adapter;

import android.view.View;

import com.sylatia.rss.R;
import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;

public class EiTBTVListAdapter extends EiTBListAdapter {
	
	public EiTBTVListAdapter(Object mapping) {
		super(mapping);
	}

	@Override
	protected void drawAccessoryImage(LIListAdapter.ListCellView viewHolder, LIListItem item) {
		if (viewHolder.accessoryImage != null) {
			// With no accessory image configured, the accessory is hidden for every item, even one
			// whose subtitle is "1".
			if (getCellAccessoryImage() != null) {
				viewHolder.accessoryImage.setVisibility(View.VISIBLE);
				if (item!=null && LIUtils.hasValue(item.getSubtitle()) && item.getSubtitle().equals("1")) {
					viewHolder.accessoryImage.setImageResource(R.drawable.icon_fletxa_blava_doble);
				} else {
					viewHolder.accessoryImage.setImageDrawable(getCellAccessoryImage());
				}
			} else {
				viewHolder.accessoryImage.setVisibility(View.GONE);
			}
		}
	}
}
