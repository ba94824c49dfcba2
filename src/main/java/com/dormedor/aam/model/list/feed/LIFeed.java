/*
 * A serializable container for one parsed feed's channel fields and its items; LIFavoriteManager
 * also uses it to store favorites on disk.
 */
package com.dormedor.aam.model.list.feed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A feed: the channel's title, link and description and its items. The item list stays null
 * until the first item is added.
 */
public class LIFeed implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String link;
	private String description;
	/**
	 * Null until addFeedItem or setFeedItems is called, and setFeedItems may put null back, so
	 * readers check for null as LIFavoriteManager does.
	 */
	private List<LIFeedItem> feedItems;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<LIFeedItem> getFeedItems() {
		return feedItems;
	}

	public void setFeedItems(List<LIFeedItem> feedItems) {
		this.feedItems = feedItems;
	}

	public void addFeedItem(LIFeedItem item) {
		// Made lazily, so a feed that never had an item carries no list.
		if (feedItems == null) {
			feedItems = new ArrayList<LIFeedItem>();
		}
		feedItems.add(item);
	}
}
