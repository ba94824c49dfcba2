/*
 * Pairs a caption with an ArrayAdapter of its items; LISectionedAdapter creates one for each
 * category every time it regroups.
 */
package com.dormedor.aam.adapter;

import android.widget.ArrayAdapter;

import com.dormedor.aam.model.list.LIListItem;

/**
 * A section of an LISectionedAdapter: its caption (the category its items share) and an adapter
 * holding its items, whose getPosition gives -1 for an item of another section.
 */
public class LISection {

	private final String caption;
	private final ArrayAdapter<LIListItem> adapter;

	/**
	 * Package-private, so only classes of this package create sections.
	 */
	LISection(String caption, ArrayAdapter<LIListItem> adapter) {
		this.caption = caption;
		this.adapter = adapter;
	}

	/**
	 * The section's key: its items' category ("" for items without one).
	 */
	public String getCaption() {
		return caption;
	}

	public ArrayAdapter<LIListItem> getAdapter() {
		return adapter;
	}
}
