/*
 * Builds the right-hand column of the Teleberri tablet screen as three banners. The first two are
 * drawn once the activity is created. The photo banner uses the first configured home banner
 * image; on tap it fetches the latest galleries feed and opens the first gallery. The schedule
 * banner switches the main tab. The third banner is drawn only when the loader delivers a feed
 * with an item in category "AHORA", which supplies its thumbnail and texts. drawBannerContainer
 * renders all three.
 */
package com.sylatia.rss.fragment.tablet.teleberri;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.EiTBPlayerSideViewFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.services.provider.ILIDataProvider;
import com.dormedor.aam.services.provider.LIDataProvider;
import com.dormedor.aam.services.provider.LIFeedProvider;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.view.LIImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class EiTBTeleberriRightView extends EiTBPlayerSideViewFragment 
{
	public static final String CLASSTAG = EiTBTeleberriRightView.class.getSimpleName();
	private List<String> banners;
	private LIFeedItem ahoraItem;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// Loaded before drawing because the first banner takes entry 0, or no image when the list
		// is null or empty.
		banners = ((EiTBApplication)getApplication()).getEitbConfig().getHomeBanners();
		drawFirstBannerContainer(getView().findViewById(R.id.first_banner));
		drawSecondBannerContainer(getView().findViewById(R.id.second_banner));
	}
	
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) 
	{
		if(getActivity() == null) return;
		
		// A result that is not a feed, or a feed with no items, returns early and leaves the third
		// banner as it was.
		if (data != null && data instanceof LIFeed)
		{
			LIFeed feed = (LIFeed) data;
			if(feed.getFeedItems() != null && !feed.getFeedItems().isEmpty())
			{
				// Only the first item with category "AHORA" is kept: categories [X, AHORA, AHORA]
				// pick the second item. With no match, ahoraItem keeps its previous value, and a
				// null value makes drawThirdBannerContainer draw nothing.
				for(LIFeedItem feedItem: feed.getFeedItems())
				{
					if(LIUtils.hasValue(feedItem.getCategory()) && feedItem.getCategory().equals("AHORA"))
					{
						this.ahoraItem = feedItem;
						break;
					}
				}
			}
			else return;
		}
		else return;
		
		drawThirdBannerContainer(getView().findViewById(R.id.third_banner));
	}
	
	private void drawFirstBannerContainer(View v)
	{
		if(v != null)
		{
			drawBannerContainer(v, banners!=null && banners.size()>0?banners.get(0):null, getTitleBannerFirst(), getSubtitleBannerFirst());
			v.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						if(getActivity() != null)
						{
							LIFeedProvider prov = new LIFeedProvider(getActivity());
							try {
								// The {LOCALE} placeholder becomes the device's default language
								// before the URL is built. A malformed URL is only logged and
								// nothing is fetched.
								prov.setUrl(new URL("http://www.media.example/{LOCALE}/ws/mobile/get_ultimas_galerias/device/tablets".replaceAll("\\{LOCALE\\}", Locale.getDefault().getLanguage())));
								prov.setDataHandler(new ILIDataProvider() {	
									
									public void onPreData() {
										// Dims the banner while the gallery list loads. dataReady
										// or dataError restores full opacity.
										v.setAlpha(0.5f);
									}
									
									public void dataReady(Object data, URL url) {
										v.setAlpha(1.0f);
										if(data != null && data instanceof LIFeed)
										{
											List<LIFeedItem> items = ((LIFeed)data).getFeedItems();
											if(items != null && !items.isEmpty())
											{
												// Only {PHOTOS_ID} is replaced here, with the first
												// gallery's source. The {DOMAIN} and {LOCALE}
												// placeholders go to openViewActivity unchanged.
												openViewActivity("PhotoGalleryView", "{DOMAIN}/{LOCALE}/ws/mobile/get_fotos_galeria/id/{PHOTOS_ID}/".replaceAll("\\{PHOTOS_ID\\}", items.get(0).getSource()), items.get(0).getTitle(), null, 0);
											}
										}
									}
									
									public void dataError(LIDataProvider.ErrorMessage error) {
										v.setAlpha(1.0f);
									}
								});
								prov.execute();
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
						}
					}
					
				});
		}
	}
	
	private void drawSecondBannerContainer(View v)
	{
		if(v != null)
		{
			drawBannerContainer(v, null, getTitleBannerSecond(), getSubtitleBannerSecond());
			v.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// Tab indexes are fixed: 7 for this banner, 6 for the third.
						LIMainActivity.setCurrentTab(7);
					}
					
				});
		}
	}
	
	private void drawThirdBannerContainer(View v)
	{
		if(v != null && ahoraItem != null)
		{
			drawBannerContainer(v, ahoraItem.getThumbnail(), ahoraItem.getTitle(), ahoraItem.getSubtitle());
			v.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						LIMainActivity.setCurrentTab(6);
					}
					
				});
		}
	}
	
	protected void drawBannerContainer(View container, String imageURL, String title, String subtitle)
	{
		LIImageView imageView = (LIImageView)container.findViewById(R.id.banner_image);
		TextView titleView = (TextView)container.findViewById(R.id.banner_title);
		TextView subtitleView = (TextView)container.findViewById(R.id.banner_subtitle);
		
		// A null or empty image value leaves the image view untouched.
		if(LIUtils.hasValue(imageURL))
		{
			URL url=null;
			try {
				url = new URL(imageURL);
				imageView.loadImageFromURL(url, false);
			} catch (MalformedURLException e) { }
				
			// Not a valid URL: treat it as a local resource name
			if(url == null)
			{
				Drawable image = LIResourceManager.getImage(getActivity(), imageURL);
				if(image != null)
				{
					imageView.setImageDrawable(image);
				}
			}
		}
		
		// Texts are set only when non-empty, so a null subtitle such as the first banner's keeps
		// the layout's own text.
		if(titleView != null && LIUtils.hasValue(title))
		{
			titleView.setText(title);
		}
		
		if(subtitleView != null && LIUtils.hasValue(subtitle))
		{
			subtitleView.setText(subtitle);
		}
	}
	
	public String getTitleBannerFirst()
	{
		return getString(R.string.banner_fotos);
	}
	
	public String getTitleBannerSecond()
	{
		return "PROGRAMACIÓN";
	}
	
	public String getSubtitleBannerFirst()
	{
		return null;
	}
	
	public String getSubtitleBannerSecond()
	{
		return "Próximamente y emitiendo ahora";
	}
	
	@Override
	protected int getViewLayout() {
		return R.layout.eitb_teleberri_right_view;
	}
	
	@Override
	public boolean isShowLoadingDialog() {
		return false;
	}

}
