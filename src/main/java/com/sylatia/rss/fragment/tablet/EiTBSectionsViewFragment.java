package com.sylatia.rss.fragment.tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.EiTBRadioPlayerSegmentedFragment;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIVerticalTableViewActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * TV sections list: alphabetical ranges first, then categories from the config, each item tagged
 * with its group label.
 */
public class EiTBSectionsViewFragment extends LIVerticalTableViewActivity {

	protected Map<String, String> ranges;
	
	@Override
	protected int getViewLayout() {
		return R.layout.eitb_tv_sections_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Alphabetical ranges: display label -> range key
		ranges = new LinkedHashMap<String, String>();
		// The "all" entry maps to null.
		ranges.put(getString(R.string.programs_all), null);
		ranges.put(getString(R.string.programs_af), "AF");
		ranges.put(getString(R.string.programs_gm), "GM");
		ranges.put(getString(R.string.programs_nz), "NZ");
		ranges.put(getString(R.string.programs_19), "19");
	}

	/** Create and fill adapter to display items
	 * @see com.dormedor.aam.activity.LIVerticalTableViewActivity#loadContent()
	 */
	@Override
	protected void loadContent() {

		preLoadContent();

		EiTBApplication app = (EiTBApplication)getApplication();
		
		List<LIListItem> items = new ArrayList<LIListItem>();
		LIFeedItem item = null;
		
			// Only the display labels reach the items; range keys stay in the map.
			for (Map.Entry<String, String> entry : ranges.entrySet()) {
				item = new LIFeedItem();
				item.setCategory(getString(R.string.programs_az));
				item.setTitle(entry.getKey());
				
				items.add(item);
			}
		
		// Add items belonging to categories
		if (app.getEitbConfig() != null && app.getEitbConfig().getCategoriesTV() != null) {
			for (Map.Entry<String, String> category : app.getEitbConfig().getCategoriesTV().entrySet()) {
				item = new LIFeedItem();
				item.setCategory(getString(R.string.categories));
				item.setTitle(category.getKey());
				
				items.add(item);
			}
		}

        fillAdapter(items);
		
		postLoadContent();
	}

	/** When fragment is attached, we want to show the detail of the selected item.
	 * 
	 * @see com.dormedor.aam.activity.LIViewActivity#onFragmentTargetResume()
	 */
	@Override
	public void onFragmentTargetResume() {
		super.onFragmentTargetResume();
		
		// The current index is reloaded each time the target fragment resumes.
		loadDetail();
	}

	/** Because of we show header view too we need to take into account on click action
	 * @see com.dormedor.aam.activity.LIViewActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The position counts header views. With one header, position 3 is index 2.
		int headerViews = getListView().getHeaderViewsCount();
		int i = position-headerViews;
		setCurrentIndex(i);
		
		LIFragment fragmentDetail = getViewFragmentTarget();
		
		// Check if target is a segmented view or not
		if (fragmentDetail != null && fragmentDetail instanceof EiTBRadioPlayerSegmentedFragment) {
			EiTBRadioPlayerSegmentedFragment segmented = (EiTBRadioPlayerSegmentedFragment)fragmentDetail;
			loadDetail(segmented,i);
		} else {
			// super gets the index with headers removed, not the raw position.
			super.onListItemClick(l, v, i, id);
		}
	}

	/** Check if the view have an associated fragment in order to do the "load detail of the selected item".
	 * 
	 * @see com.dormedor.aam.activity.LIViewActivity#loadDetail()
	 */
	@Override
	protected void loadDetail() {
		LIFragment fragmentDetail = getViewFragmentTarget();
		
		// Check if target is a segmented view or not
		if (fragmentDetail != null && fragmentDetail instanceof EiTBRadioPlayerSegmentedFragment) {
			EiTBRadioPlayerSegmentedFragment segmented = (EiTBRadioPlayerSegmentedFragment)fragmentDetail;
			loadDetail(segmented,getCurrentIndex());
		} else {
			super.loadDetail();
		}
		
		
	}

	/** Do the "load detail" action manually and using the segmented item
	 * 
	 * @param segment
	 * @param currentIndex
	 */
	private void loadDetail(EiTBRadioPlayerSegmentedFragment segment, int currentIndex) {
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setItemChecked(getCurrentIndex() + getListView().getHeaderViewsCount(), true);
		
		// This cast relies on every adapter item being a LIFeedItem, as loadContent builds them.
		LIFeedItem item = (LIFeedItem)getAdapter().getItem(currentIndex);
		
		if (item.getCategory().equals(getString(R.string.programs_az))) {
			item.getTitle();
		} else {
			item.getTitle();
		}
		
		
	}
	
}
