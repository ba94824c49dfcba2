/*
 * Gallery view that reads the item list and selected position from the resource cache under
 * "view_" plus the view name. It shows the selected item's title and reports its link to
 * analytics. handleArguments must run first; otherwise itemList stays null and refresh and
 * trackEvent skip the item steps.
 */
package com.sylatia.rss.fragment;

import com.sylatia.rss.EiTBApplication;
import com.dormedor.aam.activity.LIFeedGalleryViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EiTBPhotosGalleryViewFragment extends LIFeedGalleryViewActivity {
    
    protected List<LIListItem> itemList;
    protected int itemSelected;

    @Override
    protected void handleArguments() {
        super.handleArguments();

        if (getArguments()!=null) {           
            // The cache entry holds the "position" and "items" values; without it, both fields
            // keep their defaults.
            Map<String,Object> bundleViewValues = (HashMap<String,Object>) LIResourceManager.getCache("view_"+getViewDefinition().getName());
            if(bundleViewValues!=null) {
                itemSelected = (Integer)bundleViewValues.get("position");
                // A missing "items" value becomes an empty list rather than null.
                itemList = Arrays.asList((bundleViewValues.get("items")!=null)? (LIListItem[])bundleViewValues.get("items"):new LIListItem[0]);
            }
        }        
    }
    
    @Override
    public void refresh () {
        // The title label changes only when the selected item has a link URL and the view has a
        // title label; the parent refresh runs afterwards either way.
        if(itemList!=null && itemSelected>=0){
        	LIFeedItem item = (LIFeedItem) itemList.get(itemSelected);
        	if (item != null && LIUtils.hasValue(item.getLinkURL())){
        		if(getTitleViewLabel()!=null)
        				getTitleViewLabel().setText(item.getTitle());
        	}        
        }
        
        super.refresh();       
    }
    
    @Override
    protected void trackEvent() {
    	
        // This event is always sent, labelled with the localized "Fotos" plus the view title; the
        // ga event below needs a selected item with a link.
        LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication) getApplication()).getLocale().getLanguage(), LIUtils.getI18NString(getActivity(), "Fotos")+"-"+getTitle());
        
        if (itemList != null && itemSelected >= 0) {
        	LIFeedItem item = (LIFeedItem) itemList.get(itemSelected);
        	if (item != null && LIUtils.hasValue(item.getLinkURL()))
        		LIAnalyticsManager.getInstance().trackEvent(this, "ga", null, item.getLinkURL());
        	
        }
    }
}
