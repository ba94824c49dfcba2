/*
 * Gallery that fetches the videos for the playlist IDs given as its source through
 * EiTBVideosProvider, with a loading dialog. The provider's callback drives the screen's load
 * cycle: onPreData calls preLoadContent, and dataReady either fills the adapter or reports an
 * error, then calls postLoadContent.
 */
package com.sylatia.rss.fragment.tablet.tv;

import com.sylatia.rss.services.provider.EiTBVideosProvider;
import com.sylatia.rss.services.provider.IEiTBVideosProvider;
import com.dormedor.aam.activity.LIFeedGalleryViewActivity;
import com.dormedor.aam.model.list.LIListItem;

import java.util.List;

public class EiTBTvPlaylistTabletViewFragment extends LIFeedGalleryViewActivity {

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
			public void dataReady(List<LIListItem> result) {
				// Skipped when the fragment is no longer attached, because the result can arrive
				// after the screen is gone.
				if(getActivity() != null){
					// A null or empty result goes to handleFeedDataError with no exception, so an
					// empty playlist shows the error state rather than an empty gallery.
					if (result == null || result.isEmpty()) {
						handleFeedDataError(null);
					} else {
						fillAdapter(result);
					}
					postLoadContent();
				}
			}
		});

		provider.execute();
	}

}
