/*
 * Binds list rows with a ListCellView holder kept in each row's tag. getView reuses a row only
 * when its tag is a ListCellView; otherwise it inflates the layout and looks up the four views by
 * id. Every bind then applies the row height, draws the thumbnail, title, subtitle and accessory
 * image, and calls requestNextPage. The configuration getters turn LIAdapter's attribute lookups
 * into typed values with defaults for the draw hooks. getListItemArray, getFixPosition and
 * getLISections give the list screen its view of the items; LISectionedAdapter overrides them to
 * account for headers.
 */
package com.dormedor.aam.adapter;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormedor.aam.R;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a list screen: each row shows the item's thumbnail, title, subtitle and an
 * accessory image (any of them may be missing from the cell layout). Each part is drawn by a
 * hook that subclasses override, on every bind, since a recycled row still shows its previous
 * item. The look comes from the owner's attributes: cellHideSubtitle, cellTitleColor,
 * cellSubtitleColor, cellTitleFontSize, cellSubtitleFontSize, cellHeight, showThumbnail,
 * thumbnailSizeWidth, thumbnailSizeHeight, defaultThumbnail, thumbnailContentMode and
 * cellAccessoryImage.
 */
public class LIListAdapter extends LIAdapter<LIListItem> {

	/** The text colours used by the getters when no colour is configured: dark, for light rows. */
	private static final int DEFAULT_TITLE_COLOR = 0xFF222222;
	private static final int DEFAULT_SUBTITLE_COLOR = 0xFF666666;
	/** The thumbnail size of li_list_item, in dp. */
	private static final float DEFAULT_THUMBNAIL_WIDTH = 64f;
	private static final float DEFAULT_THUMBNAIL_HEIGHT = 48f;

	/**
	 * The views of a row, kept as the row's tag.
	 */
	protected static class ListCellView {
		public TextView title;
		public TextView subtitle;
		public ImageView thumbnail;
		public ImageView accessoryImage;

		public ListCellView() {
		}
	}

	public LIListAdapter(Object owner) {
		this(owner, R.layout.li_list_item);
	}

	public LIListAdapter(Object owner, int itemLayout) {
		super(owner, itemLayout);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ListCellView holder;
		// Same reuse rule as the grid adapter: a row with any other kind of tag is inflated anew.
		if (view != null && view.getTag() instanceof ListCellView) {
			holder = (ListCellView) view.getTag();
		} else {
			view = getInflater().inflate(getResource(), parent, false);
			holder = new ListCellView();
			holder.thumbnail = findImageView(view, R.id.list_item_thumbnail);
			holder.title = findTextView(view, R.id.list_item_title);
			holder.subtitle = findTextView(view, R.id.list_item_subtitle);
			holder.accessoryImage = findImageView(view, R.id.list_item_accessory_image);
			view.setTag(holder);
		}
		LIListItem item = getItem(position);
		drawCellHeight(view);
		drawThumbnail(holder, item);
		drawTitle(holder, item);
		drawSubtitle(holder, item);
		drawAccessoryImage(holder, item);
		// This getView does not call LIAdapter.getView, so paging is triggered here.
		requestNextPage(position);
		return view;
	}

	/**
	 * Returns null when the id is absent or the view has another type; this is why every draw hook
	 * checks its view for null first.
	 */
	static TextView findTextView(View view, int id) {
		View found = view.findViewById(id);
		return found instanceof TextView ? (TextView) found : null;
	}

	static ImageView findImageView(View view, int id) {
		View found = view.findViewById(id);
		return found instanceof ImageView ? (ImageView) found : null;
	}

	private int toPixels(float dp) {
		// Example: 48 dp at a display density of 2.0 gives 96 px; the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}

	// ------------------------------------------------------------------ draw hooks

	/**
	 * Gives the row the configured height (cellHeight, dp); without one the layout's stays.
	 */
	protected void drawCellHeight(View convertView) {
		// A missing, unparsable or non-positive cellHeight keeps the layout's own height.
		if (getCellHeight() <= 0f) {
			return;
		}
		ViewGroup.LayoutParams params = convertView.getLayoutParams();
		if (params == null) {
			// A view without layout params gets list params that fill the width at the configured
			// height.
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPixels(getCellHeight()));
		} else {
			params.height = toPixels(getCellHeight());
		}
		convertView.setLayoutParams(params);
	}

	/**
	 * The item's thumbnail (else its image): a URL is loaded, another value names a local image,
	 * and the default thumbnail stands in meanwhile or when there is none. Hidden when
	 * showThumbnail is false; thumbnailSizeWidth/Height, when configured, size it.
	 */
	protected void drawThumbnail(ListCellView viewHolder, LIListItem item) {
		if (viewHolder.thumbnail == null) {
			return;
		}
		if (!isShowThumbnail()) {
			viewHolder.thumbnail.setVisibility(View.GONE);
			return;
		}
		viewHolder.thumbnail.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams params = viewHolder.thumbnail.getLayoutParams();
		// Both dimensions are applied when either attribute is set, the other taking its default:
		// thumbnailSizeWidth 100 alone gives 100 by 48 dp. A view without params is not resized.
		if (params != null && (LIUtils.hasValue(getAttribute("thumbnailSizeWidth")) || LIUtils.hasValue(getAttribute("thumbnailSizeHeight")))) {
			params.width = toPixels(getThumbnailSizeWidth());
			params.height = toPixels(getThumbnailSizeHeight());
			viewHolder.thumbnail.setLayoutParams(params);
		}
		drawItemThumbnail(viewHolder.thumbnail, item);
	}

