/*
 * Shows the radio program list for one station, built on EiTBFeedViewFragment. The arguments
 * supply the station id and an analytics code. getSource fills the station, category and range
 * placeholders of the feed URL; while featured items are shown, it instead returns the station's
 * featured feed and turns paging off until setPagingAfterFeatures runs. Tapping a program opens
 * either its seasons or its audio list, and the search box opens a search view for the station's
 * programs.
 */
package com.sylatia.rss.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

import java.util.Locale;
import java.util.Map;

public class EiTBRadioFeedViewFragment extends EiTBFeedViewFragment {
	/** Identificador de la emisora */
	private String stationID;
	
	/** Código de Google Analytics */
	private String urlGA; 
		
	/**
	 * Set in customizeView; search() does nothing beyond the parent's behaviour while this is
	 * null.
	 */
	private RelativeLayout searchboxContainer;
	
	@Override
	protected void customizeView(View v) {
		super.customizeView(v);
		
		searchboxContainer = (RelativeLayout)v.findViewById(R.id.searchbox_container);
	}
	
	protected void handleArguments() {
		
		// Without arguments, the parent's handleArguments is skipped as well.
		if (getArguments()!=null) {
			stationID = getArguments().getString("station_id");
			urlGA = getArguments().getString("url_ga");
			
			super.handleArguments();
		}
	}
	
	@Override
	public String getSource () {
		String stringURL = null;
		// The featured feed uses its own URL with the device language and the station id, "ei"
		// when there is none. Paging stays off until setPagingAfterFeatures() turns it back on.
		if (showFeatured) {
			stringURL = "http://www.radio.example/{LOCALE}/ws/mobile/GetDestacadosEmisora/{ID}".replaceAll("\\{LOCALE\\}",Locale.getDefault().getLanguage()).replaceAll("\\{ID\\}", LIUtils.hasValue(stationID) ? stationID : "ei");
			
			// Block load of the rest of the feed while the features are loading
			getPager().setPagingEnabled(false);
		}
		else {
			// The parent's URL gets {STATION_ID} ("ei" when there is none), {CATEGORY} and
			// {RANGE}. Choosing the "categories" or "programs_az" label empties the matching
			// placeholder, and any other choice inserts its mapped id; for example, a category
			// mapped to "7" gives "category/7". A placeholder whose selection has no value stays
			// in the URL.
			stringURL = super.getSource();
			if (LIUtils.hasValue(stringURL)) {
				if (LIUtils.hasValue(stationID)) {
					stringURL = stringURL.replaceAll("\\{STATION_ID\\}",stationID);
				}
				else {
					stringURL = stringURL.replaceAll("\\{STATION_ID\\}","ei");
				}

				if (LIUtils.hasValue(category)) {
					if (category.equals(getString(R.string.categories))) {					
						stringURL = stringURL.replaceAll("\\{CATEGORY\\}","");
					}
					else {
						stringURL = stringURL.replaceAll("\\{CATEGORY\\}","category/"+getCategories().get(category));
					}
				}
				if (LIUtils.hasValue(range)) {
					if (range.equals(getString(R.string.programs_az))) {											
						stringURL = stringURL.replaceAll("\\{RANGE\\}","");
					}
					else {
						stringURL = stringURL.replaceAll("\\{RANGE\\}","range/"+ranges.get(range));
					}	
				}
			}
	
		}
		
		return stringURL;
	}
	
	/**
	 * Turns back on the paging that getSource switched off for the featured feed.
	 */
	@Override
	protected void setPagingAfterFeatures () {
		// Allow setting paging
		getPager().setPagingEnabled(true);
	}
	
