/*
 * Extends the list item with the fields an RSS item carries, held as plain properties with getters
 * and setters.
 */
package com.dormedor.aam.model.list.feed;

import com.dormedor.aam.model.config.LIXMLNode;
import com.dormedor.aam.model.list.LIListItem;

import java.util.Date;

/**
 * An item of a feed: the list item's fields plus what an RSS item carries (category, link,
 * media, publication date as a Date and as its raw text, description, guid). customItem holds
 * every child element of the item as read, so fields that have no accessor can still be read by
 * name.
 */
public class LIFeedItem extends LIListItem {

	private static final long serialVersionUID = 1L;

	/**
	 * These fields sit beside the inherited ones; LIFavoriteManager tells favorites apart by
	 * source, then linkURL, then title.
	 */
	private String category;
	private String linkURL;
	private String video;
	private String audio;
	/**
	 * pubDate and pubDateString are set separately and neither is derived from the other here, so
	 * one can be null while the other is set.
	 */
	private Date pubDate;
	private String pubDateString;
	private String description;
	private String guid;
	/**
	 * Serialized with the item, so a saved favorite keeps its raw elements. A field is read with
	 * getCustomItem().getChildWithName(name), which returns null when the item lacked that
	 * element.
	 */
	private LIXMLNode customItem;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public String getPubDateString() {
		return pubDateString;
	}

	public void setPubDateString(String pubDateString) {
		this.pubDateString = pubDateString;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public LIXMLNode getCustomItem() {
		return customItem;
	}

	public void setCustomItem(LIXMLNode customItem) {
		this.customItem = customItem;
	}
}