	/**
	 * The title, in the configured colour and size when there are; hidden when the item has none.
	 */
	protected void drawTitle(ListCellView viewHolder, LIListItem item) {
		if (viewHolder.title == null) {
			return;
		}
		// The row is hidden, not cleared, so its earlier text stays in the gone view.
		if (item == null || !LIUtils.hasValue(item.getTitle())) {
			viewHolder.title.setVisibility(View.GONE);
			return;
		}
		viewHolder.title.setVisibility(View.VISIBLE);
		viewHolder.title.setText(item.getTitle());
		// Applied only when configured, so otherwise the layout's colour stays; an invalid value
		// still gets here, and getCellTitleColor turns it into the dark default.
		if (LIUtils.hasValue(getAttribute("cellTitleColor"))) {
			viewHolder.title.setTextColor(getCellTitleColor());
		}
		// Sizes are in sp, so they scale with the user's font setting; zero or less keeps the
		// layout's size.
		if (getCellTitleFontSize() > 0f) {
			viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getCellTitleFontSize());
		}
	}

	/**
	 * The subtitle, like the title; hidden when cellHideSubtitle is set or the item has none.
	 */
	protected void drawSubtitle(ListCellView viewHolder, LIListItem item) {
		if (viewHolder.subtitle == null) {
			return;
		}
		// cellHideSubtitle takes priority over any subtitle the item has.
		if (isCellHideSubtitle() || item == null || !LIUtils.hasValue(item.getSubtitle())) {
			viewHolder.subtitle.setVisibility(View.GONE);
			return;
		}
		viewHolder.subtitle.setVisibility(View.VISIBLE);
		viewHolder.subtitle.setText(item.getSubtitle());
		if (LIUtils.hasValue(getAttribute("cellSubtitleColor"))) {
			viewHolder.subtitle.setTextColor(getCellSubtitleColor());
		}
		if (getCellSubtitleFontSize() > 0f) {
			viewHolder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, getCellSubtitleFontSize());
		}
	}

	/**
	 * The configured accessory image (cellAccessoryImage); hidden when none is configured.
	 */
	protected void drawAccessoryImage(ListCellView viewHolder, LIListItem item) {
		if (viewHolder.accessoryImage == null) {
			return;
		}
		// Every row gets the same configured drawable; the item plays no part.
		Drawable accessory = getCellAccessoryImage();
		if (accessory != null) {
			viewHolder.accessoryImage.setImageDrawable(accessory);
			viewHolder.accessoryImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.accessoryImage.setVisibility(View.GONE);
		}
	}

	// ------------------------------------------------------------------ configuration

	public boolean isCellHideSubtitle() {
		return getBooleanAttribute("cellHideSubtitle", false);
	}

	/**
	 * The title colour (cellTitleColor, #RRGGBB or #AARRGGBB); dark grey when not configured,
	 * since subclasses apply it unconditionally.
	 */
	public int getCellTitleColor() {
		return getColorAttribute("cellTitleColor", DEFAULT_TITLE_COLOR);
	}

	public int getCellSubtitleColor() {
		return getColorAttribute("cellSubtitleColor", DEFAULT_SUBTITLE_COLOR);
	}

	/**
	 * The title size in sp (cellTitleFontSize); 0 when not configured.
	 */
	public float getCellTitleFontSize() {
		return getFloatAttribute("cellTitleFontSize", 0f);
	}

	public float getCellSubtitleFontSize() {
		return getFloatAttribute("cellSubtitleFontSize", 0f);
	}

	/**
	 * The row height in dp (cellHeight); 0 when not configured.
	 */
	public float getCellHeight() {
		return getFloatAttribute("cellHeight", 0f);
	}

	public boolean isShowThumbnail() {
		// Thumbnails show unless showThumbnail is set to something other than "true" (in any
		// case).
		return getBooleanAttribute("showThumbnail", true);
	}

	/**
	 * The thumbnail width in dp (thumbnailSizeWidth); li_list_item's 64 when not configured.
	 */
	public float getThumbnailSizeWidth() {
		return getFloatAttribute("thumbnailSizeWidth", DEFAULT_THUMBNAIL_WIDTH);
	}

	public float getThumbnailSizeHeight() {
		return getFloatAttribute("thumbnailSizeHeight", DEFAULT_THUMBNAIL_HEIGHT);
	}

	/**
	 * The accessory image (cellAccessoryImage, a drawable name), or null.
	 */
	public Drawable getCellAccessoryImage() {
		return getImageAttribute("cellAccessoryImage");
	}

	// ------------------------------------------------------------------ the list screen's API

	/**
	 * The items in the order the list shows them (without section headers).
	 */
	public LIListItem[] getListItemArray() {
		return getItemArray();
	}

	/**
	 * The index in getListItemArray() of the item shown at that list position.
	 */
	public int getFixPosition(LIListItem item, int listPosition) {
		LIListItem[] items = getListItemArray();
		// Items are compared by identity, and the given position is checked first when it holds
		// that very item.
		if (listPosition >= 0 && listPosition < items.length && items[listPosition] == item) {
			return listPosition;
		}
		for (int i = 0; i < items.length; i++) {
			if (items[i] == item) {
				return i;
			}
		}
		// An item that is not found falls back to the given position: with items [A, B, C],
		// getFixPosition(C, 5) gives 2 and getFixPosition(D, 5) gives 5.
		return listPosition;
	}

	/**
	 * The list's sections; none for a plain list.
	 */
	public List<LISection> getLISections() {
		// A new empty list on each call, so callers may change it.
		return new ArrayList<LISection>();
	}
}
