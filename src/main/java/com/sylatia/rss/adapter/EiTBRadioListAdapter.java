/*
 * Binds radio list rows. getView reuses or inflates a row of the eitb_radio_list_item layout and
 * caches its views in a ListCellView holder stored as the row's tag. It then draws the cell
 * height, thumbnail, title, subtitle and favorites star, in that order. The star reflects whether
 * LIFavoriteManager already holds the item. A click on the star sends the add or remove through
 * one shared single-thread executor, which keeps the store calls off the UI thread. Thumbnails
 * load from a URL when the string parses as one, and otherwise from a named local resource.
 */
package com.sylatia.rss.adapter;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylatia.rss.R;
import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.manager.LIFavoriteManager;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.view.LIImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Items given to this adapter must be LIFeedItem instances for star clicks, because both favorite
 * writes cast them.
 */
public class EiTBRadioListAdapter extends LIListAdapter {
	
	/** Writes the favorites one at a time, in the order of the clicks. */
	private static final ExecutorService FAVORITES_WRITER = Executors.newSingleThreadExecutor();
	
	public EiTBRadioListAdapter(Object mapping) {
		// Passes the radio row layout, which getView later inflates through getResource().
		super(mapping, R.layout.eitb_radio_list_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListCellView viewHolder;
		// A recycled row is reused only when it carries a holder tag; a view without one gets a
		// fresh inflation, so a missing tag never reaches the cast.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ListCellView) convertView.getTag();
		} else {
			// findViewById is paid once per inflated row here, and the holder keeps the results
			// for every later bind of the row.
			convertView = getInflater().inflate(getResource(), null);
			viewHolder = new ListCellView();
			viewHolder.thumbnail = (LIImageView) convertView.findViewById(R.id.list_item_thumbnail);
			viewHolder.title = (TextView) convertView.findViewById(R.id.list_item_title);
			viewHolder.subtitle = (TextView) convertView.findViewById(R.id.list_item_subtitle);
			viewHolder.starFavorites = (CheckBox) convertView.findViewById(R.id.eitb_add_favorites);
			convertView.setTag(viewHolder);
		}
		
		// The thumbnail, title and subtitle steps all set visibility on their view, so a recycled
		// row does not keep its previous item's shown or hidden state.
		final LIListItem item = getItem(position);
		drawCellHeight(convertView);
		drawThumbnail(viewHolder, item);
		drawTitle(viewHolder, item);
		drawSubtitle(viewHolder, item);
		drawStarFavorites(viewHolder, item);
		
		return convertView;
	}
	
	private void drawStarFavorites(ListCellView viewHolder, final LIListItem item) {
		if (viewHolder.starFavorites != null) {
			// The checked state is set both ways on every bind; otherwise a recycled box would
			// still show the previous item's star.
			if (LIFavoriteManager.existsFavoriteFeedItem(getContext(), item)) {
				viewHolder.starFavorites.setChecked(true);
			} else {
				viewHolder.starFavorites.setChecked(false);
			}
			
			// The listener is replaced on every bind so it captures this item, not the one the
			// recycled row last showed. By the time onClick runs the box has already toggled, so
			// isChecked is the new state. Each click writes to the store on one thread, in order.
			viewHolder.starFavorites.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {
						FAVORITES_WRITER.execute(new Runnable() {
                            @Override public void run() {
                                    // If the item is not an LIFeedItem, the cast fails inside the
                                    // task on the writer thread, not in the click handler.
                                    LIFavoriteManager.addToFavorites(getContext(), (LIFeedItem) item);
                            }
                    });
					} else {
						FAVORITES_WRITER.execute(new Runnable() {
							@Override public void run() {
								LIFavoriteManager.removeFavoriteFeedItem(getContext(), (LIFeedItem) item);
							}
						});
					}
				}
			});
		}
	}
	
	protected void drawSubtitle(ListCellView viewHolder, LIListItem item) {
		if (viewHolder.subtitle != null) {
			// Hidden when the adapter hides subtitles or the item has none; GONE takes the view
			// out of layout, so no blank line is left.
			if (isCellHideSubtitle() || !LIUtils.hasValue(item.getSubtitle())) {
				viewHolder.subtitle.setVisibility(View.GONE);
			} else {
				viewHolder.subtitle.setVisibility(View.VISIBLE);
				viewHolder.subtitle.setText(item.getSubtitle());
				viewHolder.subtitle.setTextColor(getCellSubtitleColor());
			}
		}
	}
	
	protected void drawTitle(ListCellView viewHolder, LIListItem item) {
		if (viewHolder.title != null) {
			// An item without a title has its title view removed from layout instead of showing
			// empty text.
			if (LIUtils.hasValue(item.getTitle())) {
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.title.setText(item.getTitle());
				viewHolder.title.setTextColor(getCellTitleColor());
			} else {
				viewHolder.title.setVisibility(View.GONE);
			}
		}
	}
	
	protected void drawThumbnail(ListCellView viewHolder, LIListItem item) {
		if (viewHolder.thumbnail != null) {
			if (isShowThumbnail()) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.thumbnail.getLayoutParams();
				// Sizes are given in dp, converted to pixels with the display density, then
				// truncated by the cast: 60 dp at density 1.5 gives 90 px, and 45 dp gives 67 px.
				lp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getThumbnailSizeWidth(), getContext().getResources().getDisplayMetrics());
				lp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getThumbnailSizeHeight(), getContext().getResources().getDisplayMetrics());
				viewHolder.thumbnail.setLayoutParams(lp);

				// Set first, before the URL load or local drawable below is applied.
				viewHolder.thumbnail.setDefaultImage(getDefaultThumbnail());

				if (getThumbnailContentMode() != null) {
					viewHolder.thumbnail.setScaleType(getThumbnailContentMode());
				}

				// The string is tried as a URL first. url is assigned only when the constructor
				// succeeds, so a null url below means the string had no valid URL form, for
				// example a plain name with no scheme.
				if (LIUtils.hasValue(item.getThumbnail())) {
					URL url = null;
					try {
						url = new URL(item.getThumbnail());
						viewHolder.thumbnail.loadImageFromURL(url);

					} catch (MalformedURLException e) {
						// Not a URL: fall back to a local resource below
					}

					if (url == null) {
						Drawable thumbnail = LIResourceManager.getImage(getContext(), item.getThumbnail());
						// When no drawable is found, setImageDrawable is not called and the view
						// keeps whatever it already shows.
						if (thumbnail != null) {
							viewHolder.thumbnail.setImageDrawable(thumbnail);
						}
					}
				}

				viewHolder.thumbnail.setVisibility(View.VISIBLE);
			} else {
				viewHolder.thumbnail.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Holder kept in each row's tag by getView. Its fields are filled once at inflation and are
	 * null when the layout lacks that view, which is why every draw step checks its field first.
	 */
	static class ListCellView {
		
        /**
         * Thumbnail of element.
         */
        public LIImageView thumbnail;
       
        /**
         * Title of element.
         */  
        public TextView title;
       
        /**
         * Subtitle of element.
         */        
        public TextView subtitle;
        
        /**
         * Star for favorites.
         */
        public CheckBox starFavorites;
        
        public int backgroundColor;
        
        public Drawable backgroundImage;
   }
}
