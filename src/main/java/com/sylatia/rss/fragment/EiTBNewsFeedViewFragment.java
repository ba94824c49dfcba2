/*
 * Shows a news feed whose source URL is a template filled with the current section and section
 * type. It also offers a subsection dropdown and a latest-videos button. onCreateView looks up the
 * "section" argument in the app config and fills the dropdown adapter plus a map from subsection
 * label to key, then wires the controls. Each control changes subsection or sectionType and calls
 * refresh, which reloads through getSource. subsection holds the shown label and equals
 * subsectionString when the whole section is meant.
 */
package com.sylatia.rss.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.adapter.EiTBDropdownAdapter;
import com.sylatia.rss.model.EiTBSection;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;

import java.util.HashMap;
import java.util.Map;

public class EiTBNewsFeedViewFragment extends LIFeedViewActivity {
	
	/**
	 * Config entry for the section argument; null when the config has no such section.
	 */
	private EiTBSection sectionItem;
	
	private String section;
	/**
	 * Stays null until onCreateView copies the config type. A value given earlier through
	 * setSectionType is kept, because onCreateView fills it only when null.
	 */
	private String sectionType = null;
	
	/**
	 * Label of the chosen subsection; equal to subsectionString when no subsection is picked.
	 */
	private String subsection;
	private String subsectionString;
	/**
	 * Maps a displayed subsection label back to the key substituted for {SECTION}.
	 */
	private Map<String,String> dropdownItems;
	
	private EiTBDropdownAdapter dropdownAdapter;
	private AutoCompleteTextView dropdownTrigger;
	
	private Button subsectionBtn;
	private String itemSectionType;
	private Button lastVideos;
	
	@Override
	protected void handleArguments() {
		// Without arguments, section stays null and getSource never replaces {SECTION}.
		if (getArguments()!=null) {
			super.handleArguments();
			
			section = getArguments().getString("section");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		subsectionString = getString(R.string.sections);
		subsection = subsectionString;
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		subsectionBtn = (Button) v.findViewById(R.id.eitb_section_btn);
		lastVideos = (Button) v.findViewById(R.id.eitb_videos_btn);
		
		dropdownAdapter = new EiTBDropdownAdapter(getActivity());
		// The first entry has a null key and the home label; choosing it returns to the whole
		// section.
		dropdownAdapter.add(null, getString(R.string.home_section));
		dropdownItems = new HashMap<String,String>();
		Map<String, EiTBSection> sectionsMap = ((EiTBApplication) getApplication()).getEitbConfig().getSections();
		if (sectionsMap!=null) {
			sectionItem = sectionsMap.get(section);
			if (sectionItem!=null) {
				itemSectionType = sectionItem.getType();
				if (sectionType==null) {
					sectionType = itemSectionType;
				}
				if (subsectionBtn!=null&&lastVideos!=null) {
					// Video sections hide both buttons, since they offer neither subsections nor a
					// separate videos mode.
					if (itemSectionType.equals("videos")) {
						subsectionBtn.setVisibility(View.GONE);
						lastVideos.setVisibility(View.GONE);
					}
					else {
						subsectionBtn.setVisibility(View.VISIBLE);
						lastVideos.setVisibility(View.VISIBLE);
					}
				}
				if (sectionItem.getSubsections()!=null) {
					for (Map.Entry<String, String> subsection : sectionItem.getSubsections().entrySet()) {
						// Example: an entry with key "k1" and value "Label1" puts "Label1"→"k1" in
						// the map and adds ("k1", "Label1") to the adapter.
						dropdownItems.put(subsection.getValue(), subsection.getKey());
						dropdownAdapter.add(subsection.getKey(), subsection.getValue());
					}
				}
			}
			else if (subsectionBtn!=null) {
				subsectionBtn.setVisibility(View.GONE);
			}
		}
		
		// The dropdown and all listeners are wired only when both buttons are in the layout.
		if (subsectionBtn!=null&&lastVideos!=null) {		
			dropdownTrigger = (AutoCompleteTextView) v.findViewById(R.id.eitb_section_dropdown);
			dropdownTrigger.setAdapter(dropdownAdapter);
			dropdownTrigger.setText(getString(R.string.home_section));
			
			subsectionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dropdownTrigger.showDropDown();
				}
			});
			
