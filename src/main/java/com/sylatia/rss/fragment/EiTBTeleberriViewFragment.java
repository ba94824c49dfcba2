/*
 * Shows a news video screen with three tabs (last, previous, weather) whose state lives only in
 * the buttons' selected flags, which loadContent, fillAdapter and trackEvent read to decide what
 * to fetch, show and report. onCreateView has to run before onActivityCreated and refresh, because
 * it finds the buttons and the single-item views those methods use. A tab click selects its
 * button, clears the other two, calls refresh and logs an event. For last and previous,
 * loadContent fetches playlist videos through EiTBVideosProvider, whose callback feeds
 * fillAdapter; weather uses the inherited feed load. fillAdapter shows a list only for previous,
 * and otherwise shows the first item alone in the single-item layout.
 */
package com.sylatia.rss.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.services.provider.EiTBVideosProvider;
import com.sylatia.rss.services.provider.IEiTBVideosProvider;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.view.LIImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class EiTBTeleberriViewFragment extends LIFeedViewActivity {
	
	protected Button last;
	protected Button previous;
	protected Button weatherBtn;
	
	private RelativeLayout singleItemContainer;
	private LIImageView singleItemImage;
	private ImageView singleItemPlay;
	private TextView singleItemTitle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// Set the selector properly in button
		last = (Button) v.findViewById(R.id.eitb_last_btn);
		// Last starts selected, so the first load is treated as the last tab: a playlist fetch
		// shown as a single item.
		last.setSelected(true);
		previous = (Button) v.findViewById(R.id.eitb_previous_btn);
		weatherBtn = (Button) v.findViewById(R.id.eitb_weather_btn);
		
		weatherBtn.setText(getWeatherText());
		
		singleItemContainer = (RelativeLayout) v.findViewById(R.id.eitb_informativos_single_item);
		singleItemImage = (LIImageView) v.findViewById(R.id.informativos_image);
		singleItemPlay = (ImageView) v.findViewById(R.id.informativos_play);
		singleItemTitle = (TextView) v.findViewById(R.id.informativos_title);
		
		// Stays hidden until fillAdapter chooses between the list and the single item.
		singleItemContainer.setVisibility(View.GONE);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set the button listeners
		last.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exactly one button must stay selected, because loading, display and tracking all
				// branch on these flags; refresh then reloads for the new tab.
				v.setSelected(true);
				previous.setSelected(false);
				weatherBtn.setSelected(false);
				refresh();
				trackEvent();
			}
		});

		previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				last.setSelected(false);
				weatherBtn.setSelected(false);
				refresh();
				trackEvent();
			}
		});

		weatherBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	v.setSelected(true);
				last.setSelected(false);
				previous.setSelected(false);
				refresh();
				trackEvent();
            }
        });

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dormedor.aam.activity.LIFeedViewActivity#refresh()
	 */
	@Override
	public void refresh() {
		// Hides the single item and its parts before reloading, so content from the previous tab
		// does not linger; fillAdapter shows them again.
		singleItemContainer.setVisibility(View.GONE);
		singleItemImage.setVisibility(View.GONE);
		singleItemTitle.setVisibility(View.GONE);
		singleItemPlay.setVisibility(View.GONE);
		super.refresh();
	}

	@Override
	protected void loadContent() {
		// Weather takes the inherited feed load, while last and previous load the videos of the
		// playlist given by getPlaylistID.
		if (weatherBtn.isSelected()) {
			super.loadContent();
		} else {

			EiTBVideosProvider videosProvider = new EiTBVideosProvider(getActivity());
			videosProvider.setPlaylistsID(getPlaylistID());
			videosProvider.setShowLoadingDialog(true);
			videosProvider.setVideosHandler(new IEiTBVideosProvider() {
				
				@Override
				public void onPreData() {
					preLoadContent();
				}
				
				@Override
				public void dataReady(List<LIListItem> videoList) {
					// Drops the result if the fragment is no longer attached, since the handlers
					// below need the activity.
					if (getActivity() != null) {
						if (videoList==null || videoList.isEmpty()){
							handleFeedDataError(null);
						} else {
							
							// In case of previous remove the last news
							if(previous.isSelected() && videoList.size() > 1) videoList.remove(0);
							fillAdapter(videoList);
						}
						// Runs after both the error and the success path, but not when detached.
						postLoadContent();
					}
				}
			});
			videosProvider.execute();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dormedor.aam.activity.LIFeedViewActivity#fillAdapter(java
	 * .util.List)
	 */
	@Override
	protected void fillAdapter(List<LIListItem> data) {
		if (previous.isSelected()) {
			// If the buttons previous is selected, show the list as usual
			singleItemContainer.setVisibility(View.GONE);
			getListContainer().setVisibility(View.VISIBLE);
			super.fillAdapter(data);
		} else {
			// Otherwise, show the single item layout
			singleItemContainer.setVisibility(View.VISIBLE);
			getListContainer().setVisibility(View.GONE);
			
			// With null or empty data the container is shown, but its parts stay hidden as refresh
			// left them.
			if (data != null && !data.isEmpty()) {
				final LIFeedItem feedItem = (LIFeedItem) data.get(0);
				
				try {
					singleItemImage.setVisibility(View.VISIBLE);
					singleItemImage.setDefaultImage(getResources().getDrawable(R.drawable.no_image));
					// A malformed image URL is only printed, and the title and play button are
					// still shown.
					singleItemImage.loadImageFromURL(new URL(feedItem.getImage()));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				
				singleItemTitle.setVisibility(View.VISIBLE);
				// Weather items carry their text in the description; news items use the title.
				if (weatherBtn.isSelected()) singleItemTitle.setText(feedItem.getDescription()); 
				else singleItemTitle.setText(feedItem.getTitle());
				
				singleItemPlay.setVisibility(View.VISIBLE);
				singleItemPlay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String source;
						// Play opens the item's video field for weather and its source for news,
						// with the item title as the caption.
						if (weatherBtn.isSelected()) source = feedItem.getVideo(); 
						else source = feedItem.getSource();
						openViewActivity(getViewName(), source, feedItem.getTitle(), null, 0);
					}
				});
						
			}
		}
	};

	/**
	 * Called once from onCreateView to label the weather button.
	 */
	protected String getWeatherText() {
		// Get the text for the weather button depending on the channel
		return getString(R.string.eltiempo);
	}
	
	protected String getPlaylistID() {
		// Looks up the config's informativos map under the key "TB"; a missing key yields null.
		return ((EiTBApplication)getApplication()).getEitbConfig().getIdInformativos().get("TB");
	}
	
	@Override
	protected int getViewLayout() {
		return R.layout.eitb_informativos_view;
	}

	@Override
	protected void trackEvent() {
		String screen = null;
		// The screen name follows the selected tab; when neither last nor previous is selected,
		// the fixed weather name is used.
		if(last.isSelected()){
			screen = getString(R.string.last);
		} else if(previous.isSelected()){
			screen = getString(R.string.anteriores);
		} else {
			screen = "Eguraldia";
		}
		
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)this.getApplication()).getLocale().getLanguage()+"_teleberri", screen);
		// The second event passes no label and sends the config's GA value for "TB" as its last
		// argument.
		LIAnalyticsManager.getInstance().trackEvent(this,"ga", null, ((EiTBApplication)this.getApplication()).getEitbConfig().getGaInformativos().get("TB"));
	}
}
