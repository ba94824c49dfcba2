/*
 * Caches its grouping: build runs on demand from every accessor. It rebuilds only when
 * notifyDataSetChanged or notifyDataSetInvalidated dropped the rows, or when the underlying item
 * count changed. A rebuild walks the items through super.getItem, groups them by trimmed category,
 * and produces the sections, the header-plus-item rows and the flat item array together, so the
 * three always agree. Header rows take view type 1 and are drawn by getHeaderListView; item rows
 * go through LIListAdapter.getView.
 */
package com.dormedor.aam.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dormedor.aam.R;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list adapter that groups its items by category (LIFeedItem.getCategory(), in the order the
 * categories first appear), each group under a header row made by getHeaderListView. Items are
 * added, removed and cleared as in any ArrayAdapter; positions (getCount, getItem, getView...)
 * count the headers, whose item is null and which cannot be clicked. getListItemArray gives the
 * items in the order shown, and getFixPosition maps a list position into it.
 */
public class LISectionedAdapter extends LIListAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	/**
	 * A row of the list: a section's header (item null), or an item and its index among the
	 * items shown.
	 */
	private static class Row {
		/**
		 * A header has item null and index -1; an item row's index is its place in listItems.
		 */
		final LISection section;
		final LIListItem item;
		final int index;

		Row(LISection section, LIListItem item, int index) {
			this.section = section;
			this.item = item;
			this.index = index;
		}
	}

	/** The owner, when it is a fragment. */
	protected Fragment fragment;

	private List<LISection> sections;
	private List<Row> rows;
	private LIListItem[] listItems;
	/** The number of items the rows were built from (items added without a notification). */
	private int builtFromCount;

	public LISectionedAdapter(Object owner) {
		super(owner);
		fragment = owner instanceof Fragment ? (Fragment) owner : null;
	}

	public LISectionedAdapter(Object owner, int itemLayout) {
		super(owner, itemLayout);
		fragment = owner instanceof Fragment ? (Fragment) owner : null;
	}

	/**
	 * Groups the items into sections and rows, when they changed since the last time.
	 */
	private void build() {
		// super.getCount is the plain item count, whereas this class's getCount counts rows,
		// headers included.
		int count = super.getCount();
		if (rows != null && builtFromCount == count) {
			return;
		}
		// LinkedHashMap keeps sections in the order their category first appears. Example: A
		// (News), B (no category), C (News) give rows [header News, A, C, header "", B], listItems
		// [A, C, B] and getCount 5.
		Map<String, List<LIListItem>> groups = new LinkedHashMap<String, List<LIListItem>>();
		for (int i = 0; i < count; i++) {
			LIListItem item = super.getItem(i);
			String key = getCategory(item);
			List<LIListItem> group = groups.get(key);
			if (group == null) {
				group = new ArrayList<LIListItem>();
				groups.put(key, group);
			}
			group.add(item);
		}
		List<LISection> newSections = new ArrayList<LISection>();
		List<Row> newRows = new ArrayList<Row>();
		LIListItem[] newItems = new LIListItem[count];
		int index = 0;
		for (Map.Entry<String, List<LIListItem>> group : groups.entrySet()) {
			// Each section's adapter is built around that group's own list.
			LISection section = new LISection(group.getKey(), new ArrayAdapter<LIListItem>(getContext(), getResource(), group.getValue()));
			newSections.add(section);
			newRows.add(new Row(section, null, -1));
			for (LIListItem item : group.getValue()) {
				newRows.add(new Row(section, item, index));
				newItems[index++] = item;
			}
		}
		sections = newSections;
		rows = newRows;
		listItems = newItems;
		builtFromCount = count;
	}

	private static String getCategory(LIListItem item) {
		if (item instanceof LIFeedItem && LIUtils.hasValue(((LIFeedItem) item).getCategory())) {
			// Trimmed, so " News" and "News" share one section; items with a missing or empty
			// category share the "" section.
			return ((LIFeedItem) item).getCategory().trim();
		}
		return "";
	}

	private boolean isHeader(int position) {
		build();
		// Out-of-range positions count as items, not headers.
		return position >= 0 && position < rows.size() && rows.get(position).item == null;
	}

	@Override
	public void notifyDataSetChanged() {
		// Dropping rows forces the next accessor to rebuild even when the count is unchanged.
		rows = null;
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		rows = null;
		super.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		build();
		return rows.size();
	}

	/**
	 * The item at that list position; null for a header.
	 */
	@Override
	public LIListItem getItem(int position) {
		build();
		// Positions count headers, and there is no range check, so a position outside 0 to
		// getCount()-1 throws from the row list.
		return rows.get(position).item;
	}

	/**
	 * The list position of the item, or -1.
	 */
	@Override
	public int getPosition(LIListItem item) {
		build();
		for (int i = 0; i < rows.size(); i++) {
			if (item != null && rows.get(i).item == item) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the list recycle header views and item rows separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isHeader(position)) {
			// isHeader has already built the rows; convertView is ignored, so each header is
			// inflated anew.
			return getHeaderListView(position, rows.get(position).section.getCaption());
		}
		return super.getView(position, convertView, parent);
	}

	/**
	 * A section's header row showing the caption (nothing when it is null).
	 */
	protected View getHeaderListView(int position, String caption) {
		// Inflated without a parent, so the layout_ attributes of the layout's root are not
		// applied.
		View header = getInflater().inflate(R.layout.li_section_header, null);
		TextView title = findTextView(header, R.id.list_item_header_title);
		if (title != null) {
			title.setText(caption != null ? caption : "");
		}
		return header;
	}

	/**
	 * The items grouped as the list shows them, without the headers.
	 */
	@Override
	public LIListItem[] getListItemArray() {
		build();
		// A clone, so callers cannot alter the cached array.
		return listItems.clone();
	}

	@Override
	public LIListItem[] getItemArray() {
		// Here getItemArray also leaves out headers, unlike a copy made through getItem.
		return getListItemArray();
	}

	/**
	 * The index in getListItemArray() of the item at that list position (which counts headers).
	 */
	@Override
	public int getFixPosition(LIListItem item, int listPosition) {
		build();
		// Fast path: an item row at that position gives its index, provided it holds the given
		// item or the given item is null.
		if (listPosition >= 0 && listPosition < rows.size() && rows.get(listPosition).item != null
				&& (item == null || rows.get(listPosition).item == item)) {
			return rows.get(listPosition).index;
		}
		for (Row row : rows) {
			if (item != null && row.item == item) {
				return row.index;
			}
		}
		// Otherwise item rows before the position are counted; with the rows above, position 3
		// (header "") gives 2.
		int index = 0;
		for (int i = 0; i < listPosition && i < rows.size(); i++) {
			if (rows.get(i).item != null) {
				index++;
			}
		}
		return index;
	}

	@Override
	public List<LISection> getLISections() {
		build();
		// A copy, so callers cannot change the cached sections.
		return new ArrayList<LISection>(sections);
	}
}
