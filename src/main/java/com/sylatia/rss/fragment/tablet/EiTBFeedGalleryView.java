/*
 * Gallery fragment that takes the first loaded item out of the list into a featured block above
 * the grid and passes the rest to the grid adapter. Tapping the featured block opens the view with
 * the featured item first, followed by every adapter item. On each resume it tells its parent
 * segmented view which options exist and which one is selected. It also sends analytics events
 * built from the tab name and the selected option. Subclasses fill options and optionKeySelected
 * and override the tab name, colors and analytics parts.
 */
package com.sylatia.rss.fragment.tablet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.activity.LIFeedGalleryViewActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;
import com.dormedor.aam.view.LIImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EiTBFeedGalleryView extends LIFeedGalleryViewActivity {
	public static final String CLASSTAG = EiTBFeedGalleryView.class.getSimpleName();

	private TextView titleFeatured;
	private TextView descriptionFeatured;
	private LIImageView thumbFeatured;
	protected ImageView playFeatured;
	
	private Drawable defaultBigThumbnail;
	
	/**
	 * Null when the layout has no featured container; all featured drawing is then skipped.
	 */
	protected View featuredContainer;
	
	protected String optionKeySelected;
	/**
	 * Maps option labels to keys. LinkedHashMap keeps insertion order, so the parent receives the
	 * options in the order subclasses add them.
	 */
	protected Map<String, String> options = new LinkedHashMap<String, String>();
	
	protected boolean showFavorites = false;
	/**
	 * When true, the featured block is hidden and the first item stays in the grid.
	 */
	protected boolean showFeatured = false;
	
	@Override
	protected int getViewLayout() {
		return R.layout.eitb_gallery_news_view_activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		if(gridView != null) {			
			// A transparent selector removes the grid's default touch highlight.
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		}
		
		featuredContainer = view.findViewById(R.id.eitb_featured_container);
		
		thumbFeatured = (LIImageView) view.findViewById(R.id.eitb_featured_image);
		playFeatured  = (ImageView) view.findViewById(R.id.eitb_featured_image_play);
		titleFeatured = (TextView) view.findViewById(R.id.eitb_featured_title);
		descriptionFeatured = (TextView) view.findViewById(R.id.eitb_featured_description);
		
		if(featuredContainer != null) {
			featuredContainer.setBackgroundColor(Color.BLACK);
			featuredContainer.setOnClickListener(getFeaturedClickListener());
		}
		
		return view;
	}
	
	@Override
	public void onResume() {
		// The options are pushed to the parent before super.onResume runs.
		if(LIUtils.hasValue(getParentFragmentTag())) {
			LIFragment f = (LIFragment) getFragmentManager().findFragmentByTag(getParentFragmentTag());
			
			if(f != null && f instanceof EiTBTabletSegmentedView) {
				((EiTBTabletSegmentedView) f).showOptionsFragment(options, optionKeySelected);
			}
		}
		
		super.onResume();
	}
	
	@Override
	protected void fillAdapter(List<LIListItem> items) {
		if(featuredContainer != null) {
			// The featured block is drawn only when all four featured views exist in the layout.
			if(!showFeatured 
					&& thumbFeatured != null && playFeatured != null && titleFeatured != null && descriptionFeatured != null
			) {
				// The first item is shown as the featured one
				LIFeedItem featured = new LIFeedItem();
				// This removes the first item from the caller's list, so 5 loaded items become 1
				// featured item and 4 grid items. A null or empty list features a blank item, so
				// the block still shows with empty texts.
				if(items != null && !items.isEmpty()) {
					featured = (LIFeedItem) items.get(0);
					
					items.remove(0);
				}
				
				drawFeauturedThumbnail(featured);
				drawFeaturedTitle(featured);
				drawFeaturedDescription(featured);
				drawFeaturedPlay(featured);
				
				featuredContainer.setTag(featured);
				featuredContainer.setVisibility(RelativeLayout.VISIBLE);
			} else {
				featuredContainer.setVisibility(RelativeLayout.GONE);
			}
		}
		
		super.fillAdapter(items);
	}
	
	private void drawFeaturedDescription(LIFeedItem item) {
		if(LIUtils.hasValue(item.getDescription())) {
			descriptionFeatured.setText(item.getDescription());
			descriptionFeatured.setTextColor(getDescriptionColor());
		} else {
			descriptionFeatured.setText(null);
		}
	}
	
	protected int getDescriptionColor() {
		return getResources().getColor(R.color.eitb_blue);
	}
	
	protected void drawFeaturedPlay(LIFeedItem featured) {
		if(LIUtils.hasValue(featured.getVideo())) {
			playFeatured.setVisibility(ImageView.VISIBLE);
		} else {
			playFeatured.setVisibility(ImageView.GONE);
		}
	}
	
	private void drawFeaturedTitle(LIFeedItem item) {
		if(LIUtils.hasValue(item.getTitle())) {
			titleFeatured.setText(item.getTitle());
		} else {
			titleFeatured.setText(null);
		}
	}

	private void drawFeauturedThumbnail(LIFeedItem item) {
		// The default image is set first, so it stays when there is no thumbnail or the URL is
		// malformed.
		thumbFeatured.setDefaultImage(getDefaultBigThumbnail());

		if(LIUtils.hasValue(item.getThumbnail())) {

			try {
				URL url = new URL(item.getThumbnail());
				thumbFeatured.loadImageFromURL(url, true);
			} catch (MalformedURLException e) {
				Log.d(CLASSTAG, e.getMessage(), e);
			}
		}
	}
		
	protected View.OnClickListener getFeaturedClickListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Object o = v.getTag();
				
				if(o != null && o instanceof LIFeedItem) {
					LIFeedItem featured = (LIFeedItem) o;
					
					String viewName = getViewName();
					String source   = featured.getSource();
					String title    = featured.getTitle();
					// The array holds the adapter count plus one. For example, 4 grid items give 5
					// entries with the featured item at index 0, and position 0 opens on it.
					LIListItem [] items = new LIListItem[getAdapter().getCount() + 1];
					items[0] = featured;

					for(int i = 0; i < getAdapter().getCount(); i++) {
						items[i + 1]=  getAdapter().getItem(i);
					}
					
					openViewActivity(viewName, source, title, items, 0);
				}
			}
		};
	}
	
	/**
	 * Changing the option hides the featured block until fillAdapter draws it again, then re-sends
	 * analytics.
	 */
	protected void handleOptionKeySelected() {
		if(featuredContainer != null) {
			featuredContainer.setVisibility(RelativeLayout.GONE);
		}
		
		trackEvent();
	}
	
	public String getOptionKeySelected() {
		return optionKeySelected;
	}

	public void setOptionKeySelected(String optionKeySelected) {
		this.optionKeySelected = optionKeySelected;
		
		handleOptionKeySelected();
	}
	
	@Override
	protected void trackEvent() {
		if(getActivity() != null) {			
			// The second label is language/tabName plus the selected option with spaces turned
			// into hyphens. For example, "es", tab "Noticias" and option "Last news" give
			// "es/noticias/last-news" after lowercasing.
			LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication) getApplication()).getLocale().getLanguage() + "_" + getTabName(), getWhere());

			String label = ((EiTBApplication) getApplication()).getLocale().getLanguage() + "/" + getTabName(true);
			
			if(LIUtils.hasValue(optionKeySelected)) {
				label = label.concat("/" + optionKeySelected.replace(" ", "-"));
			}
			
			LIAnalyticsManager.getInstance().trackEvent(this, "ga", label.toLowerCase(), null);
		}
	}
	
	/**
	 * The home flag is ignored here; subclasses can return a different name.
	 */
	protected String getTabName(boolean isHome) {
		return getTabName();
	}
	
	protected String getTabName () {
		return "";
	}
	
	protected String getWhere() {
		return LIUtils.hasValue(optionKeySelected) ? "_".concat(optionKeySelected) : "";
	}
	
	public Drawable getDefaultBigThumbnail() {
		return defaultBigThumbnail;
	}

	public void setDefaultBigThumbnail(Drawable defaultBigThumbnail) {
		this.defaultBigThumbnail = defaultBigThumbnail;
	}
}
