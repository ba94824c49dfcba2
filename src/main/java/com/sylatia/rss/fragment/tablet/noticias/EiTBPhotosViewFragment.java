/*
 * Photo gallery variant of the news gallery: whenever its featured item is drawn, the play overlay
 * is shown, and its source gets an extra path segment when the parent tab label contains a given
 * word.
 */
package com.sylatia.rss.fragment.tablet.noticias;

import android.view.View;

import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.EiTBNewsFeedGalleryView;
import com.dormedor.aam.model.list.feed.LIFeedItem;

public class EiTBPhotosViewFragment extends EiTBNewsFeedGalleryView {

    @Override
    protected void drawFeaturedPlay(LIFeedItem featured) {
        playFeatured.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.eitb_gallery_photo_view_activity;

    }

    @Override
    public String getSource() {
        String source = super.getSource();

        if (getParentTabLabel().contains("Deportes")) {
            source = source.concat("section/deportes");
        }

        return source;
    }

}
