/*
 * Gallery adapter for feed items that draws each cell as a single image view. getView reuses
 * tagged cells, loads the item's image from its URL when it parses, and falls back to the
 * thumbnail resource only when the URL is malformed. getItemArray copies the current items into an
 * array in adapter order.
 */
package com.sylatia.rss.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.sylatia.rss.R;
import com.dormedor.aam.adapter.LIAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.view.LIImageView;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Home gallery list adapter
 *
 */
public class EiTBHomeGalleryAdapter extends LIAdapter<LIFeedItem> {

    /**
     * Constructor
     *
     * @param context Current activity
     */
    public EiTBHomeGalleryAdapter(Object context) {

        // Uses the default gallery cell layout.
        this(context, R.layout.eitb_home_gallery_item);
    }

    /**
     * Constructor
     *
     * @param context        Current activity
     * @param itemLayoutXmlID Cell layout
     */
    public EiTBHomeGalleryAdapter(Object context, int itemLayoutXmlID) {

        super(context, itemLayoutXmlID);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListCellView viewHolder;
        // A view is reused only when it carries a holder tag; otherwise a new cell is inflated and
        // tagged.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ListCellView) convertView.getTag();
        }
        else {
            convertView = getInflater().inflate(getResource(), null);
            viewHolder = new ListCellView();
            // The cell layout must provide eitb_gallery_item_thumbnail, or the thumbnail stays
            // null and nothing is drawn.
            viewHolder.thumbnail = (LIImageView) convertView.findViewById(R.id.eitb_gallery_item_thumbnail);
            convertView.setTag(viewHolder);
        }

        LIListItem item = getItem(position);

        if (viewHolder.thumbnail != null && item != null)
        {
            // Without an image value, no image is set and only the visibility changes.
            if (LIUtils.hasValue(item.getImage())) {
            	
            	// url stays null only when the URL constructor throws, e.g. for a value with no
            	// scheme such as "image.jpg"; that null selects the local fallback below.
            	URL url = null;
            	try {
            		url = new URL(item.getImage());
            		viewHolder.thumbnail.loadImageFromURL(url);
            	} catch (MalformedURLException e) { }
            	
            	if (url == null) {
	                // The fallback reads the item's thumbnail field, not its image field, through
	                // the resource manager.
	                Drawable thumbnail = LIResourceManager.getImage(getContext(), item.getThumbnail());
	                if (thumbnail != null) {
	                    viewHolder.thumbnail.setImageDrawable(thumbnail);
	                }
            	}
            }
            // The view is shown even when neither the URL nor the fallback set an image.
            viewHolder.thumbnail.setVisibility(View.VISIBLE);
        }
        else if (viewHolder.thumbnail != null)
        {
            // A null item hides the image.
            viewHolder.thumbnail.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public LIFeedItem[] getItemArray() {

        // Copies items in adapter order; with no items the result is a zero-length array.
        LIFeedItem[] o = new LIFeedItem[getCount()];
        for (int i = 0; i < getCount(); i++) {
            o[i] = getItem(i);
        }
        return o;
    }

    /**
     * Holder for recycling views.
     *
     */
    static class ListCellView {

        /**
         * Thumbnail image view
         */
        LIImageView thumbnail;
    }
}
