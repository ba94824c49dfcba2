/*
 * Drives the right-hand column of the tablet home: a list of radio stations taken from the app's
 * configuration, plus three banners. loadContent fills the station list. onLoadFinished picks the
 * CARTA and AHORA items out of a loaded feed into fields, then redraws the first two banners. The
 * banner title, subtitle, image and click getters read those fields. Tapping a station stores its
 * title on the application and switches to tab 4, and the third banner switches to tab 7.
 */
package com.sylatia.rss.fragment.tablet.home;

import android.support.v4.content.Loader;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.brightcove.mobile.mediaapi.ReadAPI;
import com.brightcove.mobile.mediaapi.model.Video;
import com.brightcove.mobile.mediaapi.model.enums.MediaDeliveryTypeEnum;
import com.brightcove.mobile.mediaapi.model.enums.VideoFieldEnum;
import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.EiTBSideBannersViewFragment;
import com.sylatia.rss.model.EiTBEmisora;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.manager.LIReachabilityManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class EiTBHomeRightTabletViewFragment extends EiTBSideBannersViewFragment {

	/**
	 * Feed items chosen by category in onLoadFinished. They stay null until a feed with that
	 * category arrives, so the banner getters return null before then.
	 */
	private LIFeedItem cartaItem;
	private LIFeedItem ahoraItem;

	public static final String CLASSTAG = EiTBHomeRightTabletViewFragment.class.getSimpleName();

	@Override
	protected int getViewLayout() {
		return R.layout.eitb_home_right_view;
	}

	@Override
	protected void loadContent() {
		super.loadContent();

		EiTBApplication app = (EiTBApplication) getApplication();

		// A missing or empty station config leaves this list empty, and the empty list is still
		// passed to fillAdapter.
		List<LIListItem> stationList = new ArrayList<LIListItem>();
		if (app.getEitbConfig() != null && app.getEitbConfig().getStations() != null
				&& !app.getEitbConfig().getStations().isEmpty()) {
			for (EiTBEmisora emisora : app.getEitbConfig().getStations()) {
				// The adapter draws the logo named after the station id, as the phone's list does.
				emisora.setResourceID(LIUtils.getResourceID(getActivity(), emisora.getId(), LIUtils.LIResourceType.DRAWABLE));
				stationList.add(emisora);
			}
		}

		fillAdapter(stationList);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object pData) {

		if (getActivity() != null && pData != null && pData instanceof LIFeed) {
			LIFeed feed = (LIFeed) pData;

			if (feed.getFeedItems() != null && !feed.getFeedItems().isEmpty()) {
				// There is no break, so when several items share a category the last one in the
				// feed wins.
				for (LIFeedItem aItem : feed.getFeedItems()){
					if (LIUtils.hasValue(aItem.getCategory())){
						if (aItem.getCategory().equals("CARTA"))
							cartaItem = aItem;
						if (aItem.getCategory().equals("AHORA"))
							ahoraItem = aItem;
					}
				}
				// Banners are redrawn only when the feed has items, so an empty feed keeps
				// whatever banners were drawn before.
				drawFirstBannerContainer(getView().findViewById(R.id.first_banner));
				drawSecondBannerContainer(getView().findViewById(R.id.second_banner));
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		int nHeaders = getListView().getHeaderViewsCount();
		// List positions count header views but the adapter does not; for example, with one header
		// a tap at position 3 selects adapter item 2.
		int newPosition = position - nHeaders;

		Log.d(CLASSTAG, "onListItemClick - setCurrentIndex(" + newPosition + ")");
		setCurrentIndex(newPosition);
		EiTBApplication app = (EiTBApplication) getApplication();

		// The station title is stored on the application before the switch to tab 4.
		app.setRadioFromHome(getAdapter().getItem(newPosition).getTitle());

		LIMainActivity.setCurrentTab(4);

	}

	@Override
	protected void trackEvent() {
		// Nothing to do here for the moment..
	}

	@Override
	protected OnClickListener getFirstBannerOnClickList() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The media lookup is a network call, so it runs on a new thread rather than the
				// UI thread, where Android rejects network access.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (LIReachabilityManager.isNetworkAvailable()) {
							if (cartaItem != null && LIUtils.hasValue(cartaItem.getLinkURL())) {

								ReadAPI api = new ReadAPI("YOUR_BRIGHTCOVE_READ_TOKEN");

								if (null != api) {
									api.setMediaDeliveryType(MediaDeliveryTypeEnum.HTTP);
									// Only the id, name, renditions and FLV URL are requested, and
									// the FLV URL is what gets opened.
									EnumSet<VideoFieldEnum> videoFieldsMin = VideoFieldEnum.createEmptyEnumSet();
									videoFieldsMin.add(VideoFieldEnum.ID);
									videoFieldsMin.add(VideoFieldEnum.NAME);
									videoFieldsMin.add(VideoFieldEnum.RENDITIONS);
									videoFieldsMin.add(VideoFieldEnum.FLVURL);

									try {
										// The CARTA link must hold a numeric video id. A
										// non-numeric link throws NumberFormatException, which the
										// catch below only logs, so the tap does nothing.
										Video video = api.findVideoById(Long.parseLong(cartaItem.getLinkURL()),
												videoFieldsMin, null);
										if (null != video){
											openViewActivity("MediaFeedItem", video.getFlvUrl(), "Media", null, 0);
										}
									} catch (Exception e) {
										Log.d(CLASSTAG,"Brightcove findVideo: " + e.getMessage());
									}
								}
							}
						}
					}
				}).start();
			}
		};
	}

	@Override
	protected OnClickListener getSecondBannerOnClickList() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The AHORA link is opened directly as a live stream, titled with the en-directo
				// string rather than the item's own title.
				if (ahoraItem != null && LIUtils.hasValue(ahoraItem.getLinkURL())) {
					openViewActivity("LiveMediaFeedItem", ahoraItem.getLinkURL(), getString(R.string.ahora_endirecto),
							null, 0);
				}
			}
		};
	}

	@Override
	protected OnClickListener getThirdBannerOnClickList() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				LIMainActivity.setCurrentTab(7);
			}
		};
	}

	@Override
	public String getTitleBannerFirst() {
		return ((cartaItem != null) ? cartaItem.getTitle() : null);
	}

	@Override
	public String getTitleBannerSecond() {
		return ((ahoraItem != null) ? ahoraItem.getTitle() : null);
	}

	@Override
	public String getTitleBannerThird() {
		return null;
	}

	@Override
	public String getSubtitleBannerFirst() {
		return null;
	}

	@Override
	public String getSubtitleBannerSecond() {
		return ((ahoraItem != null) ? ahoraItem.getSubtitle() : null);
	}

	@Override
	public String getSubtitleBannerThird() {
		return null;
	}

	@Override
	protected String getOptionKeySelected() {
		return null;
	}

	@Override
	public String getImageBannerFirst() {
		return ((cartaItem != null) ? cartaItem.getImage() : null);
	}

	@Override
	public String getImageBannerSecond() {
		return ((ahoraItem != null) ? ahoraItem.getImage() : null);
	}

	@Override
	public String getImageBannerThird() {
		return null;
	}

}
