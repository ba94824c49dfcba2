/*
 * Home feed that splits each load into three parts: items with category "slideshow" go to a header
 * gallery that auto-advances, the last "en_directo" item becomes a ticker, and the rest fill the
 * inherited list. The Handler and autoRefresh runnable made in onActivityCreated drive the
 * slideshow, and touches, selections, onResume and onPause stop or restart that timer. When the
 * gallery reaches either end it appends one more copy of the slides and jumps back inside, so
 * scrolling can continue. List rows in the en_directo section, like the ticker, open MediaFeedItem
 * with their link.
 */
package com.sylatia.rss.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.adapter.EiTBHomeGalleryAdapter;
import com.dormedor.aam.adapter.LISection;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.view.LIGalleryView;

import java.util.ArrayList;
import java.util.List;

public class EiTBHomeViewFragment extends EiTBHomePlayerViewFragment {

	/**
	 * Created in onActivityCreated; startTimer and stopTimer schedule and cancel autoRefresh on
	 * it.
	 */
	private Handler handler;
	private RelativeLayout header;
	/**
	 * Slideshow items from the last successful fill, removed from the list items and kept here to
	 * rebuild the gallery.
	 */
	private List<LIFeedItem> slideshowFeedItems;
	private LIGalleryView gallery;
	private EiTBHomeGalleryAdapter galleryAdapter;
	/**
	 * Multiplies the fling distance in autoRefresh, so its sign sets the direction the gallery
	 * advances.
	 */
	private int slideOrientation = -1;
	/**
	 * Delay in milliseconds before autoRefresh advances the gallery.
	 */
	private static final int SLIDE_TIMER = 6000;
	/**
	 * Last en_directo item of the latest fill; clicking the ticker opens its link in
	 * MediaFeedItem.
	 */
	private LIFeedItem tickerItem;
	private TextView tickerView;
	private RelativeLayout tickerTitleContainer;
	private TextView tickerTitle;
	private Runnable autoRefresh;
	/**
	 * Slideshow count before any refill. refillAdapter makes the extra copy get appended at most
	 * once per fill.
	 */
	private int originalSize = 0;
	private boolean refillAdapter = false;

	
	@Override
	protected void customizeListView(ListView listView) {
		
		super.customizeListView(listView);
		// A transparent selector hides the pressed highlight on list rows.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	
	@Override
	public void onResume() {
		
		super.onResume();
		// The handler and runnable exist by now, because onActivityCreated runs before onResume.
		// The gallery is refilled if its adapter emptied, or onPause reset its counts, while items
		// remain.
		resetTimer();
		if(slideshowFeedItems != null && !slideshowFeedItems.isEmpty() && (galleryAdapter.isEmpty() || originalSize == 0)){
			fillGalleryAdapter();
		}
	}
	
	
	@Override
	public void onPause() {
		
		originalSize = 0;
		refillAdapter = false;
		// The timer is stopped so autoRefresh does not fling the gallery while paused.
		stopTimer();
	    super.onPause();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	       
		// The header is inflated without a parent; addHeaderListView attaches it to the list
		// later.
		header = (RelativeLayout) inflater.inflate(R.layout.eitb_home_gallery_view, null);
		gallery = (LIGalleryView) header.findViewById(R.id.eitb_home_gallery);
		
		RelativeLayout tickerContainer = (RelativeLayout) header.findViewById(R.id.ticker_container);
		
	       // The ticker container is optional in the layout; its clicks do nothing until a ticker
	       // item has been found.
	       if(tickerContainer != null){
	    	   tickerContainer.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
			        	if(tickerItem != null){
			        		openViewActivity("MediaFeedItem", tickerItem.getLinkURL() , null, null, 0);
			    			
			        	}
			        }
			   });
	       }		
	
	       tickerView = (TextView) header.findViewById(R.id.home_ticker);
	       
	       tickerTitleContainer = (RelativeLayout) header.findViewById(R.id.home_header_container);
	       tickerTitle = (TextView) header.findViewById(R.id.list_item_header_title); 
	       // The header caption is the config's home category label stored under "en_directo".
	       tickerTitle.setText(((EiTBApplication) getApplication()).getEitbConfig().getCategoriesHome().get("en_directo"));
	       
	      
	       return super.onCreateView(inflater, container, savedInstanceState);
	    }
	
	
	
	@Override
	protected void addHeaderListView(ListView listView) {
		
		listView.addHeaderView(header);
	}
	
		
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	        
			
		galleryAdapter = new EiTBHomeGalleryAdapter(this);
		galleryAdapter.setPagerHandler(this);
		
		gallery.setAdapter(galleryAdapter);
		// Gallery taps are accepted but do nothing.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
	        	
	        }

	    });
		
		gallery.setOnTouchListener(new View.OnTouchListener() {
			
			// Holding a finger down pauses auto-advance, and lifting it (or a cancelled touch)
			// restarts the timer. Returning false lets the gallery still handle the touch.
			public boolean onTouch(View v, MotionEvent event) {
					
					switch(event.getAction()){

					case MotionEvent.ACTION_DOWN:

						stopTimer();
			            break;
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_CANCEL:
			        	
			        	resetTimer();
			            break;
			        default:
			            break;
					}
				return false;
			}
		});
		
		
		gallery.setCallbackDuringFling(false);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	        public synchronized void onItemSelected(AdapterView<?> adapterView, View view, int index, long pos) {
	        	
	        	// Every selection, from a touch or from autoRefresh, restarts the countdown, and
	        	// landing on either end triggers a refill that jumps back inside.
	        	resetTimer();
	        	if(isReachedLastElement(index)){ 
	        		refillAdapterWhenReachedLastElement();
	        	} else if(isReachedFirstElement(index)){
	        		refillAdapterWhenReachedFirstElement();
	        	}
	        }


			public void onNothingSelected(AdapterView<?> parent) {
				
			}

	    });
		
		handler = new Handler();
		autoRefresh = new Runnable(){
			
		public void run() {
		    if(getActivity() != null &&  gallery != null){
			    // Velocity is screen height minus 40 converted as dp, times slideOrientation:
			    // heightPixels 800 at density 2 gives (800-40)*2 = 1520, so the fling is -1520.
			    // The runnable does not repost itself; the next tick comes from resetTimer when
			    // the fling changes the selection.
			    int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDisplayMetrics().heightPixels-40, getResources().getDisplayMetrics());
				gallery.onSuperFling(null, null,slideOrientation*width, 0);
		    }
			
	    }};
	        
	    super.onActivityCreated(savedInstanceState);
	}
	
	
	private boolean isReachedLastElement(int index) {
		// Compares against the adapter's current count, which doubles after a refill.
		return index == gallery.getAdapter().getCount() - 1;
	}
	
	
	private boolean isReachedFirstElement(int index){
		return index == 0;
	}
	
	
	/**
	 * After the extra copy is appended, jumping to originalSize lands on the first slide of the
	 * second copy: with 5 slides, index 0 jumps to index 5, leaving a full copy to scroll back
	 * through.
	 */
	private synchronized void refillAdapterWhenReachedFirstElement() {
		if ( !refillAdapter ) {
			for(LIFeedItem item : slideshowFeedItems){
				galleryAdapter.add(item);
			}
			refillAdapter = true;
		}
		gallery.setSelection(originalSize);
	}

	/**
	 * With 5 slides, reaching the last index jumps to index 4, the last slide of the first copy.
	 * Later refills are skipped until onPause or the next fill clears the flag.
	 */
	private synchronized void refillAdapterWhenReachedLastElement() {
		if ( !refillAdapter ) {
			for(LIFeedItem item : slideshowFeedItems){
				galleryAdapter.add(item);
			}
			refillAdapter = true;
		}
		gallery.setSelection(originalSize - 1);
	}

	
	@Override
	protected void fillAdapter(List<LIListItem> items) {
		
		
		// A null or empty load is reported as a feed error and leaves the gallery, ticker and list
		// as they were.
		if(items == null || items.isEmpty()){
			handleFeedDataError(null);
		}
		else{
			
			// Slides and the ticker are taken out of items before the list is filled, so they
			// appear only in the header.
			slideshowFeedItems = findSlideshowFeedItems(items);
			items.removeAll(slideshowFeedItems);
		
			tickerItem = findTickerItem(items);
			items.remove(tickerItem);
		 
			super.fillAdapter(items);
			fillGalleryAdapter();
			
			fillTicker();
		}
		
	}


	private void fillTicker() {
		
		// The ticker row shows only when a ticker item with a title exists; in every other case
		// all three views are hidden.
		if(tickerView != null && tickerItem != null){
			
			if(LIUtils.hasValue(tickerItem.getTitle())){
				tickerView.setText(tickerItem.getTitle());
				tickerTitleContainer.setVisibility(View.VISIBLE);
				tickerTitle.setVisibility(View.VISIBLE);
				tickerView.setVisibility(View.VISIBLE);
			}
			else{
				tickerTitleContainer.setVisibility(View.GONE);
				tickerTitle.setVisibility(View.GONE);
				tickerView.setVisibility(View.GONE);
			}
		}
		else{
			tickerTitleContainer.setVisibility(View.GONE);
			tickerTitle.setVisibility(View.GONE);
			tickerView.setVisibility(View.GONE);
		}
	}


	private void fillGalleryAdapter() {
		
		// With no slides the gallery keeps its old contents, and originalSize 0 marks it as
		// unfilled.
		if(slideshowFeedItems == null || slideshowFeedItems.isEmpty()){
			originalSize = 0;
			return;
		}
		
		originalSize = slideshowFeedItems.size();
        // The middle index is selected before the adapter is rebuilt; 5 slides select index 2.
        gallery.setSelection(slideshowFeedItems.size()/2);
			
        galleryAdapter.clear();
        // Clearing the flag lets the next end-reached refill append one extra copy again.
        refillAdapter = false;
			
        for(LIFeedItem item : slideshowFeedItems){
        	galleryAdapter.add(item);
        }
        
        galleryAdapter.notifyDataSetChanged();
	
	}
	
	
	private List<LIFeedItem> findSlideshowFeedItems(List<LIListItem> items) {
		
        List<LIFeedItem> slideshowFeedItems = new ArrayList<LIFeedItem>();
                        
        for(LIListItem item : items){
        	// The cast treats every list item as an LIFeedItem; the category is trimmed before the
        	// exact match.
        	if(LIUtils.hasValue(((LIFeedItem) item).getCategory()) && ((LIFeedItem) item).getCategory().trim().equals("slideshow")){
        		slideshowFeedItems.add((LIFeedItem) item);
        	}
        }
        
        return slideshowFeedItems;
    }
	
	
	private LIFeedItem findTickerItem(List<LIListItem> items) {
	    	
		LIFeedItem ticker = null;
	                                  	
	    // The loop does not stop at a match, so the last en_directo item wins.
	    for(LIListItem item : items){
	    	
	    	if(LIUtils.hasValue(((LIFeedItem) item).getCategory()) && ((LIFeedItem) item).getCategory().trim().equals("en_directo")){
	        	ticker = ((LIFeedItem) item);
	        }
	    }
	        
	    return ticker;
	} 
	
	  
	
	/**
	 * Removing before posting keeps at most one pending autoRefresh on the handler.
	 */
	private void resetTimer() {
		
		stopTimer();
	    startTimer();
	  }
	  
	  
	private void startTimer(){
		  
		handler.postDelayed(autoRefresh, SLIDE_TIMER);
	  }
	  
	  
	private void stopTimer(){
		  
		handler.removeCallbacks(autoRefresh);
	  }
	  
	  
	@Override
	public void initCurrentIndex() {
		
		// The saved index is applied to the list only when neither a pull refresh nor a paging
		// load is running, but it is stored back either way.
		int index = getCurrentIndex();
		
		if (!getRefresh().isRefreshing() && !getPager().isLoadingResults()) {
				getListView().setSelection(index);
		}
		setCurrentIndex(index);
	}
	
	
	private boolean isEnDirecto(int position){
		
		boolean enDirecto=false;
		// A row counts as en_directo when any section captioned "en_directo" finds that row's item
		// in its own adapter.
		for(LISection section : getAdapter().getLISections()){
			
			if(section.getAdapter().getPosition(getAdapter().getItem(position)) !=-1 &&
					section.getCaption().equals("en_directo")){
				
				enDirecto = true;
				break;
			}
		}
		return enDirecto;
	}
	
	
	@Override
	protected void openViewActivity(String viewName, int position) {
		
		// En directo rows open their link directly in MediaFeedItem instead of the view named by
		// viewName.
		if(isEnDirecto(position)){
			
			openViewActivity("MediaFeedItem", ((LIFeedItem) getAdapter().getItem(position)).getLinkURL() , null, null, 0);
		}
		else{
			super.openViewActivity(viewName, position);
		}
	}
	
	
	@Override
	protected void trackEvent() {
		
		// Unlike the other views, the label comes from the i18n string "Inicio" and the page is
		// not lowercased.
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage(), LIUtils.getI18NString(getActivity(),"Inicio"));
		String page = ((EiTBApplication)getApplication()).getLocale().getLanguage()+"/home";
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", page, null);
	}
}
