/*
 * Grid adapter using the eitb_hiru_grid_item layout by default. It always shows the accessory
 * arrow and picks the drawable from the subtitle: exactly "1" gives icon_fletxa_taronja_doble, and
 * anything else, including no subtitle, gives icon_fletxa_taronja.
 */
package com.sylatia.rss.adapter.tablet;

import android.view.View;

import com.sylatia.rss.R;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;

public class EiTBHiruGridAdapter extends EiTBTBGridAdapter {
	
	public EiTBHiruGridAdapter(Object mapping) {
        // Delegates to the two-argument constructor, so both constructors end in the same super
        // call.
        this(mapping, R.layout.eitb_hiru_grid_item);
    }
	
	public EiTBHiruGridAdapter(Object mapping, int resource) {
        super(mapping, resource);
    }

	@Override
	protected void drawAccessoryImage(TBGridCellView tbGridCellView, LIListItem item) {
		if (tbGridCellView.accessoryImage != null) {
			tbGridCellView.accessoryImage.setVisibility(View.VISIBLE);
			if (item!=null && LIUtils.hasValue(item.getSubtitle()) && item.getSubtitle().equals("1")) {
				tbGridCellView.accessoryImage.setImageResource(R.drawable.icon_fletxa_taronja_doble);
			} else {
				tbGridCellView.accessoryImage.setImageResource(R.drawable.icon_fletxa_taronja);
			}
		}
	}
}
