/*
 * Builds the tablet home screen: the gallery feed from the base class plus a featured header
 * filled by a second loader. loadContent starts that loader, and onCreateLoader builds a feed
 * loader whose URL depends on the loader id. onLoadFinished sends the featured feed to
 * fillFeaturedItem and everything else to the base class. Before the main feed reaches the base
 * adapter, fillAdapter removes the slideshow items and the live-ticker item from it. Every view
 * opened from here gets the home title in place of its own.
 */
package com.sylatia.rss.fragment.tablet.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.EiTBFeedGalleryView;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.loader.LIFeedLoader;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;
import com.dormedor.aam.view.LIImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EiTBHomeTabletViewFragment extends EiTBFeedGalleryView {

	public static final String CLASSTAG = EiTBHomeTabletViewFragment.class.getSimpleName();

    private LIImageView featuredHomeImage;
    private ImageView featuredHomePlay;
    private TextView featuredHomeTitle;
	/**
	 * Loader id for the featured header; the callbacks treat any other id as the base class's
	 * feed.
	 */
	private static final int FEATURED_LOADER = 2;

    private List<LIFeedItem> slideshowFeedItems;
    private LIFeedItem tickerItem;
    
    @Override
    protected int getViewLayout() {
        return R.layout.eitb_home_view;

    }
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,savedInstanceState);
		
		// Featured
		featuredHomeImage = (LIImageView) rootView.findViewById(R.id.eitb_header_image);
	    featuredHomePlay = (ImageView) rootView.findViewById(R.id.eitb_header_play);
	    featuredHomeTitle = (TextView) rootView.findViewById(R.id.list_item_header_title);

		return rootView;
	}
	
    @Override
    protected void loadContent() {
        
        super.loadContent();

     // Start feed loader
     		if (!getRefresh().isRefreshing() && !getPager().isLoadingResults()) {
     			getLoaderManager().initLoader(FEATURED_LOADER, null, this);
     		} else {
     			getLoaderManager().restartLoader(FEATURED_LOADER, null, this);
     		}
        
    }

    @Override
	public Loader<Object> onCreateLoader(int pId, Bundle arg1) {
        
        Log.d(CLASSTAG, "onCreateLoader " + getViewDefinition().getName() + " " + getSource());

        // Pre-load content
		if (pId != FEATURED_LOADER)
			preLoadContent();

        LIFeedLoader loader = new LIFeedLoader(getActivity());

        loader.setSource(getSource(pId), getSourceEncoding());
        loader.setHttpAuth(getHttpAuthUser(), getHttpAuthPass());
        loader.setHttpTimeout(getHttpTimeoutSocket(), getHttpTimeoutConnection());

        return loader;

    }

    private String getSource(int pId){

    	String source = null;

    	// The featured URL is built from a template: with domain D and default language es it
    	// becomes D/es/ws/mobile/getHomeTablets/. A domain without a value leaves the {DOMAIN}
    	// token in place.
    	if (pId == FEATURED_LOADER){
    		source = "{DOMAIN}/{LOCALE}/ws/mobile/getHomeTablets/";
    		if (LIUtils.hasValue(source)) {
    			if (LIUtils.hasValue(getSourceDomain()))
    				source = source.replaceAll("\\{DOMAIN\\}", getSourceDomain());
    			source = source.replaceAll("\\{LOCALE\\}", Locale.getDefault().getLanguage());
    		}
    	
    	} else {
    		source = getSource();
    	}
    	
    	return source;
    }
    
	@Override
	public void onLoadFinished(Loader<Object> pLoader, Object pData) {
		
		if (getActivity() != null) {

			if (pData != null) {

				if (pLoader.getId() == FEATURED_LOADER) {
					if (pData != null && pData instanceof LIFeed) {

						LIFeed feed = (LIFeed) pData;

						if (feed.getFeedItems() != null && !feed.getFeedItems().isEmpty())  {
						for (LIFeedItem item : feed.getFeedItems()) {
							if (LIUtils.hasValue(item.getCategory())) {
								// Only the first FEATURED item fills the header; the break skips
								// any later ones.
								if (item.getCategory().equals("FEATURED")) {
									fillFeaturedItem(item);
									break;
								}
							}
						}								

					}
				}

				} else {
					// Loads from any non-featured loader go to the base class unchanged.
					super.onLoadFinished(pLoader, pData);
				}

			} else {
				// Original call
				super.onLoadFinished(pLoader, pData);
			}

		}
		
	}    

	private void fillFeaturedItem(final LIFeedItem item) {

		if (item != null && featuredHomeImage != null &&
				featuredHomePlay != null && featuredHomeTitle != null) {
			 URL url = null;
	            // A string that is not a URL throws MalformedURLException. That leaves url null,
	            // so the image is looked up by name as a local resource instead.
	            try{
	                url = new URL(item.getImage());
	                featuredHomeImage.loadImageFromURL(url, false);
	            }catch(MalformedURLException e){
	                // NO problem
	                // Just look for local resources
	            }
	            
	            if (url == null){
	            	// Look for local resources
	            
	                Drawable dw = LIResourceManager.getImage(getActivity(), item.getImage());
		 
	                if (dw != null)
	                	featuredHomeImage.setImageDrawable(dw);
	            }
	            
	            
	            // Video item
	            if (LIUtils.hasValue(item.getVideo())) {
	            	
	            	// The play button shows only for items with a video, and its click opens that
	            	// video. Without a video it is hidden with GONE, so it takes no space.
	            	featuredHomePlay.setVisibility(View.VISIBLE);
	            	featuredHomePlay.setOnClickListener(new OnClickListener() {
	            		  @Override
	            		  public void onClick(View view) {
	            			 openViewActivity("MediaFeedItem", item.getVideo(), item.getTitle(), null, 0);
	            		  }

	            		});
	            }
	            else {
	            	featuredHomePlay.setVisibility(View.GONE);
	            }
	            
	            if (LIUtils.hasValue(item.getTitle())) {
	            	// An empty title leaves the previous text in place.
	            	featuredHomeTitle.setText(item.getTitle());
	            }							
		}
		
	}
	
	private LIFeedItem findTickerItem(List<LIListItem> feeds) {

		LIFeedItem tickerItem = null;
		// There is no break, so the last item with category en_directo is returned, or null if
		// there is none. Each item must be an LIFeedItem for the casts to succeed.
		for (LIListItem aFeed : feeds) {

			if (LIUtils.hasValue(((LIFeedItem) aFeed).getCategory()) && ((LIFeedItem) aFeed).getCategory().trim().equals("en_directo")) {
				tickerItem = (LIFeedItem) aFeed;
			}
		}
		return tickerItem;
	}
	
	@Override
    protected void fillAdapter(final List<LIListItem> feeds) {

		if (feeds != null && !feeds.isEmpty()) {
			slideshowFeedItems = findSlideshowFeedItems(feeds);
			// Slideshow and ticker items are pulled out here and kept in fields, so the base
			// adapter lists only the remaining items.
			feeds.removeAll(slideshowFeedItems);

			tickerItem = findTickerItem(feeds);
			feeds.remove(tickerItem);

			super.fillAdapter(feeds);
		}
		else {
            // Null or empty feeds go to the error handler instead of the adapter.
            handleFeedDataError(null);
        }
        
    }

	private List<LIFeedItem> findSlideshowFeedItems(List<LIListItem> feeds) {
		List<LIFeedItem> slideshowFeedItems = new ArrayList<LIFeedItem>();
		for (LIListItem aFeed : feeds) {

			if (LIUtils.hasValue(((LIFeedItem) aFeed).getCategory()) && ((LIFeedItem) aFeed).getCategory().trim().equals("slideshow")) {
				slideshowFeedItems.add((LIFeedItem) aFeed);
			}
		}
		return slideshowFeedItems;
	}

	@Override
	protected void openViewActivity(String pViewName, String pSource, String pTitle,
			LIListItem[] pItems, int pIndex) {

		// pTitle is ignored, so every opened view gets the home title from getTitle.
		super.openViewActivity(pViewName, pSource, getTitle(), pItems, pIndex);

    }

	@Override
	public String getTitle()
	{
		return getString(R.string.en_portada);
	}
	
	@Override
	protected String getTabName() {
		return LIUtils.getI18NString(getActivity(), "Inicio");	
	}

	@Override
	protected String getTabName(boolean pIsDetail) {
		return "home";
	}

}
