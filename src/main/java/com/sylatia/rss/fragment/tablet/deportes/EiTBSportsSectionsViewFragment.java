/*
 * Sports sections screen that uses the sports banner list. Tapping its first banner fetches the
 * latest sports galleries and opens the newest one in a photo gallery view.
 */
package com.sylatia.rss.fragment.tablet.deportes;

import android.view.View;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.fragment.tablet.noticias.EiTBNewsSectionsViewFragment;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.provider.ILIDataProvider;
import com.dormedor.aam.services.provider.LIDataProvider;
import com.dormedor.aam.services.provider.LIFeedProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class EiTBSportsSectionsViewFragment extends EiTBNewsSectionsViewFragment {

	/**
	 * Fills the inherited banners field from the sports banner list in the application config.
	 */
	protected void getBanners() {
		banners = ((EiTBApplication) getApplication()).getEitbConfig().getSportBanners();
	}

    @Override
    protected View.OnClickListener getFirstBannerOnClickList() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The fragment may be detached when the tap arrives, and the provider needs an
                // activity context.
                if (getActivity()!=null){
                    LIFeedProvider prov= new LIFeedProvider(getActivity());
                    try {                        
                        // The {LOCALE} placeholder gets the device language code, e.g. "eu" on a
                        // Basque locale.
                        prov.setUrl(new URL("http://www.media.example/{LOCALE}/ws/mobile/get_ultimas_galerias/device/tablets/section/deportes".replaceAll("\\{LOCALE\\}", Locale.getDefault().getLanguage())));
                        prov.setDataHandler(new ILIDataProvider() {

                            @Override
                            public void onPreData() {
                                // The tapped banner is dimmed to half opacity while the request
                                // runs; dataReady restores full opacity.
                                v.setAlpha(0.5f);
                            }

                            @Override
                            public void dataReady(Object data, URL url) {
                                v.setAlpha(1.0f);
                                // Only a non-empty LIFeed result does anything; any other data is
                                // dropped silently.
                                if (data!=null){
                                    if (data instanceof LIFeed){
                                        List <LIFeedItem> items = ((LIFeed) data).getFeedItems();
                                        if (items!=null && !items.isEmpty()){
                                            // Only the first feed item is opened: its source fills
                                            // {PHOTOS_ID} and its title becomes the view title.
                                            openViewActivity("PhotoGalleryView", "{DOMAIN}/{LOCALE}/ws/mobile/get_fotos_galeria/id/{PHOTOS_ID}/"
                                                    .replaceAll("\\{PHOTOS_ID\\}", items.get(0).getSource()), items.get(0).getTitle(), null, 0);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void dataError(LIDataProvider.ErrorMessage message){
                            }
                        });
                        prov.execute();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

	
}
