package com.sylatia.rss.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylatia.rss.R;
import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;

/**
 * List adapter
 *
 */
public class EiTBListAdapter extends LIListAdapter {
	
	/**
	 * EiTB List Adapter
	 * 
	 * @param activity Current activity
	 */
	public EiTBListAdapter(Object activity) {
	
		this(activity, R.layout.eitb_list_item);
	}
	
	/**
	 * EiTB List Adapter
	 * 
	 * @param activity Current activity
	 * @param itemLayoutXmlID Cell layout
	 */
	public EiTBListAdapter(Object activity, int itemLayoutXmlID) {
	
		super(activity, itemLayoutXmlID);
	}
	
	/**
	 * Dibuja los items de la lista
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The base adapter draws the standard cell first, and the play overlay is applied after
		// it.
		View view = super.getView(position, convertView, parent);
		LIListItem item = getItem(position);
			    
		drawPlayElement(view, item);
	    
	    return view;
	}
	
	/**
	 * Draw the play button
	 * 
	 * @param convertView
	 * @param item
	 */
	protected void drawPlayElement(View convertView, LIListItem item) {
		
    	ImageView playView = (ImageView) convertView.findViewById(R.id.list_item_play);
    	if (playView != null) {
    		
    		// Play shows only for feed items that have a video. Other items hide it so that
    		// recycled rows don't keep it visible.
    		if (item != null && item instanceof LIFeedItem && ((LIFeedItem)item).getVideo() != null) {
    			playView.setVisibility(View.VISIBLE);
    		}
    		else {
    			playView.setVisibility(View.GONE);
    		}
    	}
	}
}
