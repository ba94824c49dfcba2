/*
 * Shows a news gallery after removing configuration entries from its feed: items whose trimmed
 * category is "slideshow", and the one whose category is "en_directo", are taken out before the
 * parent adapter gets the list. When the section type is "news", a home-section option mapped to
 * "last_news" is added and selected before the parent builds its options. A null or empty feed is
 * reported as a data error instead.
 */
package com.sylatia.rss.fragment.tablet.noticias;

import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.EiTBNewsFeedGalleryView;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

import java.util.ArrayList;
import java.util.List;

public class EiTBEsNoticiaViewFragment extends EiTBNewsFeedGalleryView {

	public static final String CLASSTAG = EiTBEsNoticiaViewFragment.class.getSimpleName();

	@Override
	protected void fillOptions() {
		if (sectionType != null && sectionType.equals("news")) {
			optionKeySelected = getString(R.string.home_section);
			options.put(getString(R.string.home_section), "last_news");
		}
		super.fillOptions();
	}


	@Override
	protected void fillAdapter(List<LIListItem> feeds) {
		if (feeds != null && !feeds.isEmpty()) {
			List<LIFeedItem> slideshowFeeds = findSlideshowFeedItems(feeds);
			feeds.removeAll(slideshowFeeds);

			LIFeedItem tickerFeld = findTickerItem(feeds);
			feeds.remove(tickerFeld);

			super.fillAdapter(feeds);
		} else {
			handleFeedDataError(null);
		}
	}

	/**
	 * Get the feed element that defines the ticker configuration
	 * @param feeds
	 * @return feed element that defines the ticker configuration
	 */
	private LIFeedItem findTickerItem(List<LIListItem> feeds) {
		LIFeedItem tickerItem = null;
		// Every element is cast to LIFeedItem, so the list must hold only feed items. When several
		// items match, the last one is returned; when none does, null is returned.
		for (LIListItem feed : feeds) {
			if (LIUtils.hasValue(((LIFeedItem)feed).getCategory()) && ((LIFeedItem)feed).getCategory().trim().equals("en_directo")) {
				tickerItem = (LIFeedItem) feed;
			}
		}

		return tickerItem;
	}

	/**
	 * Extract slideshow config feed elements from feeds list 
	 * @param feeds
	 * @return slideshow config feed elements found
	 */
	private List<LIFeedItem> findSlideshowFeedItems(List<LIListItem> feeds) {
		List<LIFeedItem> slideshow = new ArrayList<LIFeedItem>();
		for (LIListItem feed : feeds) {
			if (LIUtils.hasValue(((LIFeedItem)feed).getCategory()) && ((LIFeedItem)feed).getCategory().trim().equals("slideshow")) {
				slideshow.add((LIFeedItem) feed);
			}
		}
		return slideshow;
	}

}
