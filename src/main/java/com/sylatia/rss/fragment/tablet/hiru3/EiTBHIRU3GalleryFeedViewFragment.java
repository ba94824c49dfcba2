/*
 * TV gallery for the Hiru3 channel that adds an "Eskulanak" entry to the parent's dropdown. While
 * that entry is selected, grid taps, the loader, the source and the visible controls take their
 * own path. The feed comes from the configured Eskulanak source, and a tap opens the item's video
 * in the configured Eskulanak view. Every other option falls through to the parent.
 */
package com.sylatia.rss.fragment.tablet.hiru3;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.GridView;

import com.sylatia.rss.R;
import com.sylatia.rss.adapter.EiTBDropdownAdapter;
import com.sylatia.rss.adapter.EiTBHiru3DropdownAdapter;
import com.sylatia.rss.fragment.tablet.tv.EiTBGalleryTVFeedViewFragment;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.loader.LIFeedLoader;
import com.dormedor.aam.util.LIUtils;

import java.util.Locale;

public class EiTBHIRU3GalleryFeedViewFragment  extends EiTBGalleryTVFeedViewFragment {
	
	public final static String CLASSTAG = EiTBHIRU3GalleryFeedViewFragment.class.getSimpleName();

	private String sourceEskulanak;
	private String viewEskulanakName;
    
	@Override
	protected int getBarOptionsLayout() {
		return R.layout.eitb_hirubar_options;
	}
	
	@Override
	protected void fillOptions(){
		super.fillOptions();
		// Key and label are both "Eskulanak", which the other overrides compare optionKeySelected
		// against.
		options.put("Eskulanak", "Eskulanak");	
	}
	
	@Override
	protected String getURLFeatured() {
		// Fills {LOCALE} with the device language and {ID} with "hiru", e.g. a Basque device gets
		// the "eu" segment.
		return "http://www.media.example/{LOCALE}/ws/mobile/GetDestacadosEmisora/emisora/{ID}/device/tablet"
				.replaceAll("\\{LOCALE\\}", Locale.getDefault().getLanguage()).replaceAll("\\{ID\\}", "hiru");
	}
	
	@Override
	protected EiTBDropdownAdapter getDropdownAdapter(){
		return  new EiTBHiru3DropdownAdapter(getActivity());
	}
	
	
	@Override
	protected void onGridItemClick(GridView parent, View v, int position, long id) {
		if (optionKeySelected.equals("Eskulanak")){
			// The item's video is handed to the Eskulanak view as its source, with a null title.
			String video=((LIFeedItem)getAdapter().getItem(position)).getVideo();
			openViewActivity(getViewEskulanakName(), video, null, null, 0);
		}else {
			super.onGridItemClick(parent, v, position, id);
		}
	}
	
	@Override
	protected void handleOptionKeySelected(){
		super.handleOptionKeySelected();
		if (optionKeySelected.equals("Eskulanak")){
			// Runs after the parent's handling, so hiding featured, programs and category wins;
			// categoryBtn is null-checked since it may be absent.
			showFeatured=false;
			programsBtn.setVisibility(View.GONE);
			if (categoryBtn!=null){
				categoryBtn.setVisibility(View.GONE);
			}
		}
	}
	
	
	
	public String getSource(){
		// {DOMAIN} is replaced only when both the domain and the source have a value. Otherwise
		// the source is returned unchanged, possibly null.
		String source;
		if (LIUtils.hasValue(optionKeySelected) && optionKeySelected.equals("Eskulanak")){
			source=getSourceEskulanak();
			if (LIUtils.hasValue(getSourceDomain()) && LIUtils.hasValue(source)){
				source=source.replaceAll("\\{DOMAIN\\}", getSourceDomain());
			}
		}else {
			source=super.getSource();
		}
		return source;
	}
	
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		Loader<Object> loader;
		if (optionKeySelected.equals("Eskulanak")){
			// Eskulanak uses a plain feed loader over the substituted source, with the same
			// encoding, HTTP auth and timeouts; preLoadContent runs first.
			preLoadContent();
			LIFeedLoader feedLoader=new LIFeedLoader(getActivity());
			loader=feedLoader;
			feedLoader.setSource(getSource(),getSourceEncoding());
			feedLoader.setHttpAuth(getHttpAuthUser(), getHttpAuthPass());
			feedLoader.setHttpTimeout(getHttpTimeoutSocket(), getHttpTimeoutConnection());
		}else{
			loader=super.onCreateLoader(id, args);
		}
		return loader;
	}
	
	@Override
	protected void drawFeaturedPlay(LIFeedItem featured) {
		// The play overlay always takes this drawable and becomes visible, whatever the featured
		// item.
		playFeatured.setImageResource(R.drawable.bt_play_thumbnail_taronja);
		playFeatured.setVisibility(View.VISIBLE);
	}

	/**
	 * Neither Eskulanak value has a default; until set, getSource returns null for this option and
	 * grid taps pass a null view name.
	 */
	public String getSourceEskulanak() {
		return sourceEskulanak;
	}

	public void setSourceEskulanak(String sourceEskulanak) {
		this.sourceEskulanak = sourceEskulanak;
	}

	public String getViewEskulanakName() {
		return viewEskulanakName;
	}

	public void setViewEskulanakName(String viewEskulanakName) {
		this.viewEskulanakName = viewEskulanakName;
	}

	@Override
	protected String getTabName() {
		return "Hiru3";
	}
	
	@Override
	protected String getSeasonsViewName() {
		return "Hiru3SeasonsGalleryView";
	}
}
