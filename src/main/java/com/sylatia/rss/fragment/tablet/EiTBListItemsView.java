/*
 * Side list fragment that can start from items handed over through a shared cache entry keyed by
 * "view_" plus the view name, instead of fetching them. handleArguments reads and removes that
 * entry and selects the stored position. onCreateLoader then preloads the loader with a feed built
 * from those items. The title comes from the selected option of the parent player composed view.
 */
package com.sylatia.rss.fragment.tablet;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.sylatia.rss.R;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.loader.LIDataLoader;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EiTBListItemsView extends EiTBPlayerSideViewFragment {
	public static final String CLASSTAG = EiTBListItemsView.class.getSimpleName();
	
	protected List<LIListItem> itemList = new ArrayList<LIListItem>();
	protected int itemSelected;
	
	@Override
	protected void handleArguments() {
		if (getArguments() != null) {
			super.handleArguments();
			
			@SuppressWarnings("unchecked")
			Map<String, Object> bundleViewValues = (HashMap<String, Object>) LIResourceManager.getCache("view_" + getViewDefinition().getName());
			if(bundleViewValues != null) {
				// Unboxing assumes "position" is present; a missing key throws a
				// NullPointerException.
				itemSelected = (Integer) bundleViewValues.get("position");
				
				// Arrays.asList returns a fixed-size list backed by the array. A missing "items"
				// entry gives an empty list.
				itemList = Arrays.asList(bundleViewValues.get("items") != null ? (LIListItem[]) bundleViewValues.get("items") : new LIListItem[] {});
				
				LIResourceManager.removeCache("view_" + getViewDefinition().getName());
				
				Log.d(CLASSTAG, "items: " + "restoreItems: " + "view_" + getViewDefinition().getName() + "(" + itemSelected + ")");
				
				setCurrentIndex(itemSelected);
			}
		}
	}
	
	@Override
	protected void loadContent() {
		// When neither a refresh nor a pager load is in progress, initLoader reuses any existing
		// loader. Otherwise restartLoader discards it and loads again.
		if(!getRefresh().isRefreshing() && !getPager().isLoadingResults()) {
			Log.d(CLASSTAG, "initLoader");
			
			getLoaderManager().initLoader(0, null, this);
		} else {
			Log.d(CLASSTAG, "restartLoader");
			
			getLoaderManager().restartLoader(0, null, this);
		}
	}
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		LIDataLoader loader = (LIDataLoader) super.onCreateLoader(id, args);
		
		// With handed-over items, each one is cast to a feed item and set as the loader's data.
		// Otherwise the loader is returned as the parent created it.
		if(itemList != null && itemList.size() > 0) {
			LIFeed feed = new LIFeed();
			for(LIListItem item : itemList) {
				feed.addFeedItem((LIFeedItem) item);
			}
			
			loader.setData(feed);
			
			return loader;
		}

		return loader;
	}
	
	@Override
	public void onLoaderReset(Loader<Object> loader) {
		super.onLoaderReset(loader);
	}
	
	@Override
	protected void drawUIElements(Bundle savedInstanceState) {
		if(LIUtils.hasValue(getParentFragmentTag())) {
			LIFragment f = (LIFragment) getFragmentManager().findFragmentByTag(getParentFragmentTag());
			
			if(f != null && f instanceof EiTBPlayerComposedView) {
				setTitle(((EiTBPlayerComposedView) f).getOptionSegmented());
			}
		}
		
		super.drawUIElements(savedInstanceState);
	}
	
	@Override
	protected int getViewLayout() {
		return R.layout.eitb_list_items_view;
	}
}
