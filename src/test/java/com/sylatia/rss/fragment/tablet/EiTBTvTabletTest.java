/*
 * Tablet tests for the TV tab and the Hiru3 children's gallery. setUp starts StandInServer and
 * launches the app in Spanish. tv taps Televisión and waits for TVGalleryView to load, while hiru3
 * taps hiru_button and starts the intent it captured. option taps an entry in a side list and
 * waits until the gallery stops refreshing. choose, fragment, open, plays and titles come from
 * EiTBTvTest, so both test classes drive views the same way.
 */
package com.sylatia.rss.fragment.tablet;

import static com.sylatia.rss.fragment.EiTBTvTest.choose;
import static com.sylatia.rss.fragment.EiTBTvTest.fragment;
import static com.sylatia.rss.fragment.EiTBTvTest.open;
import static com.sylatia.rss.fragment.EiTBTvTest.plays;
import static com.sylatia.rss.fragment.EiTBTvTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFeedGalleryViewActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.EiTBTvTest;
import com.sylatia.rss.standin.StandInServer;
import com.sylatia.rss.start.AppDriver;

import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class EiTBTvTabletTest {

    private LIMainActivity main;

    @Before
    public void setUp() {
        StandInServer.start();
        main = AppDriver.launchToMain("es");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private EiTBFeedGalleryView tv() {
        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), "Televisión"));
        return loaded(main, "TVGalleryView");
    }

    private LIActivity hiru3() {
        AppDriver.tap(main.getWindow().getDecorView().findViewById(R.id.hiru_button));
        return AppDriver.start(AppDriver.nextStartedIntent());
    }

    private static EiTBFeedGalleryView loaded(LIActivity activity, String tag) {
        EiTBFeedGalleryView gallery = fragment(activity, tag);
        // Both conditions are needed: a non-empty adapter alone could still hold old items while a
        // refresh is replacing them.
        AppDriver.waitFor(tag, 10000, () -> !gallery.getAdapter().isEmpty() && !gallery.getRefresh().isRefreshing());
        return gallery;
    }

    /** Taps the side list's option and waits for the gallery to reload. */
    private static void option(LIActivity activity, String side, EiTBFeedGalleryView gallery, String label) {
        AppDriver.tap(AppDriver.findText(activity.getSupportFragmentManager().findFragmentByTag(side).getView(), label));
        AppDriver.waitFor(label, 10000, () -> !gallery.getRefresh().isRefreshing());
        // The short settle lets the views bind the reloaded data before text is read.
        AppDriver.settle(200);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tvTabShowsTheFeaturedSlideshowAboveTheGridAndTheSideOptions() {
        EiTBFeedGalleryView tv = tv();
        assertTrue(tv.getSource().endsWith("www.tvstation.example/es/ws/mobile/GetDestacadosEmisora/emisora/tele/device/tablet"));
        Gallery slideshow = (Gallery) tv.getView().findViewById(R.id.eitb_featured_gallery);
        // LinkedHashSet collapses repeated titles while keeping their first-seen order, so only
        // the distinct slideshow titles are compared.
        assertEquals("[Alde Zaharra, Fronteran, De Monte en Monte]", new LinkedHashSet<String>(titles(slideshow.getAdapter())).toString());
        assertEquals("[Baserriko Kontuak, Ekaitzaren Begia, Zuzeneko Saioa, 24 Ordu]", titles(tv.getAdapter()).toString());
        // The explicit type argument lets the generic fragment helper's result be used directly
        // for getAdapter.
        assertEquals("[Destacados, A la carta]", titles(EiTBTvTest.<EiTBSideViewFragment>fragment(main, "TVSectionsView").getAdapter()).toString());
        // The A-Z button stays hidden in Destacados.
        assertEquals(View.GONE, tv.getView().findViewById(R.id.eitb_az_btn).getVisibility());
    }

    @Test
    public void aLaCartaListsAllProgrammesThenARangeOrACategoryThatResetsIt() {
        EiTBFeedGalleryView tv = tv();
        option(main, "TVSectionsView", tv, "A la carta");
        assertTrue(tv.getSource().endsWith("/es/ws/mobile/getProgramsTv/emisora/tele/"));
        assertEquals("100 Galdera", text(tv.getView(), R.id.eitb_featured_title));
        assertEquals(14, tv.getAdapter().getCount());

        choose(tv, R.id.eitb_az_dropdown, "A-F");
        // Choosing the A-F range appends range/AF to the programmes source.
        assertTrue(tv.getSource().endsWith("/emisora/tele/range/AF"));
        assertEquals("Alde Zaharra", text(tv.getView(), R.id.eitb_featured_title));
        assertEquals("[Baserriko Kontuak, De Monte en Monte, Ekaitzaren Begia, Fronteran]", titles(tv.getAdapter()).toString());
        choose(tv, R.id.eitb_category_dropdown, "Informativos");
        // Choosing a category resets the range: the featured title changes to the category's
        // programme and the A-Z button goes back to its default label. Joining both with "|"
        // checks them in one assertion.
        assertEquals("24 Ordu|Programas A-Z", text(tv.getView(), R.id.eitb_featured_title) + "|" + text(tv.getView(), R.id.eitb_az_btn));
    }

    @Test
    public void programmeOpensItsSeasonsGridThenASeasonsVideosAndOnePlays() {
        EiTBFeedGalleryView tv = tv();
        LIFeedGalleryViewActivity seasonGrid = fragment(open(tv.getView(), "Baserriko Kontuak", "SeasonsGalleryView"), "SeasonsGalleryView");
        assertTrue(seasonGrid.getSource().endsWith("/es/ws/mobile/getSeasons/id_program/102"));
        assertEquals("[Temporada 1, Temporada 2, Temporada 3]", titles(seasonGrid.getAdapter()).toString());

        LIFeedGalleryViewActivity videoGrid = fragment(open(seasonGrid.getView(), "Temporada 3", "TvPlaylistTabletView"), "TvPlaylistTabletView");
        // The video grid's source is the bare season id, not a URL.
        assertEquals("31023", videoGrid.getSource());

        AppDriver.tap(AppDriver.findText(videoGrid.getView(), videoGrid.getAdapter().getItem(0).getTitle()));
        // This is the video expected for the first item of season 3.
        plays("http://www.media.example/videos/3102304.mp4");
    }

    @Test
    public void hiru3ButtonOpensTheChildrensGalleryWithItsRangesSeasonsAndEpisodes() {
        LIActivity hiru3 = hiru3();
        EiTBFeedGalleryView gallery = loaded(hiru3, "Hiru3GalleryView");
        assertTrue(gallery.getSource().endsWith("www.media.example/es/ws/mobile/GetDestacadosEmisora/emisora/hiru/device/tablet"));
        assertEquals("[Herensuge Berdea, 3 Katakume]", titles(gallery.getAdapter()).toString());
        assertEquals("[Destacados, A la carta, Eskulanak]", titles(EiTBTvTest.<EiTBSideViewFragment>fragment(hiru3, "Hiru3SectionsView").getAdapter()).toString());

        option(hiru3, "Hiru3SectionsView", gallery, "A la carta");
        choose(gallery, R.id.eitb_az_dropdown, "A-F");
        assertTrue(gallery.getSource().endsWith("/es/ws/mobile/getProgramsTv/emisora/hiru/range/AF"));
        assertEquals("Amona Mari", text(gallery.getView(), R.id.eitb_featured_title));

        // Here the featured container itself is what gets opened, so open takes only the view and
        // the tag to wait for.
        LIActivity seasons = open(gallery.getView().findViewById(R.id.eitb_featured_container), "Hiru3SeasonsGalleryView");
        LIActivity episodes = open(fragment(seasons, "Hiru3SeasonsGalleryView").getView(), "Temporada 2", "Hiru3PlaylistTabletView");
        LIFeedGalleryViewActivity videoGrid = fragment(episodes, "Hiru3PlaylistTabletView");
        assertEquals("32012", videoGrid.getSource());
        assertTrue(videoGrid.getAdapter().getItem(0).getTitle().startsWith("Amona Mari T2 ("));
    }

    @Test
    public void eskulanakListsTheCraftsVideosAndOnePlays() {
        LIActivity hiru3 = hiru3();
        EiTBFeedGalleryView gallery = loaded(hiru3, "Hiru3GalleryView");
        option(hiru3, "Hiru3SectionsView", gallery, "Eskulanak");
        // The Eskulanak source is a fixed address with no locale or station part.
        assertEquals("http://www.broadcaster.example/ws/mobile/getEskulanak/", gallery.getSource());
        assertEquals("Kartoizko gaztelua", text(gallery.getView(), R.id.eitb_featured_title));
        assertEquals("[Paperezko txoriak, Botila baten lorontzia, Galtzerdizko txotxongiloak]", titles(gallery.getAdapter()).toString());
        // The A-Z button is hidden for Eskulanak as well.
        assertEquals(View.GONE, gallery.getView().findViewById(R.id.eitb_az_btn).getVisibility());

        AppDriver.tap(AppDriver.findText(gallery.getView(), "Paperezko txoriak"));
        plays("http://www.media.example/videos/eskulanak-e2.mp4");
    }

    @Test
    public void sideListGoesLiveOrToTheScheduleAndHiru3sBannerOpensTheSchedule() {
        tv();
        AppDriver.tap(fragment(main, "TVSectionsView").getView().findViewById(R.id.en_directo));
        // The side list's live button switches main to tab 6 instead of starting an activity.
        assertEquals(6, main.getCurrentTab());
        // tv is called again to go back to the TV tab, because tab 6 replaced it.
        tv();
        AppDriver.tap(fragment(main, "TVSectionsView").getView().findViewById(R.id.prog_banner));
        // The schedule banner switches to tab 7, where ProgramacionView must then exist.
        assertEquals(7, main.getCurrentTab());
        assertTrue(fragment(main, "ProgramacionView") != null);

        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), "Inicio"));
        AppDriver.settle(500);
        LIActivity hiru3 = hiru3();
        AppDriver.tap(fragment(hiru3, "Hiru3SectionsView").getView().findViewById(R.id.prog_banner));
        // Hiru3's banner starts programacionComposedView as a new activity rather than switching
        // tabs.
        assertEquals("programacionComposedView", AppDriver.nextStartedIntent().getStringExtra(LIFragment.ARG_VIEW_NAME));
    }
}
