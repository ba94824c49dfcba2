/*
 * Teleberri news screen for tablets with three infobar buttons used as one choice: latest
 * (selected by default), previous and weather. Each click selects one button, clears the other
 * two, calls refresh and logs analytics. loadContent reads that choice: weather uses the base feed
 * loading, and the other two fetch the configured news playlist. fillAdapter then shows previous
 * as a grid and the other two as a single-item panel with image, title, date, description and play
 * button. Subclasses change the playlist key, texts and analytics naming.
 */
package com.sylatia.rss.fragment.tablet.teleberri;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.services.provider.EiTBVideosProvider;
import com.sylatia.rss.services.provider.IEiTBVideosProvider;
import com.dormedor.aam.activity.LIFeedGalleryViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.view.LIImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class EiTBTeleberriTabletView extends LIFeedGalleryViewActivity {

	private RelativeLayout infoBarOptionsContainer, gridViewContainer;
	protected Button last, previous, weatherBtn;
	private ScrollView singleItemContainer;
	private LIImageView singleItemImage;
	private TextView singleItemTitle, singleItemPubdate, singleItemDesc;
	private ImageView singleItemPlay;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// With a non-null root, inflate attaches the layout to the title bar and returns that
		// root. So this field holds the title bar itself, and the button lookups search inside it.
		infoBarOptionsContainer = (RelativeLayout) getLayoutInflater(savedInstanceState).inflate(R.layout.eitb_infobar_options, (ViewGroup) v.findViewById(R.id.title_bar));
		
		last = (Button)infoBarOptionsContainer.findViewById(R.id.eitb_last_btn);
		// Latest is the default choice, so the first load shows the single newest item.
		last.setSelected(true);
		previous = (Button)infoBarOptionsContainer.findViewById(R.id.eitb_previous_btn);
		weatherBtn = (Button)infoBarOptionsContainer.findViewById(R.id.eitb_weather_btn);
		weatherBtn.setText(getWeatherText());
		
		gridViewContainer = (RelativeLayout) v.findViewById(R.id.li_grid_container_view);
		
		singleItemContainer = (ScrollView) v.findViewById(R.id.eitb_informativos_single_item);
		singleItemImage = (LIImageView) v.findViewById(R.id.informativos_image);
		singleItemPlay = (ImageView) v.findViewById(R.id.informativos_play);
		singleItemTitle = (TextView) v.findViewById(R.id.informativos_title);
		singleItemPubdate = (TextView) v.findViewById(R.id.informativos_pubdate);
		singleItemDesc = (TextView) v.findViewById(R.id.informativos_desc);
		// Stays hidden until fillAdapter shows a single item.
		singleItemContainer.setVisibility(View.GONE);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		last.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					v.setSelected(true);
					previous.setSelected(false);
					weatherBtn.setSelected(false);
					refresh();
					trackEvent();
				}
				
			});
		
		previous.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				v.setSelected(true);
				// Previous shows the grid on a black background right away, before its data
				// arrives.
				gridViewContainer.setBackgroundColor(Color.BLACK);
				gridViewContainer.setVisibility(View.VISIBLE);
				last.setSelected(false);
				weatherBtn.setSelected(false);
				refresh();
				trackEvent();
			}
		});
		
		weatherBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setSelected(true);
				last.setSelected(false);
				previous.setSelected(false);
				refresh();
				trackEvent();
			}
		});
		
		// A value stored in the application picks the starting tab: -1 means none, 0 opens latest
		// and any other value opens weather. It is reset to -1 before the click, so it applies
		// only once.
		int btnClicked = ((EiTBApplication)getApplication()).getBtnClicked();
		if(btnClicked > -1)
		{
			((EiTBApplication)getApplication()).setBtnClicked(-1);
			if(btnClicked == 0)
			{
				last.performClick();
			}
			else
			{
				weatherBtn.performClick();
			}
		}
		
	}
	
	@Override
	public void refresh() {
		// Every single-item view is hidden before reloading, so the last selection's content is
		// not left on screen while new data loads.
		singleItemContainer.setVisibility(View.GONE);
		singleItemImage.setVisibility(View.GONE);
		singleItemTitle.setVisibility(View.GONE);
		singleItemPubdate.setVisibility(View.GONE);
		singleItemDesc.setVisibility(View.GONE);
		singleItemPlay.setVisibility(View.GONE);
		
		super.refresh();
	}
	
	@Override
	protected void loadContent() 
	{
		// Latest and previous fetch the same playlist and differ only in how fillAdapter shows the
		// result.
		if(weatherBtn.isSelected())
		{
			super.loadContent();
		} 
		else 
		{
			EiTBVideosProvider provider = new EiTBVideosProvider(getActivity());
			provider.setPlaylistsID(getPlaylistID());
			provider.setShowLoadingDialog(false);
			provider.setVideosHandler(new IEiTBVideosProvider() {
				
				public void onPreData() {
					preLoadContent();
				}
				
				public void dataReady(List<LIListItem> data) 
				{
					if(getActivity() == null) return;
					
					if(data != null && !data.isEmpty())
					{
						// Previous drops the first item, which latest shows: 5 playlist items
						// leave 4 in the grid. A one-item list is kept whole.
						if(previous.isSelected() && data.size()>1)
						{
							data.remove(0);
						}
						fillAdapter(data);
					} else {
						// A null or empty result goes to the base error handling, and
						// postLoadContent runs in both cases.
						handleFeedDataError(null);
					}
					postLoadContent();
				}
			});
			provider.execute();
		}
	}
	
	@Override
	protected void fillAdapter(List<LIListItem> items)
	{
		if(previous.isSelected())
		{
			singleItemContainer.setVisibility(View.GONE);
			gridViewContainer.setVisibility(View.VISIBLE);
			super.fillAdapter(items);
		} else {
			gridViewContainer.setVisibility(View.GONE);
			singleItemContainer.setBackgroundColor(Color.BLACK);
			singleItemContainer.setVisibility(View.VISIBLE);
			
			if(items != null && !items.isEmpty())
			{
				// Only the first item is shown, and the cast expects the list to hold LIFeedItem
				// entries.
				final LIFeedItem feedItem = (LIFeedItem) items.get(0);
				try {
					singleItemImage.setVisibility(View.VISIBLE);
					singleItemImage.setDefaultImage(getResources().getDrawable(R.drawable.no_image));
					// A malformed image URL is only logged. The image view stays visible with the
					// no_image default set just before.
					singleItemImage.loadImageFromURL(new URL(feedItem.getImage()));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				
				singleItemTitle.setText(feedItem.getTitle());
				singleItemTitle.setVisibility(View.VISIBLE);
				
				if(LIUtils.hasValue(feedItem.getPubDate()))
				{
					singleItemPubdate.setText(LIUtils.stringFromDate(feedItem.getPubDate(), "dd/MM/yyyy HH:mm:ss"));
					singleItemPubdate.setVisibility(View.VISIBLE);
				}
				else
				{
					singleItemPubdate.setVisibility(View.GONE);
				}
				
				// A subtitle of three characters or fewer counts as absent, and the default text
				// is shown instead.
				if(LIUtils.hasValue(feedItem.getSubtitle()) && feedItem.getSubtitle().length()>3)
				{
					singleItemDesc.setText(feedItem.getSubtitle());
					singleItemDesc.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)singleItemDesc.getLayoutParams();
					// With no date shown, the description aligns to the title's top. Otherwise it
					// goes below the date. The other rule, from an earlier item, is dropped.
					if(singleItemPubdate.getVisibility() == View.GONE)
					{
						lp.removeRule(RelativeLayout.BELOW);
						lp.addRule(RelativeLayout.ALIGN_TOP, singleItemTitle.getId());	
					}
					else
					{
						lp.removeRule(RelativeLayout.ALIGN_TOP);
						lp.addRule(RelativeLayout.BELOW, singleItemPubdate.getId());
					}
					singleItemDesc.setLayoutParams(lp);
				}
				else
				{
					// The default text is set without changing layout rules, so the description
					// keeps the position rules it last had.
					singleItemDesc.setVisibility(View.VISIBLE);
					singleItemDesc.setText(getDefaultText());
				}
				
				singleItemPlay.setVisibility(View.VISIBLE);
				singleItemPlay.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						String source;
						// For weather the clip comes from getVideo; for news items it comes from
						// getSource.
						if(weatherBtn.isSelected())
						{
							source = feedItem.getVideo();
						}
						else
						{
							source = feedItem.getSource();
						}
						openViewActivity(getViewName(), source, feedItem.getTitle(), null, 0);
					}
				});
				
			}
		}
	}
	
	protected CharSequence getDefaultText()
	{
		return getString(R.string.teleberri_text);
	}
	
	protected String getWeatherText()
	{
		return getString(R.string.eltiempo);
	}
	
	protected String getPlaylistID()
	{
		return ((EiTBApplication)getApplication()).getEitbConfig().getIdInformativos().get("TB");
	}
	
	protected int getViewLayout()
	{
		return R.layout.eitb_teleberri_view;
	}
	
	/**
	 * Each selection sends two events. The first is named after the locale's language plus
	 * "_teleberri" and carries the button label. The second is a "ga" event with the config's "TB"
	 * analytics value. Weather uses a fixed label, not a string resource.
	 */
	protected void trackEvent()
	{
		String buttonSelected;
		if(last.isSelected()) 
		{
			buttonSelected = getString(R.string.last);
		} 
		else if(previous.isSelected()) 
		{
			buttonSelected = getString(R.string.anteriores);
		} 
		else 
		{
			buttonSelected = "Eguraldia";
		}
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage()+"_teleberri", 
    			buttonSelected);
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", null, ((EiTBApplication)getApplication()).getEitbConfig().getGaInformativos().get("TB"));
	}
}
