/*
 * Lists favourites instead of loading a source. loadContent reads the stored feed right away,
 * fills the inherited list adapter and reports no results when the feed is empty.
 */
package com.dormedor.aam.activity;

import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.loader.LIDataLoader;
import com.dormedor.aam.services.manager.LIFavoriteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite items (LIFavoriteManager's store named by "favoritesName", the default store
 * otherwise), shown again each time the screen comes back.
 */
public class LIFavoritesViewActivity extends LIFeedViewActivity {

	@Override
	protected void loadContent() {
		LIFeed feed = LIFavoriteManager.getFavoriteFeed(getActivity(), getAttribute("favoritesName") != null ? getAttribute("favoritesName") : "FavDefaultFeedName");
		List<LIListItem> items = new ArrayList<LIListItem>();
		// A feed with no item list is treated as empty.
		if (feed.getFeedItems() != null) {
			for (LIFeedItem item : feed.getFeedItems()) {
				items.add(item);
			}
		}
		fillAdapter(items);
		if (items.isEmpty()) {
			handleFeedDataError(LIDataLoader.ErrorMessage.NO_RESULTS);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up favourites changed on another screen; before the view
		// exists there is nothing to fill.
		if (getView() != null) {
			loadContent();
		}
	}

	@Override
	public boolean isRefreshButtonEnabled() {
		return getBooleanAttribute("refreshButtonEnabled", false);
	}
}
