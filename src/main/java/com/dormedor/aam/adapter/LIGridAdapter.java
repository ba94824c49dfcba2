/*
 * Binds grid cells with a view holder kept in each cell's tag. getView reuses a convertView only
 * when its tag is a GridCellView; otherwise it inflates the layout and builds a holder through
 * loadViewHolder and then fillViewHolder. Every bind then redraws the background, title, thumbnail
 * and play element in that order. Because it does not call LIAdapter.getView, it calls
 * requestNextPage itself.
 */
package com.dormedor.aam.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormedor.aam.R;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;

/**
 * The adapter of a grid screen: each cell shows the item's thumbnail and title. A new cell's
 * holder comes from loadViewHolder and is filled by fillViewHolder, so that subclasses keep
 * more views in a holder of their own; then, on every bind, drawBackground, drawTitle, the
 * thumbnail (as in LIListAdapter: defaultThumbnail, thumbnailContentMode) and drawPlayElement.
 */
public class LIGridAdapter extends LIAdapter<LIListItem> {

	/**
	 * The views of a cell, kept as the cell's tag.
	 */
	protected static class GridCellView {
		public TextView title;
		public ImageView thumbnail;

		public GridCellView() {
		}
	}

	public LIGridAdapter(Object owner) {
		this(owner, R.layout.li_grid_item);
	}

	public LIGridAdapter(Object owner, int itemLayout) {
		super(owner, itemLayout);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		GridCellView holder;
		// A recycled view whose tag is of another kind, or missing, is replaced by a fresh
		// inflation rather than cast.
		if (view != null && view.getTag() instanceof GridCellView) {
			holder = (GridCellView) view.getTag();
		} else {
			view = getInflater().inflate(getResource(), parent, false);
			// loadViewHolder runs before fillViewHolder so a subclass's holder type exists when
			// the shared fields are filled.
			holder = loadViewHolder(view);
			fillViewHolder(holder, view);
			view.setTag(holder);
		}
		LIListItem item = getItem(position);
		drawBackground(view, position);
		drawTitle(holder, item);
		drawThumbnail(holder, item);
		drawPlayElement(view, item);
		// Needed here because this getView bypasses LIAdapter.getView, which would otherwise
		// trigger paging.
		requestNextPage(position);
		return view;
	}

	/**
	 * A new, empty holder for a new cell; subclasses return their own holder type.
	 */
	protected GridCellView loadViewHolder(View convertView) {
		return new GridCellView();
	}

	/**
	 * Finds the cell's views (grid_item_title, grid_item_thumbnail; either may be missing).
	 */
	protected void fillViewHolder(GridCellView viewHolder, View convertView) {
		viewHolder.title = LIListAdapter.findTextView(convertView, R.id.grid_item_title);
		viewHolder.thumbnail = LIListAdapter.findImageView(convertView, R.id.grid_item_thumbnail);
	}

	/**
	 * The title; hidden when the item has none.
	 */
	protected void drawTitle(GridCellView viewHolder, LIListItem item) {
		if (viewHolder.title == null) {
			return;
		}
		if (item != null && LIUtils.hasValue(item.getTitle())) {
			viewHolder.title.setText(item.getTitle());
			viewHolder.title.setVisibility(View.VISIBLE);
		} else {
			// Cleared as well as hidden so a recycled cell keeps no text from its previous item.
			viewHolder.title.setText("");
			viewHolder.title.setVisibility(View.GONE);
		}
	}

	private void drawThumbnail(GridCellView viewHolder, LIListItem item) {
		if (viewHolder.thumbnail != null) {
			// Made visible on each bind, since nothing in this class hides it.
			viewHolder.thumbnail.setVisibility(View.VISIBLE);
			drawItemThumbnail(viewHolder.thumbnail, item);
		}
	}

	/**
	 * A play mark over the cell; none by default.
	 */
	protected void drawPlayElement(View convertView, LIListItem item) {
	}

	/**
	 * The cell's background for its position; the layout's own by default.
	 */
	protected void drawBackground(View convertView, int position) {
	}
}
