/*
 * Shows one program's podcast feed and handles each load result only once, guarded by
 * isOnLoadFinished. A loader error goes to handleFeedDataError. A non-empty feed is copied into a
 * list with each item tagged with the feed title and then sent to the adapter. An empty feed is an
 * error only when paging is off or on the first page, so an empty later page just ends paging.
 */
package com.sylatia.rss.fragment.tablet.radio;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.EiTBPlayerSideViewFragment;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.loader.LIDataLoader;
import com.dormedor.aam.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Muestra la lista de podcasts de un programa.
 *
 */
public class EiTBPodcastListItems extends EiTBPlayerSideViewFragment {

	public static final String CLASSTAG = EiTBPodcastListItems.class.getSimpleName();
	
	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// Later callbacks are ignored once the flag is set at the end of this block.
		if(!isOnLoadFinished) {
			Log.d(CLASSTAG, "onLoadFinished");
			
			int numFeedItemsLoaded = 0;
			
			LIDataLoader.ErrorMessage errorMessage = ((LIDataLoader)loader).getMessage();
			if(errorMessage != null) {
				handleFeedDataError(errorMessage);
			} else {
				if(data != null) {
					if(data instanceof LIFeed) {
						LIFeed feed = (LIFeed)data;
						if(feed.getFeedItems() != null && !feed.getFeedItems().isEmpty()) {
							//podcast
							List<LIListItem> items = new ArrayList<LIListItem>();
							for(LIListItem item : feed.getFeedItems()) {
								((LIFeedItem)item).setCategory(feed.getTitle());
								items.add(item);
							}
							
							numFeedItemsLoaded = items.size();
							fillAdapter(items);
						} else {
							if(!getPager().isPagingEnabled() || getPager().isFirstPage())
								handleFeedDataError(LIDataLoader.ErrorMessage.NO_RESULTS);
						}
						
						// Tells the pager whether this page added items; it is not reached on a
						// loader error or when data is not a feed.
						loadedNextPage(numFeedItemsLoaded>0);
					}
				}
			}
			
			postLoadContent();
			
			isOnLoadFinished = true;
		}
	}

	@Override
	protected void handleArguments() {
		Bundle b = getArguments();
		// With no arguments, neither the parent's argument handling nor the source is set.
		if(b != null) {
			super.handleArguments();
			
			setSource(b.getString("src"));
		}
	}
	
	@Override
	protected int getViewLayout() {
		return R.layout.eitb_podcast_list_items_view;
	}
}
