/*
 * Shows the videos of one TV playlist: loadContent uses getSource as the playlist ID, fetches
 * through EiTBVideosProvider and passes the result to fillAdapter, or reports an error when the
 * result is null or empty. trackEvent logs the title under the locale language, then sends a
 * lowercased GA label of the form language/television/title with spaces turned into hyphens.
 */
package com.sylatia.rss.fragment;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.services.provider.EiTBVideosProvider;
import com.sylatia.rss.services.provider.IEiTBVideosProvider;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;

import java.util.List;

public class EiTBTvPlaylistViewFragment extends LIFeedViewActivity {
	
	@Override
	protected void loadContent() {
		// Fill the playlist info and render the videos of a given playlist
		EiTBVideosProvider videosProvider = new EiTBVideosProvider(getActivity());
		// The source string is used as the playlist ID, not as a feed URL.
		videosProvider.setPlaylistsID(getSource());
		videosProvider.setShowLoadingDialog(true);
		videosProvider.setVideosHandler(new IEiTBVideosProvider() {
			
			@Override
			public void onPreData() {
				preLoadContent();
			}
			
			@Override
			public void dataReady(List<LIListItem> videoList) {
				// Results that arrive after detachment are dropped without calling
				// postLoadContent.
				if(getActivity()!=null) {
					if (videoList==null || videoList.isEmpty()){
						handleFeedDataError(null);
					} else {
						fillAdapter(videoList);
					}
					postLoadContent();
				}
			}
		});
		videosProvider.execute();
	}
	
	@Override
	protected void trackEvent() {
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)this.getApplication()).getLocale().getLanguage(), this.getTitle());
		String label = ((EiTBApplication)this.getApplication()).getLocale().getLanguage()+"/"+getString(R.string.television)+"/"+this.getTitle().replace(" ", "-");
		LIAnalyticsManager.getInstance().trackEvent(this, "ga",label.toLowerCase(), null);
	}
}
