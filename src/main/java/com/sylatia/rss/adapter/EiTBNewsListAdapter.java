/*
 * News list adapter whose titles wrap onto up to three lines instead of one, and are hidden when
 * the item has no title.
 */
package com.sylatia.rss.adapter;

import android.view.View;

import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;

/**
 * News list adapter. Shows up to 3 lines title.
 *
 */
public class EiTBNewsListAdapter extends EiTBListAdapter {

    public EiTBNewsListAdapter(Object activity) {
        super(activity);
    }

    @Override
    protected void drawTitle(LIListAdapter.ListCellView viewHolder, LIListItem item) {
        if (viewHolder.title != null) {
            // The item must not be null, since its title is read without a check.
            if (LIUtils.hasValue(item.getTitle())) {
                viewHolder.title.setVisibility(View.VISIBLE);
                // Single-line mode is switched off before the cap, so long titles wrap to at most
                // three lines.
                viewHolder.title.setSingleLine(false);
                viewHolder.title.setMaxLines(3);
                viewHolder.title.setText(item.getTitle());

                viewHolder.title.setTextColor(getCellTitleColor());
            }
            else {
                viewHolder.title.setVisibility(View.GONE);
            }
        }
    }
}