			dropdownTrigger.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
					// Reads the label from the row's second child, so this depends on the
					// adapter's row layout.
					subsection = ((TextView)((RelativeLayout) view).getChildAt(1)).getText().toString();
					
					dropdownTrigger.setText(subsection);
					// The home label maps back to the sentinel, so getSource uses the section
					// itself.
					if (subsection.equals(getString(R.string.home_section))) {
						subsection = subsectionString;
					}
					subsectionBtn.setText(subsection);
					subsectionBtn.setSelected(true);
					lastVideos.setSelected(false);
					// Picking a subsection restores the config type, undoing the "videos" override
					// set by lastVideos.
					sectionType = itemSectionType;
					
					refresh();
					
					trackEvent();
				}
			});
			
			lastVideos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					subsection = subsectionString;
					subsectionBtn.setText(subsection);
					subsectionBtn.setSelected(false);
					dropdownTrigger.setText(subsection);
					// Forces the "videos" type and the whole section, so {SECTION_TYPE} gets
					// capitalized "videos" on refresh.
					sectionType = "videos";
					
					refresh();
					
					trackEvent();
				}
			});
		}
		
		return v;
	}
	
	@Override
	public void onResume() {
		if (subsectionBtn!=null && lastVideos!=null) {
			// Highlights the subsection button for news types or video sections, and otherwise the
			// latest-videos button.
			if ("news".equals(sectionType) || "videos".equals(itemSectionType)) {
				subsectionBtn.setText(subsection);
				subsectionBtn.setSelected(true);
				lastVideos.setSelected(false);
			}
			else {
				subsectionBtn.setSelected(false);
				lastVideos.setSelected(true);
			}
		}
		
		super.onResume();
	}
	
	@Override
	public void onPause () {
		if (dropdownTrigger!=null) {
			dropdownTrigger.dismissDropDown();
		}
		
		super.onPause();
	}
	
	@Override
	public String getSource () {
		String source = super.getSource();
		if (LIUtils.hasValue(source) && LIUtils.hasValue(sectionType)) {
			// Example: a template with "{SECTION_TYPE}/{SECTION}", type "news" and section "sport"
			// gives the capitalized "news" followed by "sport". A chosen subsection substitutes
			// its key from dropdownItems instead.
			source = source.replaceAll("\\{SECTION_TYPE\\}", LIUtils.capitalize(sectionType));
		}
		if (LIUtils.hasValue(source) && LIUtils.hasValue(section)) {
			if (subsection.equals(subsectionString)) {
				source = source.replaceAll("\\{SECTION\\}", section);
			}
			else {
				source = source.replaceAll("\\{SECTION\\}", dropdownItems.get(subsection));
			}
		}
		
		return source;
	}
	
	@Override
	protected void openViewActivity (String viewName, String source, String title, LIListItem[] itemArray, int position) {
		Intent intent = getActivityContainer().getIntent(viewName, source, title, itemArray, position, null);
		// The section name goes into the "news_tag" extra when the section is known.
		if (intent!=null && sectionItem!=null && LIUtils.hasValue(sectionItem.getName())) {
			intent.putExtra("news_tag", sectionItem.getName());
		}
		
		openViewActivity(intent);
	}
	
	@Override
	protected int getViewLayout () {
		return R.layout.eitb_news_feedview;
	}
	
	public void setSectionType (String sectionType) {
		this.sectionType = sectionType;
	}
	
	@Override
	protected void trackEvent () {
		// A section missing from the config is tracked under the view's title.
		String sectionTrack = sectionItem != null ? sectionItem.getName() : getTitle();
		// The action suffix is the subsection while the subsection button is highlighted, and
		// otherwise the latest-videos button text.
		String s = subsectionBtn.isSelected()?subsection:lastVideos.getText().toString();
		
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication) getApplication()).getLocale().getLanguage()+"_"+LIUtils.getI18NString(getActivity(), "Noticias"), sectionTrack+"-"+s);
		
		String label = ((EiTBApplication) getApplication()).getLocale().getLanguage() + "/" + LIUtils.getI18NString(getActivity(), "Noticias");
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", label.toLowerCase(), null);
	}
}
