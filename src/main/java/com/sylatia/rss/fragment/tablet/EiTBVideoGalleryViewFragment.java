/*
 * Fills a video gallery through a provider set up with this view's source playlists and a loading
 * dialog. The provider's callbacks run the pre- and post-load steps around filling the adapter.
 */
package com.sylatia.rss.fragment.tablet;

import com.sylatia.rss.services.provider.EiTBVideosProvider;
import com.sylatia.rss.services.provider.IEiTBVideosProvider;
import com.dormedor.aam.activity.LIFeedGalleryViewActivity;
import com.dormedor.aam.model.list.LIListItem;

import java.util.List;

public class EiTBVideoGalleryViewFragment extends LIFeedGalleryViewActivity {

	@Override
	protected void loadContent() {
	
		EiTBVideosProvider provider = new EiTBVideosProvider(getActivity());
		provider.setPlaylistsID(getSource());
		provider.setShowLoadingDialog(true);
		provider.setVideosHandler(new IEiTBVideosProvider() {
			
			@Override
			public void onPreData() {
				preLoadContent();
			}
			
			@Override
			public void dataReady(List<LIListItem> data) {
				// All UI work is skipped if the fragment is no longer attached when the data
				// arrives. A null or empty list goes to the error handler instead of the adapter.
				if (getActivity() != null) {
					if (data != null && !data.isEmpty()) {
						fillAdapter(data);
					} else {
						// No items to display, let see if there is an error and it needs to be show
						handleFeedDataError(null);
					}
					
					postLoadContent();
				}
				
			}
		});
		
		provider.execute();
		
	}

}
