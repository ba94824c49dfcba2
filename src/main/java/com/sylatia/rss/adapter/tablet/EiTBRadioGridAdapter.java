/*
 * Grid of radio cells that adds a subtitle and a favorites star to the base grid's fields. The
 * base gets a holder from loadViewHolder and binds views through fillViewHolder; this adapter
 * returns its own holder type there, so the later casts succeed. The title hook also draws the
 * subtitle and the star, so they refresh whenever the base draws the title. Two flags, both on by
 * default, can turn off the subtitle or the star handling for cells drawn after the change.
 */
package com.sylatia.rss.adapter.tablet;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sylatia.rss.R;
import com.dormedor.aam.adapter.LIGridAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.manager.LIFavoriteManager;
import com.dormedor.aam.util.LIUtils;

public class EiTBRadioGridAdapter extends LIGridAdapter {
	
	/**
	 * When false, the star is left untouched: neither its checked state nor its listener is set,
	 * and its visibility is not changed here.
	 */
	private boolean showFavorites = true;
	private boolean showSubtitle = true;
	
	public EiTBRadioGridAdapter(Object mapping) {
        super(mapping, R.layout.eitb_radio_grid_item);
    }
	
	public EiTBRadioGridAdapter(Object mapping, int resource) {
        super(mapping, resource);
    }
	
	@Override
	protected GridCellView loadViewHolder(View convertView) {
        // Must return a RadioGridCellView, because fillViewHolder and drawTitle cast the holder to
        // it.
        return new RadioGridCellView();
    }

	@Override
	protected void fillViewHolder(GridCellView viewHolder, View convertView) {
		// The base fills the shared fields first; the two extra views are then looked up in the
		// same cell and are null when the layout lacks them.
		super.fillViewHolder(viewHolder, convertView);
		((RadioGridCellView) viewHolder).starFavorites = (CheckBox) convertView.findViewById(R.id.eitb_add_favorites);
		((RadioGridCellView) viewHolder).subtitle = (TextView) convertView.findViewById(R.id.grid_item_subtitle);
	}

	@Override
	protected void drawTitle(GridCellView viewHolder, LIListItem item) {
		super.drawTitle(viewHolder, item);
		// Chained here so the subtitle and star are redrawn with each title draw; the order after
		// super matters only if the base touches these views.
		drawSubtitle((RadioGridCellView) viewHolder, item);
		drawStarFavorites((RadioGridCellView) viewHolder, item);
	}

	private void drawSubtitle(RadioGridCellView radioGridCellView, LIListItem item) {
		if (radioGridCellView.subtitle != null) {
			// Hidden when the item has no subtitle or subtitles are switched off through
			// setShowSubtitle.
			if (!LIUtils.hasValue(item.getSubtitle()) || !showSubtitle) {
				radioGridCellView.subtitle.setVisibility(View.GONE);
			} else {
				radioGridCellView.subtitle.setVisibility(View.VISIBLE);
				radioGridCellView.subtitle.setText(item.getSubtitle());
			}
		}
	}

	private void drawStarFavorites(RadioGridCellView viewHolder, final LIListItem item) {
		if (showFavorites && viewHolder.starFavorites != null) {
			// The checked state is set both ways on every call, so a recycled cell does not show
			// another item's star.
			if (LIFavoriteManager.existsFavoriteFeedItem(getContext(), item)) {
				viewHolder.starFavorites.setChecked(true);
			} else {
				viewHolder.starFavorites.setChecked(false);
			}
			
			// The listener is replaced on every call so it refers to the item now in the cell. The
			// box has already toggled when onClick runs, so isChecked gives the new state.
			viewHolder.starFavorites.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {
						// Each write runs on a new thread, which keeps the store call off the UI
						// thread; the item must be an LIFeedItem for the cast inside.
						new Thread(new Runnable() {
                            @Override public void run() {
                                LIFavoriteManager.addToFavorites(getContext(), (LIFeedItem) item);
                            }
                    }).start();
					} else {
						new Thread(new Runnable() {
							@Override public void run() {
								LIFavoriteManager.removeFavoriteFeedItem(getContext(), (LIFeedItem) item);
							}
						}).start();
					}
				}
			});
		}
	}

	public boolean isShowFavorites() {
		return showFavorites;
	}

	public void setShowFavorites(boolean showFavorites) {
		this.showFavorites = showFavorites;
	}

	public void setShowSubtitle(boolean showSubtitle) {
		this.showSubtitle = showSubtitle;
	}

	/**
   	 * View Holder pattern.
   	 */
    protected static class RadioGridCellView extends  GridCellView {
       
		/**
         * Subtitle of item.
         */
        public TextView subtitle;
        
        /**
         * Star for favorites.
         */
        public CheckBox starFavorites;
    }
}
