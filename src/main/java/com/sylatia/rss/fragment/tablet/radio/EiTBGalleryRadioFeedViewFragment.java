/*
 * Shows a station's radio gallery by reusing the TV gallery fragment and putting the current
 * stationID into its feed URLs. It adds a favorites option: when chosen, the loader gets the
 * locally stored favorites feed instead of fetching a source, and the featured gallery and the
 * program and category buttons are hidden. Taps on grid items, slideshow items and featured views
 * each build a program audio feed URL, or a seasons URL when the item's custom XML marks
 * show_seasons as "1", and open it through openViewActivity. On resume the stationID is pushed to
 * the segmented parent's target fragment, and a search box runs a program search for the station.
 */
package com.sylatia.rss.fragment.tablet.radio;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.adapter.EiTBCategoryDropdownAdapter;
import com.sylatia.rss.adapter.EiTBDropdownAdapter;
import com.sylatia.rss.adapter.tablet.EiTBRadioGridAdapter;
import com.sylatia.rss.fragment.tablet.EiTBTabletSegmentedView;
import com.sylatia.rss.fragment.tablet.tv.EiTBGalleryTVFeedViewFragment;
import com.sylatia.rss.model.EiTBEmisora;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.model.config.LIXMLNode;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.loader.LIFeedLoader;
import com.dormedor.aam.services.manager.LIFavoriteManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EiTBGalleryRadioFeedViewFragment extends EiTBGalleryTVFeedViewFragment {

	public static final String CLASSTAG = EiTBGalleryRadioFeedViewFragment.class.getSimpleName();
	
	private int maxNumFavorites;
	private String favoritesName;
	/**
	 * Set in onCreateView; stays null when the layout has no such view, and then search() only
	 * does the parent's work.
	 */
	private RelativeLayout searchboxContainer;
	
	@Override
	protected int getBarOptionsLayout() {
		return R.layout.eitb_radiobar_options;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// Must come after super.onCreateView, which returns the view searched here.
		searchboxContainer = (RelativeLayout)v.findViewById(R.id.searchbox_container);
		
		return v;
	}
	
	@Override
	protected int getDescriptionColor() {
		return getResources().getColor(R.color.eitb_red);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Follows parent tag, segmented parent, its target tag and then the target fragment,
		// checking each link, so the sections fragment learns which station this gallery shows; if
		// any link is missing, the update is skipped.
		if(LIUtils.hasValue(getParentFragmentTag())) {
			LIFragment f = (LIFragment)getFragmentManager().findFragmentByTag(getParentFragmentTag());
			if(f != null && f instanceof EiTBTabletSegmentedView) {
				if(LIUtils.hasValue(((EiTBTabletSegmentedView)f).getViewFragmentTargetTag())) {
					LIFragment target = (LIFragment)getFragmentManager().findFragmentByTag(((EiTBTabletSegmentedView)f).getViewFragmentTargetTag());
					if(target != null && target instanceof EiTBRadioSectionsViewFragment)
						((EiTBRadioSectionsViewFragment)target).setStationID(stationID);
				}
			}
		}
	}
	
	@Override
	protected void fillOptions() {
		super.fillOptions();
		// The key is the localized label, which handleOptionKeySelected compares against
		// optionKeySelected; the value is a fixed identifier.
		options.put(getString(R.string.radio_op_misfavoritos), "misfavoritos"); //clave, valor
	}
	
	@Override
	protected void handleOptionKeySelected() {
		super.handleOptionKeySelected();
		
		// Choosing favorites turns off the featured gallery and hides the program and category
		// buttons; any other option only clears showFavorites and leaves the rest to the parent
		// call above.
		if(optionKeySelected.equals(getString(R.string.radio_op_misfavoritos))) {
			showFeatured = false;
			if(galleryContainer != null)
				galleryContainer.setVisibility(View.GONE);
			showFavorites = true;
			programsBtn.setVisibility(View.GONE);
			categoryBtn.setVisibility(View.GONE);
		} else {
			showFavorites = false;
		}
	}
	
	@Override
	protected void updateAdapter() {
		// Only the radio grid adapter has a subtitle switch; subtitles follow showFeatured, so the
		// favorites view, which sets showFeatured to false, shows none.
		if(getAdapter() instanceof EiTBRadioGridAdapter) {
			EiTBRadioGridAdapter a = (EiTBRadioGridAdapter)getAdapter();
			a.setShowSubtitle(showFeatured);
		}
	}
	
	@Override
	protected boolean clearAdapter() {
		return !isOnLoadFinished;
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {

		Log.d(CLASSTAG, "onCreateLoader " + getViewDefinition().getName() + " " + getSource());

		//hook
		preLoadContent();

		LIFeedLoader feedLoader = new LIFeedLoader(getActivity());
		// Normal mode fetches getSource() with HTTP auth and timeouts; favorites mode hands the
		// loader a ready feed, so no source, auth or timeout is set.
		if(!showFavorites) {
			feedLoader.setSource(getSource(), getSourceEncoding());
			feedLoader.setHttpAuth(getHttpAuthUser(), getHttpAuthPass());
			feedLoader.setHttpTimeout(getHttpTimeoutSocket(), getHttpTimeoutConnection());
		} else {
			LIFeed favoritesFeed = LIFavoriteManager.getFavoriteFeed(getActivity(), getFavoritesName());
			// A favorites feed can come back with null items; an empty list is set so later code
			// sees zero items rather than null.
			if(favoritesFeed.getFeedItems() == null) {
				favoritesFeed.setFeedItems(new ArrayList<LIFeedItem>());
			}
			feedLoader.setData(favoritesFeed);
		}

		return feedLoader;
	}
	
	@Override
	protected void fillAdapter(List<LIListItem> feedItems) {
		super.fillAdapter(feedItems);
	}
	
	@Override
	public String getSource() {
		String source = super.getSource();
		
		// Replaces every {STATION_ID} placeholder and uses "ei" when no station is set; e.g. a
		// source ending in emisora/{STATION_ID} with stationID "re" ends in emisora/re. An empty
		// or null source is returned unchanged.
		if(LIUtils.hasValue(source)) {
			if(LIUtils.hasValue(stationID)) {
				source = source.replaceAll("\\{STATION_ID\\}", stationID);
			} else {
				source = source.replaceAll("\\{STATION_ID\\}", "ei"); //default
			}
		}
		
		Log.d(CLASSTAG, "source: " + source);
		
		return source;
	}
	
	@Override
	protected String getURLFeatured() {
		// Fills {LOCALE} with the default locale's language and {ID} with stationID, so language
		// "es" and station "re" produce the featured URL for that pair.
		return "http://www.sylatia.com/{LOCALE}/ws/mobile/GetDestacadosEmisora/emisora/{ID}/device/tablet"
				.replaceAll("\\{LOCALE\\}", Locale.getDefault().getLanguage())
				.replaceAll("\\{ID\\}", stationID);
	}
	
	@Override
	protected Map<String, String> getCategories() {
		// Station "eg" gets no categories (null); every other station gets the same radio category
		// map from the app configuration.
		if(stationID.equals("eg")) return null;
			return ((EiTBApplication)getApplication()).getEitbConfig().getCategoriesRadio();
	}

	public String getFavoritesName() {
		// Nothing shown assigns favoritesName, so the loader reads the favorites feed stored under
		// FavDefaultFeedName unless the field is set elsewhere.
		return LIUtils.hasValue(this.favoritesName)?favoritesName:"FavDefaultFeedName";
	}
	
	@Override
	protected EiTBDropdownAdapter getDropdownAdapter() {
		return new EiTBCategoryDropdownAdapter(getActivity());
	}
	
	@Override
	public void search() {
		super.search();
		
		// Each call shows the box and sets both click listeners again, which replaces the earlier
		// ones rather than adding more.
		if(searchboxContainer != null) {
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
					// An empty query is ignored and the box stays open; a non-empty one starts the
					// search, clears the field and hides the box.
					if(LIUtils.hasValue(queryText.getText().toString())) {
						doSearch(queryText.getText().toString());
						queryText.setText("");
						searchboxContainer.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	private void doSearch(String query) {
		String source = "{DOMAIN}/{LOCALE}/ws/mobile/getProgramsRadio/emisora/{STATION_ID}/key/@/page/{PAGE}".replaceAll("\\{STATION_ID\\}", stationID).replaceAll("\\{PAGE\\}", "todos");
		openViewActivity(getSearchViewName(), source.replace("@", Uri.encode(query)), null, null, 0);
	}
	
	@Override
	protected void onGridItemClick(GridView parent, View v, int position, long id) {
		// The item's own view name and source take priority; otherwise the fragment's view name is
		// used, and for feed items the link URL.
		LIListItem item = getAdapter().getItem(position);
		if(item != null) {
			setCurrentIndex(position);
			
			String viewName = null;
			String source = null;
			if(LIUtils.hasValue(getAdapter().getItem(position).getViewName())) {
				viewName = getAdapter().getItem(position).getViewName();
			} else {
				viewName = getViewName();
			}
			
			if(LIUtils.hasValue(getAdapter().getItem(position).getSource())) {
				source = getAdapter().getItem(position).getSource();
			} else {
				if(getAdapter().getItem(position) instanceof LIFeedItem) {
					source = ((LIFeedItem)getAdapter().getItem(position)).getLinkURL();
				}
			}
			
			String title = getAdapter().getItem(position).getTitle();
			
			// The grid item must be an LIFeedItem here, because its custom XML node decides which
			// view opens.
			LIFeedItem linkItem = (LIFeedItem)item;
			LIXMLNode n = linkItem.getCustomItem();
			
			// The seasons view opens only when the custom XML has a show_seasons child whose value
			// is exactly "1"; stationID goes along as an attribute so the seasons view can add it
			// to its own URLs.
			if(n != null && n.getChildWithName("show_seasons") != null &&
					LIUtils.hasValue(n.getChildWithName("show_seasons").getValue()) &&
					n.getChildWithName("show_seasons").getValue().equals("1")) {
				
				Map<String, String> atts = new HashMap<String, String>();
				atts.put("stationID", stationID);
				
				openViewActivity("RadioSeasonsGalleryView", "{DOMAIN}/{LOCALE}/ws/mobile/getSeasonsRadio/id_program/".concat(source), title, getAdapter().getItemArray(), position, atts);
			} else {
				//cargo la lista de podcasts del programa
				String podcastSource = "{DOMAIN}/{LOCALE}/ws/mobile/getProgramAudios/id/{PROGRAM_ID}/".replaceAll("\\{PROGRAM_ID\\}", source);
				// Only stations "re" and "ei" get an emisora suffix; e.g. source "123" with
				// station "re" ends in getProgramAudios/id/123/emisora/re.
				if(stationID.equals("re") || stationID.equals("ei"))
					podcastSource = podcastSource.concat("emisora/" + stationID);
				openViewActivity(viewName, podcastSource, title, getAdapter().getItemArray(), position);
			}
			
		}
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnFeaturedSlideshowClickListener() {
		// Same podcast URL rule as grid taps, but with no seasons branch and no item array passed.
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				LIFeedItem item = galleryAdapter.getItem(position);
				if(item != null) {
					String viewName = null;
					String source = null;
					if(LIUtils.hasValue(item.getViewName())) {
						viewName = item.getViewName();
					} else {
						viewName = getViewName();
					}
					if(LIUtils.hasValue(item.getSource())) {
						source = item.getSource();
					} else {
						source = item.getLinkURL();
					}
					String title = item.getTitle();
					//cargo la lista de podcasts del programa
					String podcastSource = "{DOMAIN}/{LOCALE}/ws/mobile/getProgramAudios/id/{PROGRAM_ID}/".replaceAll("\\{PROGRAM_ID\\}", source);
					if(stationID.equals("re") || stationID.equals("ei"))
						podcastSource = podcastSource.concat("emisora/" + stationID);
					openViewActivity(viewName, podcastSource, title, null, position);
				}
			}
		};
	}
	
	@Override
	protected View.OnClickListener getFeaturedClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Featured views carry their feed item as the view tag; a view without one does
				// nothing when tapped.
				Object o = v.getTag();
				if(o != null && o instanceof LIFeedItem) {
					LIFeedItem featured = (LIFeedItem)o;
					if(featured != null) {
						String viewName = null;
						String source = null;
						if(LIUtils.hasValue(featured.getViewName())) {
							viewName = featured.getViewName();
						} else {
							viewName = getViewName();
						}
						if(LIUtils.hasValue(featured.getSource())) {
							source = featured.getSource();
						} else {
							source = featured.getLinkURL();
						}
						String title = featured.getTitle();
						
						LIXMLNode n = featured.getCustomItem();
						
						if(n != null && n.getChildWithName("show_seasons") != null &&
								LIUtils.hasValue(n.getChildWithName("show_seasons").getValue()) &&
								n.getChildWithName("show_seasons").getValue().equals("1")) {
							// Unlike grid taps, this opens at index 0 with no item list and no
							// stationID attribute.
							openViewActivity("RadioSeasonsGalleryView", "{DOMAIN}/{LOCALE}/ws/mobile/getSeasonsRadio/id_program/".concat(source), title, null, 0);
						} else {
							//cargo la lista de podcasts del programa
							String podcastSource = "{DOMAIN}/{LOCALE}/ws/mobile/getProgramAudios/id/{PROGRAM_ID}/".replaceAll("\\{PROGRAM_ID\\}", source);
							if(stationID.equals("re") || stationID.equals("ei"))
								podcastSource = podcastSource.concat("emisora/" + stationID);
							openViewActivity(viewName, podcastSource, title, null, 0);
						}
					}
				}
			}
		};
	}
	
	@Override
	protected void drawFeaturedPlay(LIFeedItem featured) {
		// Radio featured items never show the play control.
		playFeatured.setVisibility(View.GONE);
	}

	@Override
	protected String getTabName() {
		return LIUtils.getI18NString(getActivity(), "Radio");
	}
	
	@Override
	protected String getWhere() {
		// Result is "_" plus the title of the station matching stationID, then the parent's value;
		// e.g. title T and parent value P give "_TP", and with no match or no station it is "_P".
		String where = "_";
		
		String option = super.getWhere();
		
		if(LIUtils.hasValue(stationID)) {
			// Stops at the first station whose id matches.
			for(EiTBEmisora emisora : ((EiTBApplication)getApplication()).getEitbConfig().getStations()) {
				if(emisora.getId().equals(stationID)) {
					where += emisora.getTitle();
					break;
				}
			}
		}
		
		return where.concat(option);
	}
}
