package com.sylatia.rss.fragment;

import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

public class EiTBSearchResultsFeedFragment extends LIFeedViewActivity {

	/**
	 * Es llamada desde la clase padre cuando se pulsa un item para adaptar la ruta.
	 */
	@Override
	protected void openViewActivity(String viewName, int position) {
		
		String source = "";
		// The item's own source is preferred, then the link URL for feed items. Otherwise source
		// stays empty.
		if (LIUtils.hasValue(this.getAdapter().getItem(position).getSource())) {
			source = this.getAdapter().getItem(position).getSource();
		}
		else if (this.getAdapter().getItem(position) instanceof LIFeedItem) {
			source = ((LIFeedItem) this.getAdapter().getItem(position)).getLinkURL();
		}
		
		String title = this.getAdapter().getItem(position).getTitle();
		LIListItem[] itemArray = getAdapter().getListItemArray();
		int fixPosition = getAdapter().getFixPosition(getAdapter().getItem(position), position);
		// The chosen source replaces {PROGRAM_ID} in the program audios path, while {DOMAIN} and
		// {LOCALE} are left as placeholders here.
		source = "{DOMAIN}/{LOCALE}/ws/mobile/getProgramAudios/id/{PROGRAM_ID}/".replaceAll("\\{PROGRAM_ID\\}", source);
		openViewActivity(viewName, source, title, itemArray, fixPosition);
	}

}
