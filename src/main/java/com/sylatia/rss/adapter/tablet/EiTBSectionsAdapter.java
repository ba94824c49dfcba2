/*
 * Dropdown list of sections in which each row's icon is a local drawable named by the item's
 * subtitle; the base adapter draws the rest of the row. A missing subtitle, or a name that matches
 * no drawable, hides the icon.
 */
package com.sylatia.rss.adapter.tablet;

import android.view.View;

import com.sylatia.rss.R;
import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;

public class EiTBSectionsAdapter extends LIListAdapter {
	
	/**
	 * Prepended to numeric subtitles to form the drawable name.
	 */
	private static final String PREFIX_IMAGE = "img_";

	public EiTBSectionsAdapter(Object mapping) {
		this(mapping, R.layout.eitb_dropdown_item);
	}
	
	public EiTBSectionsAdapter(Object mapping, int resource) {
		super(mapping, resource);
	}

	@Override
	protected void drawThumbnail(ListCellView viewHolder, LIListItem item) {
		if (viewHolder.thumbnail != null) {
			// The subtitle is either a number (drawable "img_<number>") or a comma-separated
			// value whose second entry, if present, names the drawable.
			String imageID = item.getSubtitle();
			int thumID = 0;
			
			if (LIUtils.hasValue(imageID)) {
				try {
					// Only checks whether the id is numeric
					Integer.parseInt(imageID);
					// For example, the subtitle "12" looks up the drawable "img_12", and "-3" also
					// parses, giving "img_-3".
					thumID = LIUtils.getResourceID(getContext(), PREFIX_IMAGE.concat(imageID), LIUtils.LIResourceType.DRAWABLE);
				} catch (NumberFormatException e) {
					// Non-numeric values: "news,sports" uses "sports", and a single value such as
					// "sports" is used as it stands.
					String[] img = imageID.split(",");
					if (img.length > 1) {
						thumID = LIUtils.getResourceID(getContext(), img[1], LIUtils.LIResourceType.DRAWABLE);
					} else {
						thumID = LIUtils.getResourceID(getContext(), img[0], LIUtils.LIResourceType.DRAWABLE);
					}
				}
				
				// An id of 0 is treated as no matching drawable, so the icon is hidden rather than
				// set.
				if (thumID != 0) {
					viewHolder.thumbnail.setVisibility(View.VISIBLE);
					viewHolder.thumbnail.setImageResource(thumID);
				} else {
					viewHolder.thumbnail.setVisibility(View.GONE);
				}
			} else {
				viewHolder.thumbnail.setVisibility(View.GONE);
			}
		}
	}
}
