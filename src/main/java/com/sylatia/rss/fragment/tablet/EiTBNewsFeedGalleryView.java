/*
 * News gallery that builds its option list from the application's section config: a default latest
 * entry for the section type, then the subsections unless the type is videos. getSource fills the
 * section type and selected section into the parent's source template, or uses a fixed home
 * address for the "last_news" key. Opening an item sends videos to their own view, puts the
 * featured item back in front and passes a photo gallery address built from the item source.
 */
package com.sylatia.rss.fragment.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.model.EiTBSection;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.util.Locale;
import java.util.Map;

public class EiTBNewsFeedGalleryView extends EiTBFeedGalleryView {
	public static final String CLASSTAG = EiTBNewsFeedGalleryView.class.getSimpleName();
	
	private String section;
	
	protected EiTBSection sectionItem;
	private String optionSelected;
	protected String sectionType = null;
	
	
	@Override
	protected void handleArguments() {
		if (getArguments() != null) {
			super.handleArguments();
			
			section        = getArguments().getString("section");
			optionSelected = getArguments().getString("optionSegmented");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cleared after super.onCreate, so fillDefaultSection picks the default option for a news
		// section.
		optionKeySelected = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		Map<String, EiTBSection> sectionsMap = ((EiTBApplication)getApplication()).getEitbConfig().getSections();
		
		if(sectionsMap != null){
			sectionItem = sectionsMap.get(section);
			if(sectionItem != null){
				sectionType = sectionItem.getType();
				// Options are filled only when the section exists in the config. Otherwise options
				// stay empty and getSource looks up a null key.
				fillOptions();
			}
		}
				
		return v;
	}
		
	protected void fillDefaultSection() {
		if(sectionType != null) {
			// For news the default is set only when none is selected, while videos and other types
			// always reset it. Each default label maps to the section key.
			if(sectionType.equals("news")) {		
				if(optionKeySelected == null) {
					optionKeySelected = getString(R.string.last_news);
				}
				
				options.put(getString(R.string.last_news), getSection());
			} else if(sectionType.equals("videos")) {
				optionKeySelected = getString(R.string.last_videos);
				
				options.put(getString(R.string.last_videos), getSection());
			} else {
				optionKeySelected = getString(R.string.last_photos);
				
				options.put(getString(R.string.last_photos), getSection());
			}
		} 
	}
	
	protected void fillOptions() {		
		fillDefaultSection();
		
		if(sectionItem != null && sectionItem.getSubsections() != null) {

			for(Map.Entry<String, String> subsectionItem : sectionItem.getSubsections().entrySet()) {
				// Video sections keep only the default option. Each subsection's map value becomes
				// the label and its key becomes the option value.
				if(sectionType != null && !sectionType.equals("videos")) {				
					options.put(subsectionItem.getValue(), subsectionItem.getKey());
				}
			}
		}
	}
	
	@Override
	public String getSource() {
		String source = null;
		
		String sectionSelected = options.get(optionKeySelected);
		
		// Only the key "last_news" uses the fixed home address with the device language. Every
		// other key goes through the parent's template.
		if(sectionSelected != null && sectionSelected.equals("last_news")) {
			source = "http://www.broadcaster.example/{LOCALE}/ws/mobile/getHome/".replaceAll("\\{LOCALE\\}", Locale.getDefault().getLanguage());
		} else {
			source = super.getSource();
			
			if(LIUtils.hasValue(source) && LIUtils.hasValue(sectionType)) {
				// Example: template ".../{SECTION_TYPE}/{SECTION}/" with type "news" and key
				// "sports" gives ".../News/sports/". A placeholder stays when its value is empty.
				// replaceAll treats $ and \ in the replacement specially.
				source = source.replaceAll("\\{SECTION_TYPE\\}", LIUtils.capitalize(sectionType));
			}
			
			if(LIUtils.hasValue(source) && LIUtils.hasValue(sectionSelected)){
				source = source.replaceAll("\\{SECTION\\}", sectionSelected);
			}
		}
		
		Log.d(CLASSTAG, "source: " + source);
		
		return source;
	}
	
	protected String getSection() {
		return section;
	}
	
	@Override
	protected void openViewActivity(String viewName, String source, String title, LIListItem[] itemArray, int position) {
		if(LIUtils.hasValue(sectionType) && sectionType.equals("videos")) {
			viewName = getVideosViewName();
		}
		
		LIListItem [] items = null;
		// Without a featured container or an item array, items stays null.
		if(featuredContainer != null && itemArray != null) {
			Object o = featuredContainer.getTag();
			
			// The featured item is put back in front only when it is not already first, which it
			// is after a featured click. The position shifts to keep pointing at the same item, so
			// 2 becomes 3.
			if(o != null && o instanceof LIFeedItem && !o.equals(itemArray[0])) {
				LIFeedItem featured = (LIFeedItem) o;
				items = new LIListItem[itemArray.length + 1];
				items[0] = featured;
				
				position = position + 1;
				
				for(int i = 0; i < itemArray.length; i++) {
					items[i + 1] = itemArray[i];
				}
			} else {
				items = itemArray;
			}
		}
		
		// source fills {PHOTOS_ID} (an item without one leaves it empty). {DOMAIN} and {LOCALE}
		// are left as placeholders here.
		super.openViewActivity(viewName, 
				"{DOMAIN}/{LOCALE}/ws/mobile/get_fotos_galeria/id/{PHOTOS_ID}/".replaceAll("\\{PHOTOS_ID\\}", source != null ? source : ""), optionSelected, items, position);
	}
	
	protected String getVideosViewName() {
		return "VideosDetailComposedView";
	}	
	
	@Override
	protected String getTabName() {
		return LIUtils.getI18NString(getActivity(), "Noticias");
	}
	
	@Override
	protected String getWhere() {
		// An unset value appears as "null", for example "_null_null" when neither is set.
		return "_" + optionSelected + "_" + optionKeySelected;
	}
}
