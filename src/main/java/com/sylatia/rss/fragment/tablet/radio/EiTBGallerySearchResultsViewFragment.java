/*
 * Handles taps in a search results grid by opening the tapped program's audio list. It takes the
 * item's own view name or else the fragment's, and the item's source or else a feed item's link
 * URL. That id goes into the program-audios URL template before openViewActivity is called with
 * the full item array and the tapped position. Descriptions use the red color resource.
 */
package com.sylatia.rss.fragment.tablet.radio;

import android.view.View;
import android.widget.GridView;

import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.EiTBFeedGalleryView;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

public class EiTBGallerySearchResultsViewFragment extends EiTBFeedGalleryView {
	
	@Override
	protected void onGridItemClick(GridView parent, View v, int position, long id) {
		setCurrentIndex(position);
		
		String viewName = null;
		String source = "";
		if(LIUtils.hasValue(getAdapter().getItem(position).getViewName())) {
			viewName = getAdapter().getItem(position).getViewName();
		} else {
			viewName = getViewName();
		}
		
		if(LIUtils.hasValue(getAdapter().getItem(position).getSource())) {
			source = getAdapter().getItem(position).getSource();
		} else {
			if(getAdapter().getItem(position) instanceof LIFeedItem) {
				// Used only when the item has no source. Non-feed items without a source leave it
				// empty.
				source = ((LIFeedItem)getAdapter().getItem(position)).getLinkURL();
			}
		}
		
		String title = getAdapter().getItem(position).getTitle();
		
		openViewActivity(viewName, "{DOMAIN}/{LOCALE}/ws/mobile/getProgramAudios/id/{PROGRAM_ID}/".replaceAll("\\{PROGRAM_ID\\}", source), title, getAdapter().getItemArray(), position);
	}
	
	@Override
	protected int getDescriptionColor() {
		return getResources().getColor(R.color.eitb_red);
	}
}
