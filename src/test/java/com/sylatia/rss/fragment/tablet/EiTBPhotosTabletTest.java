/*
 * Robolectric tests on a large landscape tablet configuration drive the app through AppDriver
 * against StandInServer and check the photo galleries. The Fotos segment lists galleries, and
 * tapping a row or the featured banner starts an intent for PhotoGalleryView whose source is
 * GALLERY plus the item's source. The grid built from that intent then opens the slideshow at the
 * tapped cell. Every helper reads the main field, so each test sets it with launchToMain before
 * calling open, fotos or fragment. fotos and grid block until their adapters hold enough items, so
 * assertions never run against a list that is still loading.
 */
package com.sylatia.rss.fragment.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.EiTBPhotosGalleryViewFragment;
import com.sylatia.rss.fragment.tablet.noticias.EiTBPhotosViewFragment;
import com.sylatia.rss.standin.StandInServer;
import com.sylatia.rss.start.AppDriver;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class EiTBPhotosTabletTest {

    /**
     * This is the template exactly as intents carry it: the braces stay literal in ARG_SOURCE,
     * while a fragment's getSource has them filled in, which is why those checks use endsWith with
     * "/es/".
     */
    private static final String GALLERY = "{DOMAIN}/{LOCALE}/ws/mobile/get_fotos_galeria/id/";

    private LIMainActivity main;

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * The cast is unchecked, so the result takes the type of the variable it is assigned to. A
     * wrong type fails with ClassCastException at that assignment, and an unknown tag gives null.
     */
    private <F> F fragment(String tag) {
        return (F) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * A null segment leaves the tab on its default view. The settle gives fragment transactions
     * and loaders time to run before callers look fragments up by tag.
     */
    private void open(String tab, String segment) {
        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), tab));
        if (segment != null) {
            AppDriver.tap(AppDriver.findText(main.findViewById(com.dormedor.aam.R.id.li_segments), segment));
        }
        AppDriver.settle(500);
    }

    private EiTBPhotosViewFragment fotos() {
        EiTBPhotosViewFragment fotos = fragment("argazkiakView");
        // The count must exceed 1 because the first test reads item 1; a lone item 0 would not be
        // enough.
        AppDriver.waitFor("the galleries", 10000, () -> fotos.getAdapter().getCount() > 1);
        return fotos;
    }

    /**
     * Fewer than three photos would make the tap on grid child 2 in the first test miss, hence the
     * wait for a count above 2.
     */
    private EiTBPhotosGalleryViewFragment grid(Intent opened) {
        LIActivity activity = AppDriver.start(opened);
        EiTBPhotosGalleryViewFragment grid = (EiTBPhotosGalleryViewFragment) activity.getSupportFragmentManager().findFragmentByTag("PhotoGalleryView");
        AppDriver.waitFor("the photos", 10000, () -> grid.getAdapter().getCount() > 2);
        return grid;
    }

    private void refresh(EiTBPhotosGalleryViewFragment grid) {
        // This goes through the activity's options-panel path, as a menu tap would, rather than
        // calling the fragment directly.
        grid.getActivity().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(com.dormedor.aam.R.id.li_menu_refresh));
        // The refresh indicator turning off marks the reload as done, so the title read next
        // reflects the reloaded data.
        AppDriver.waitFor("the reload", 10000, () -> !grid.getRefresh().isRefreshing());
    }

    @Test
    public void fotosSegmentListsGalleriesAndAGalleryOpensItsPhotosThenTheSlideshow() {
        main = AppDriver.launchToMain("es");
        open("Noticias", "Fotos");
        EiTBPhotosViewFragment fotos = fotos();
        LIListItem gallery = fotos.getAdapter().getItem(1);
        AppDriver.tap(AppDriver.findText(fotos.getView(), gallery.getTitle()));
        Intent opened = AppDriver.nextStartedIntent();
        assertEquals("PhotoGalleryView", opened.getStringExtra(LIFragment.ARG_VIEW_NAME));
        // For a gallery whose source is 42, the expected value is GALLERY followed by "42/".
        assertEquals(GALLERY + gallery.getSource() + "/", opened.getStringExtra(LIFragment.ARG_SOURCE));

        EiTBPhotosGalleryViewFragment grid = grid(opened);
        assertTrue(grid.getSource().endsWith("/es/ws/mobile/get_fotos_galeria/id/" + gallery.getSource() + "/"));
        // The section's label titles the grid until a refresh puts the tapped gallery's there.
        assertEquals("Fotos", grid.getTitleViewLabel().getText().toString());
        refresh(grid);
        assertEquals(gallery.getTitle(), grid.getTitleViewLabel().getText().toString());

        // Child 2 is the third cell, and the slideshow's pager must open on that same index, 2.
        AppDriver.tap(((ViewGroup) grid.getView().findViewById(com.dormedor.aam.R.id.li_grid)).getChildAt(2));
        Intent slideshow = AppDriver.nextStartedIntent();
        assertEquals("SlideshowView", slideshow.getStringExtra(LIFragment.ARG_VIEW_NAME));
        LIActivity shown = AppDriver.start(slideshow);
        assertEquals(2, ((ViewPager) shown.findViewById(com.dormedor.aam.R.id.li_pager)).getCurrentItem());
    }

    @Test
    public void featuredGalleryOpensTheGalleryBuiltFromItsOwnSource() {
        main = AppDriver.launchToMain("es");
        open("Noticias", "Fotos");
        View container = fotos().getView().findViewById(R.id.eitb_featured_container);
        LIFeedItem featured = (LIFeedItem) container.getTag();
        AppDriver.tap(container);
        Intent opened = AppDriver.nextStartedIntent();
        assertEquals(GALLERY + featured.getSource() + "/", opened.getStringExtra(LIFragment.ARG_SOURCE));
        EiTBPhotosGalleryViewFragment grid = grid(opened);
        refresh(grid);
        assertEquals(featured.getTitle(), grid.getTitleViewLabel().getText().toString());

        // An empty feed's placeholder has no source: it opens a gallery with no id.
        ((EiTBFeedGalleryView) fotos()).fillAdapter(new ArrayList<LIListItem>());
        AppDriver.tap(container);
        assertEquals(GALLERY + "/", AppDriver.nextStartedIntent().getStringExtra(LIFragment.ARG_SOURCE));
    }

    @Test
    public void firstBannerOfTheNewsSportsAndNewscastPanelsOpensTheLatestGallery() {
        main = AppDriver.launchToMain("es");
        String[][] panels = { { "Noticias", "NewsSectionsView", "7001" }, { "Deportes", "SportsSectionsView", "7003" },
                { "Informativos", "TeleberriRightView", "7001" } };
        Intent opened = null;
        for (String[] panel : panels) {
            open(panel[0], null);
            LIFragment side = fragment(panel[1]);
            AppDriver.tap(side.getView().findViewById(R.id.first_banner));
            // waitFor keeps polling until nextStartedIntent returns a non-null intent and hands
            // that intent back. Unlike the tap on a gallery row, the banner's intent can arrive
            // late.
            opened = AppDriver.waitFor("the latest gallery", 10000, AppDriver::nextStartedIntent);
            // The panel's label is the assertion message, so a failure names the panel. The third
            // column holds the expected gallery id; News and Informativos share 7001.
            assertEquals(panel[0], "PhotoGalleryView", opened.getStringExtra(LIFragment.ARG_VIEW_NAME));
            assertEquals(panel[0], GALLERY + panel[2] + "/", opened.getStringExtra(LIFragment.ARG_SOURCE));
        }
        EiTBPhotosGalleryViewFragment grid = grid(opened);
        // Reached through a banner, the grid shows the gallery's own title before the refresh as
        // well as after it, unlike the segment path, which shows the section label until the
        // refresh.
        assertEquals("La votación de los presupuestos en el Parlamento", grid.getTitleViewLabel().getText().toString());
        refresh(grid);
        assertEquals("La votación de los presupuestos en el Parlamento", grid.getTitleViewLabel().getText().toString());
    }

    @Test
    public void sportsTabsFotosKeepsOnlySportsGalleriesByItsTabLabelInEveryLanguage() {
        // In Basque the tabs are labelled Kirolak and Argazkiak, yet getParentTabLabel still
        // reports "Deportes". The category filter therefore keys on a label that does not change
        // with the language.
        main = AppDriver.launchToMain("eu");
        open("Kirolak", "Argazkiak");
        EiTBPhotosViewFragment sports = fotos();
        assertEquals("Deportes", sports.getParentTabLabel());
        assertTrue(sports.getSource().endsWith("/eu/ws/mobile/getFotos/argazkiak/section/deportes"));
        for (int i = 0; i < sports.getAdapter().getCount(); i++) {
            assertEquals("deportes", ((LIFeedItem) sports.getAdapter().getItem(i)).getCategory());
        }

        open("Albisteak", "Argazkiak");
        EiTBPhotosViewFragment news = fotos();
        assertTrue(news.getSource().endsWith("/eu/ws/mobile/getFotos/argazkiak/"));
        // The news feed is not filtered by category, so it must hold more galleries than the
        // sports-only list.
        assertTrue(news.getAdapter().getCount() > sports.getAdapter().getCount());
    }
}
