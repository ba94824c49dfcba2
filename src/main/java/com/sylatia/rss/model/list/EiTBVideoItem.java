/*
 * Extends the generic feed item with a numeric video id and a list of rendition URLs. Both are set
 * from outside.
 */
package com.sylatia.rss.model.list;

import com.dormedor.aam.model.list.feed.LIFeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A video of the media API: a feed item whose source is its playable URL, with the video's id and
 * the URLs of its renditions.
 */
public class EiTBVideoItem extends LIFeedItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until setVideoID is called.
	 */
	private long videoID;
	private ArrayList<String> renditions;

	public long getVideoID() {
		return videoID;
	}

	public void setVideoID(long videoID) {
		this.videoID = videoID;
	}

	public List<String> getRenditions() {
		return renditions;
	}

	public void setRenditions(List<String> renditions) {
		// The setter keeps its own ArrayList copy, so later changes to the caller's list do not
		// reach the item; null stays null. getRenditions returns that internal list itself.
		this.renditions = renditions != null ? new ArrayList<String>(renditions) : null;
	}
}
