/*
 * Tablet news section list with three image banners beside it. loadContent turns each option entry
 * into a list row. setOptions and getOptionKeySelected convert between an option key and the
 * current index by walking the map in its iteration order. The banner image getters read the list
 * that getBanners loads from the application config. The first banner fetches the latest gallery
 * feed and opens a photo gallery for its first item; the other two switch the main activity's tab.
 */
package com.sylatia.rss.fragment.tablet.noticias;

import android.view.View;
import android.view.View.OnClickListener;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.EiTBSideBannersViewFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.provider.ILIDataProvider;
import com.dormedor.aam.services.provider.LIDataProvider;
import com.dormedor.aam.services.provider.LIFeedProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class EiTBNewsSectionsViewFragment extends EiTBSideBannersViewFragment {

    /**
     * Image addresses from the application config; the three image getters read positions 0, 1 and
     * 2.
     */
    protected List<String> banners;

    @Override
    protected int getViewLayout() {
        return R.layout.eitb_news_sections_list;

    }

    @Override
    protected void loadContent() {
        preLoadContent();

        List<LIListItem> items = new ArrayList<LIListItem>();

        // Each entry becomes a row whose title is the option key and whose subtitle is its value.
        // With no options, the adapter still gets an empty list.
        if (options != null && !options.isEmpty()) {
            for (Map.Entry<String, String> sec : options.entrySet()) {
                LIFeedItem item = new LIFeedItem();
                item.setCategory(getString(R.string.sections));
                item.setTitle(sec.getKey());
                item.setSubtitle(sec.getValue());
                items.add(item);
            }
        }

        fillAdapter(items);
        postLoadContent();
    }

    @Override
    public void setOptions(Map<String, String> options, String selected) {
        this.options = options;
        // i counts entries in the map's iteration order, so the index matches the one
        // getOptionKeySelected walks back. If no key equals selected, the current index keeps its
        // old value. Example: keys A, B, C with selected "B" give index 1.
        int i = 0;
        Iterator<Entry<String, String>> keys = options.entrySet().iterator();
        while (keys.hasNext()) {
            Entry<String, String> entry = keys.next();
            if (entry.getKey().toString().equals(selected)) {
                setCurrentIndex(i);
                break;
            }
            ++i;
        }
    }

    @Override
    protected String getOptionKeySelected() {

        // Walks the entries up to the current index and returns that key. It returns null when the
        // index is past the last entry, e.g. index 3 with three options.
        Set<Entry<String, String>> set = options.entrySet();
        Iterator<Entry<String, String>> it = set.iterator();
        int i = 0;
        String cod = null;
        while (it.hasNext()) {
            Entry<String, String> me = it.next();
            if (i == getCurrentIndex()) {
                cod = me.getKey().toString();
                break;
            }
            ++i;
        }
        return cod;
    }

    @Override
    public String getTitleBannerFirst() {
        return getString(R.string.banner_fotos);
    }

    @Override
    public String getTitleBannerSecond() {
        return getString(R.string.banner_temps);
    }

    @Override
    public String getTitleBannerThird() {
        return getString(R.string.banner_teleberri);
    }

    @Override
    public String getSubtitleBannerFirst() {
        return null;
    }

    @Override
    public String getSubtitleBannerSecond() {
        return null;
    }

    @Override
    public String getSubtitleBannerThird() {
        return null;
    }

    @Override
    protected OnClickListener getFirstBannerOnClickList() {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if (getActivity() != null) {

                    LIFeedProvider prov = new LIFeedProvider(getActivity());
                    try {
                        // The {LOCALE} placeholder is replaced with the device's default language
                        // code before the URL is built; a malformed result is only printed.
                        prov.setUrl(new URL("http://www.media.example/{LOCALE}/ws/mobile/get_ultimas_galerias/device/tablets".replaceAll("\\{LOCALE\\}", Locale.getDefault()
                                .getLanguage())));
                        prov.setDataHandler(new ILIDataProvider() {
                            @Override
                            public void onPreData() {
                                // The banner is dimmed while the request runs and restored when
                                // data or an error arrives.
                                v.setAlpha(0.5f);
                            }

                            @Override
                            public void dataReady(Object object, URL url) {
                                v.setAlpha(1f);
                                if (object != null && object instanceof LIFeed) {
                                    List<LIFeedItem> items = ((LIFeed) object).getFeedItems();
                                    if (items != null && !items.isEmpty()) {
                                        // Only the first gallery is opened. Its source fills
                                        // {PHOTOS_ID}, while {DOMAIN} and {LOCALE} stay in the
                                        // string handed to openViewActivity. A null or empty feed
                                        // does nothing beyond restoring the alpha.
                                        openViewActivity("PhotoGalleryView", "{DOMAIN}/{LOCALE}/ws/mobile/get_fotos_galeria/id/{PHOTOS_ID}/".replaceAll(
                                                "\\{PHOTOS_ID\\}", items.get(0).getSource()), items.get(0).getTitle(), null, 0);
                                    }
                                }
                            }

                            @Override
                            public void dataError(LIDataProvider.ErrorMessage errorMessage) {
                                v.setAlpha(1f);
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

    @Override
    protected OnClickListener getSecondBannerOnClickList() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The second and third banners both switch to the same tab index, 5.
                LIMainActivity.setCurrentTab(5);
            }
        };
    }

    @Override
    protected OnClickListener getThirdBannerOnClickList() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LIMainActivity.setCurrentTab(5);
            }
        };
    }

    @Override
    protected void getBanners() {
        banners = ((EiTBApplication) getApplication()).getEitbConfig().getHomeBanners();
    }

    @Override
    public String getImageBannerFirst() {
        // Each image getter returns null when the list is missing or too short; with two images,
        // the third getter returns null.
        return banners != null && banners.size() > 0 ? banners.get(0) : null;
    }

    @Override
    public String getImageBannerSecond() {
        return banners != null && banners.size() > 1 ? banners.get(1) : null;
    }

    @Override
    public String getImageBannerThird() {
        return banners != null && banners.size() > 2 ? banners.get(2) : null;
    }
}