	@Override
	protected void openViewActivity (String viewName, int position) {
		// A null item opens nothing.
		LIListItem item = getAdapter().getItem(position);
		if (item != null) {
			String stringSource = "";
			if (LIUtils.hasValue(item.getSource())) stringSource = item.getSource();
			else if (getAdapter().getItem(position) instanceof LIFeedItem) stringSource = ((LIFeedItem)item).getLinkURL();
			String screenName = getAdapter().getItem(position).getTitle();
			LIListItem[] listArray = getAdapter().getListItemArray();
			int realPosition = getAdapter().getFixPosition(getAdapter().getItem(position), position);
			
			String  showSeasons = null;
			if (item instanceof LIFeedItem && ((LIFeedItem)item).getCustomItem() != null &&
					((LIFeedItem)item).getCustomItem().getChildWithName("show_seasons") != null &&
						LIUtils.hasValue(((LIFeedItem)item).getCustomItem().getChildWithName("show_seasons").getValue())) {
				showSeasons = ((LIFeedItem)item).getCustomItem().getChildWithName("show_seasons").getValue();
			}
			
			// Only a show_seasons value of exactly "1" opens the seasons view, with the source
			// appended to the seasons URL; any other value, or no value, opens the program's audio
			// list.
			if (showSeasons != null &&
					showSeasons.equals("1")) {
				openViewActivity("RadioSeasonsFeedView", "{DOMAIN}/{LOCALE}/ws/mobile/getSeasonsRadio/id_program/".concat(stringSource), screenName, listArray, realPosition);
			}
			else {
				openViewActivity(viewName, "{DOMAIN}/{LOCALE}/ws/mobile/getProgramAudios/id/{PROGRAM_ID}/".replaceAll("\\{PROGRAM_ID\\}", stringSource), screenName, listArray, realPosition);
			}
		}
    }
	
	/** 
	 * Returns null if the station has no categories, it is used to detect 
	 * if it is necessary to handle the categories navigation
	 */
	@Override
	protected Map<String, String> getCategories () {
		// Station "eg" reports no categories, so category navigation is skipped for it.
		return "eg".equals(stationID) ? null : ((EiTBApplication)getApplication()).getEitbConfig().getCategoriesRadio();
	}	
	
	public void search() {
		super.search();
		
		// The listeners are set again on each call. The close button only hides the box; the
		// search button ignores empty text, and otherwise runs the search, clears the field and
		// hides the box.
		if (searchboxContainer != null) {
			searchboxContainer.setBackgroundColor(Color.BLACK);
			searchboxContainer.setVisibility(View.VISIBLE);
			ImageButton closeBtn = (ImageButton)searchboxContainer.findViewById(R.id.li_searchbox_close);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					searchboxContainer.setVisibility(View.GONE);
				}
			});
			
			final EditText queryText = (EditText)searchboxContainer.findViewById(R.id.li_searchbox_text);
			ImageButton searchBtn = (ImageButton)searchboxContainer.findViewById(R.id.li_searchbox_search);
			searchBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (LIUtils.hasValue(queryText.getText().toString())) {
						doSearch(queryText.getText().toString());
						queryText.setText("");
						
						searchboxContainer.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	private void doSearch(String queryKey) {
		// "@" is replaced with the URL-encoded query (a space becomes %20), and the station id is
		// "ei" when there is none. {DOMAIN}, {LOCALE} and {PAGE} are left for the search view.
		String url = "{DOMAIN}/{LOCALE}/ws/mobile/getProgramsRadio/emisora/{STATION_ID}/key/@/page/{PAGE}";
		url = url.replaceAll("\\{STATION_ID\\}", LIUtils.hasValue(stationID) ? stationID : "ei");
		
		// Search view
		this.openViewActivity(getSearchViewName(), url.replace("@", Uri.encode(queryKey)), null, null, 0);
	}
	
	public String getStationID() {
		return stationID;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	public String getUrlGA() {
		return urlGA;
	}

	public void setUrlGA(String urlGA) {
		this.urlGA = urlGA;
	}
	
	@Override
	protected void trackEvent() {
		// The type is the category unless the category equals categoryString, in which case the
		// range is used; the action is the station id, a hyphen and the translation of
		// "A_la_carta-<type>". The second event passes urlGA with no label.
		String type = (!category.equals(categoryString)? category : range);
		LIAnalyticsManager.getInstance().
			trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage() + "_" + LIUtils.getI18NString(getActivity(), "Radio"), stationID + "-" + LIUtils.getI18NString(getActivity(), "A_la_carta-"+type));
		
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", null, urlGA);
	}

}
