/*
 * List of photo galleries where opening an item builds the gallery web-service URL from the item's
 * source id and passes along the whole item list with the adapter's adjusted position.
 */
package com.sylatia.rss.fragment;

import com.sylatia.rss.EiTBApplication;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;

public class EiTBPhotoGalleryFeedViewFragment extends LIFeedViewActivity {

    @Override
    protected void openViewActivity (String viewName, int position) {
        // Items without a source leave the id segment of the URL empty.
        String source = "";
        if(LIUtils.hasValue(getAdapter().getItem(position).getSource())){
            source = getAdapter().getItem(position).getSource();
        }
        String title = getAdapter().getItem(position).getTitle();
        LIListItem[] itemArray = getAdapter().getListItemArray();
        int fixPosition = getAdapter().getFixPosition(getAdapter().getItem(position), position);
        // Example: source "123" gives "{DOMAIN}/{LOCALE}/ws/mobile/get_fotos_galeria/id/123/";
        // {DOMAIN} and {LOCALE} stay for later filling.
        openViewActivity(viewName, "{DOMAIN}/{LOCALE}/ws/mobile/get_fotos_galeria/id/{PHOTOS_ID}/".replaceAll("\\{PHOTOS_ID\\}", source), title, itemArray, fixPosition);
    }

    @Override
    protected void trackEvent() {
        LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication) getApplication()).getLocale().getLanguage()+"_"+LIUtils.getI18NString(getActivity(), "Noticias"), LIUtils.getI18NString(getActivity(), "Fotos"));

        String label = ((EiTBApplication) getApplication()).getLocale().getLanguage() + "/" + LIUtils.getI18NString(getActivity(), "Noticias") + "/"+ LIUtils.getI18NString(getActivity(), "Fotos");
        LIAnalyticsManager.getInstance().trackEvent(this, "ga", label.toLowerCase(), null);
    }
}
