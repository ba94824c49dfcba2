/*
 * Walks from the news tab's Fotos segment through the gallery list, a photo grid and a slideshow,
 * checking at each step the view name and source passed on by intent. The gallery's source fills
 * the id in a templated URL whose placeholders are resolved into the grid's own source. The tapped
 * grid cell's index becomes the slideshow's starting page, and each page change updates the title.
 */
package com.sylatia.rss.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.sylatia.rss.R;
import com.sylatia.rss.standin.StandInServer;
import com.sylatia.rss.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EiTBPhotosTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void fotosSectionListsGalleriesAGalleryItsPhotosAndAPhotoTheSlideshow() {
        LIMainActivity main = AppDriver.launchToMain("es");
        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), "Noticias"));
        AppDriver.tap(AppDriver.findText(main.findViewById(com.dormedor.aam.R.id.li_segments), "Fotos"));
        // The Fotos segment fragment is tagged argazkiakView.
        EiTBPhotoGalleryFeedViewFragment fotos = (EiTBPhotoGalleryFeedViewFragment) main.getSupportFragmentManager().findFragmentByTag("argazkiakView");
        AppDriver.waitFor("the galleries", 10000, () -> fotos.getAdapter().getCount() > 1);
        // Adapter item 1 is the same row as list child 1, which is tapped next.
        LIListItem gallery = fotos.getAdapter().getItem(1);

        AppDriver.tap(fotos.getListView().getChildAt(1));
        Intent opened = AppDriver.nextStartedIntent();
        assertEquals("PhotoGalleryView", opened.getStringExtra(LIFragment.ARG_VIEW_NAME));
        // The intent carries the unresolved template with the gallery's source as the id.
        assertEquals("{DOMAIN}/{LOCALE}/ws/mobile/get_fotos_galeria/id/" + gallery.getSource() + "/", opened.getStringExtra(LIFragment.ARG_SOURCE));
        LIActivity gridActivity = AppDriver.start(opened);
        EiTBPhotosGalleryViewFragment grid = (EiTBPhotosGalleryViewFragment) gridActivity.getSupportFragmentManager().findFragmentByTag("PhotoGalleryView");
        AppDriver.waitFor("the photos", 10000, () -> grid.getAdapter().getCount() > 2);
        // The grid's source has the placeholders filled in for the Spanish launch.
        assertEquals("http://www.broadcaster.example/es/ws/mobile/get_fotos_galeria/id/" + gallery.getSource() + "/", grid.getSource());
        // The grid is titled with the gallery's title.
        assertEquals(gallery.getTitle(), grid.getTitleViewLabel().getText().toString());

        ViewGroup cells = (ViewGroup) grid.getView().findViewById(com.dormedor.aam.R.id.li_grid);
        AppDriver.tap(cells.getChildAt(1));
        Intent slideshowIntent = AppDriver.nextStartedIntent();
        assertEquals("SlideshowView", slideshowIntent.getStringExtra(LIFragment.ARG_VIEW_NAME));
        LIActivity slideshowActivity = AppDriver.start(slideshowIntent);
        EiTBSlideshow slideshow = (EiTBSlideshow) slideshowActivity.getSupportFragmentManager().findFragmentByTag("SlideshowView");
        ViewPager pager = (ViewPager) slideshowActivity.findViewById(com.dormedor.aam.R.id.li_pager);
        // Tapping cell 1 opens the slideshow at page 1, showing that photo's title.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(grid.getAdapter().getItem(1).getTitle(), slideshow.getTitleViewLabel().getText().toString());

        pager.setCurrentItem(2);
        AppDriver.settle(100);
        // Page 2 shows the title of grid item 2.
        assertEquals(grid.getAdapter().getItem(2).getTitle(), slideshow.getTitleViewLabel().getText().toString());

        // A gallery without a source of its own opens with no id (a new item: the loaded ones are cached).
        fotos.getAdapter().insert(new LIListItem(), 0);
        // Lets the list redraw so the inserted item is child 0 before it is tapped.
        AppDriver.settle(200);
        AppDriver.tap(fotos.getListView().getChildAt(0));
        // With no source, the id segment is empty, which leaves two slashes at the end.
        assertEquals("{DOMAIN}/{LOCALE}/ws/mobile/get_fotos_galeria/id//", AppDriver.nextStartedIntent().getStringExtra(LIFragment.ARG_SOURCE));
    }
}
