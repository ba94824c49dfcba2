/*
 * List adapter that keeps the shared cell drawing but changes the accessory arrow: items whose
 * subtitle is exactly "1" get a double arrow, and every other row gets the accessory image set on
 * the adapter.
 */
package com.sylatia.rss.adapter;

import android.view.View;

import com.sylatia.rss.R;
import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;

public class EiTBHiruListAdapter extends EiTBListAdapter {


    public EiTBHiruListAdapter(Object activity) {
        super(activity);
    }

    /**
     * Draw the accessory image
     * @param viewHolder
     * @param item
     */
    @Override
    protected void drawAccessoryImage(LIListAdapter.ListCellView viewHolder, LIListItem item) {
        if (viewHolder.accessoryImage != null) {
            // With no accessory image configured the accessory is hidden for every row, even items
            // whose subtitle is "1".
            if (getCellAccessoryImage() != null) {
                viewHolder.accessoryImage.setVisibility(View.VISIBLE);
                //Si hay subtitulo y es 1 dibuja una flecha doble
                //Si no, dibuja el accessory del layout
                if (item != null && LIUtils.hasValue(item.getSubtitle()) && item.getSubtitle().equals("1")) {
                    // Only an exact "1" matches, so "01" or " 1" falls back to the configured
                    // image.
                    viewHolder.accessoryImage.setImageResource(R.drawable.icon_fletxa_taronja_doble);
                }
                else {
                    viewHolder.accessoryImage.setImageDrawable(getCellAccessoryImage());
                }
            }
            else {
                viewHolder.accessoryImage.setVisibility(View.GONE);
            }
        }
    }
}
