/*
 * Grid adapter that lets the base grid build and fill each cell, then shows or hides a play
 * overlay depending on whether the item carries video. The two-argument constructor lets
 * subclasses use a different cell layout.
 */
package com.sylatia.rss.adapter.tablet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylatia.rss.R;
import com.sylatia.rss.model.list.EiTBVideoItem;
import com.dormedor.aam.adapter.LIGridAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;

public class EiTBGridAdapter extends LIGridAdapter {
	
	public EiTBGridAdapter(Object mapping) {
		super(mapping, R.layout.eitb_grid_item);
	}

    public EiTBGridAdapter(Object mapping, int resource) {
        super(mapping, resource);
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The overlay step runs after the base has drawn the cell, so its visibility decision is
		// the last one applied to the play view.
		View view = super.getView(position, convertView, parent);
		
    	LIListItem item = getItem(position);
		drawPlayElement(view, item);
		
		return view;
	}
	
	protected void drawPlayElement(View convertView, LIListItem item) {
		ImageView playView = (ImageView) convertView.findViewById(R.id.grid_item_play);
		if (playView != null) {
			// Shown for an LIFeedItem with a video or an EiTBVideoItem with a source; any other
			// item, or a null one, hides it.
			if (item != null && ((item instanceof LIFeedItem && ((LIFeedItem)item).getVideo() != null) || (item instanceof EiTBVideoItem && item.getSource() != null))) {
				playView.setVisibility(View.VISIBLE);
			} else {
				playView.setVisibility(View.GONE);
			}
		}
	}

}
