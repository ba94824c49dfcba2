/*
 * Tests for the tablet radio tab, covering the station segments, live streams, podcasts, seasons
 * and the Gaztea top list. setUp starts StandInServer, reports Wi-Fi connectivity and launches the
 * app in Spanish, so every test begins on main. station switches to tab 4, taps a segment and
 * polls until the tagged gallery fragment exists with items. Playback checks reuse waitForPlaying
 * from EiTBRadioTest with the stream or audio URL expected to be playing.
 */
package com.sylatia.rss.fragment.tablet;

import static com.sylatia.rss.fragment.EiTBRadioTest.loaded;
import static com.sylatia.rss.fragment.EiTBRadioTest.titles;
import static com.sylatia.rss.fragment.EiTBRadioTest.waitForPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.GridView;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.manager.LIViewManager;
import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.radio.EiTBGalleryRadioFeedViewFragment;
import com.sylatia.rss.fragment.tablet.radio.EiTBMusikaTabletViewFragment;
import com.sylatia.rss.standin.StandInServer;
import com.sylatia.rss.start.AppDriver;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class EiTBRadioTabletTest {

    private LIMainActivity main;

    @Before
    public void setUp() {
        StandInServer.start();
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        // Every media source reports a duration of 3600000 ms (one hour) and a preparation delay
        // of 0, so the shadow player can prepare and start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        main = AppDriver.launchToMain("es");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** The radio tab's gallery of the station of that segment. */
    private EiTBGalleryRadioFeedViewFragment station(String label, String tag) {
        // setCurrentTab must come first so that li_segments holds the radio segments before one is
        // looked up by its label.
        LIMainActivity.setCurrentTab(4);
        AppDriver.tap(AppDriver.findText(main.findViewById(com.dormedor.aam.R.id.li_segments), label));
        // The supplier returns null until the fragment exists and has items; waitFor repeats it
        // and returns the first non-null fragment.
        return AppDriver.waitFor(tag, 10000, () -> {
            EiTBGalleryRadioFeedViewFragment f = (EiTBGalleryRadioFeedViewFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getAdapter().getCount() > 0 ? f : null;
        });
    }

    private static Intent tapProgramme(EiTBGalleryRadioFeedViewFragment gallery, int position) {
        GridView grid = (GridView) gallery.getView().findViewById(com.dormedor.aam.R.id.li_grid);
        // getChildAt indexes only laid-out children, so position must be a cell that is on screen.
        AppDriver.tap(grid.getChildAt(position));
        return AppDriver.nextStartedIntent();
    }

    private static String source(Intent intent) {
        return intent.getStringExtra(LIFragment.ARG_SOURCE);
    }

    /** Taps the detail page's play link. */
    private static void playLink(EiTBAudioDetailFeedItemFragment detail) {
        WebView page = (WebView) ((ViewPager) detail.getView().findViewById(com.dormedor.aam.R.id.li_pager)).getChildAt(0);
        // Robolectric does not render the page, so the client's shouldOverrideUrlLoading is called
        // directly with the app's iam operation URL, as a tapped play link would be.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "iam://operation?playAudio=true");
    }

    private void liveOnTheSide(String stream) {
        AppDriver.tap(main.findViewById(R.id.en_directo));
        // The expected stream is the station's file name appended to the fixed streams prefix.
        waitForPlaying("http://www.radio.example/streams/" + stream);
    }

    @Test
    public void radioTabHasOneSegmentPerStationWhoseSideLiveButtonPlaysItAndMusikaHasNoOptions() {
        LIMainActivity.setCurrentTab(4);
        ViewGroup segments = (ViewGroup) main.findViewById(com.dormedor.aam.R.id.li_segments);
        // There is one segment per station.
        assertEquals(5, segments.getChildCount());
        EiTBGalleryRadioFeedViewFragment norte = station("Radio Norte", "RadioNorteTabletView");
        assertTrue(norte.getSource().endsWith("/es/ws/mobile/GetDestacadosEmisora/emisora/re/device/tablet"));
        liveOnTheSide("re.mp3");

        AppDriver.tap(AppDriver.findText(segments, "Musika"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MusikaTabletView") instanceof EiTBMusikaTabletViewFragment);
        // An empty adapter in RadioSectionsView is how Musika shows that it has no side options.
        assertEquals(0, ((EiTBSideViewFragment) main.getSupportFragmentManager().findFragmentByTag("RadioSectionsView")).getAdapter().getCount());
        liveOnTheSide("musika.mp3");
    }

    @Test
    public void theActionBarsPlayerButtonStopsTheStationPlayedOnTheSide() {
        station("Euskal Irratia", "EuskalIrratiaTabletView");
        liveOnTheSide("ei.mp3");
        // The player button appears only while something is playing.
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.menu_player).isVisible());
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_player));
        AppDriver.settle(300);
        assertFalse(((EiTBApplication) RuntimeEnvironment.getApplication()).isPlaying());
        MenuItem player = shadowOf(main).getOptionsMenu().findItem(R.id.menu_player);
        // After stopping, the item may be removed from the menu or merely hidden, so both outcomes
        // pass.
        assertTrue(player == null || !player.isVisible());
    }

    @Test
    public void aProgrammesPodcastsOpenBesideTheDetailWhoseLinkPlaysThePodcast() {
        LIActivity podcasts = AppDriver.start(tapProgramme(station("Euskal Irratia", "EuskalIrratiaTabletView"), 0));
        LIFeedViewActivity list = loaded(podcasts, "PodcastListView");
        assertTrue(list.getSource().endsWith("/es/ws/mobile/getProgramAudios/id/503/emisora/ei"));
        AppDriver.tap(list.getListView().getChildAt(2));
        EiTBAudioDetailFeedItemFragment detail = (EiTBAudioDetailFeedItemFragment) podcasts.getSupportFragmentManager().findFragmentByTag("AudioDetailView");
        // The detail fragment must show the same item as list row 2, the row that was tapped.
        assertEquals(list.getAdapter().getItem(2), detail.getCurrentItem());
        playLink(detail);
        waitForPlaying(((LIFeedItem) detail.getCurrentItem()).getAudio());
    }

    @Test
    public void podcastAndSeasonUrlsCarryTheStationOnlyForReAndEi() {
        EiTBGalleryRadioFeedViewFragment cultura = station("Radio Cultura", "RadioCulturaTabletView");
        // For Radio Cultura the podcast source ends at the programme id with a trailing slash and
        // has no station part, whereas Euskal Irratia's programme 503 carries /emisora/ei.
        assertTrue(source(tapProgramme(cultura, 0)).endsWith("/getProgramAudios/id/543/"));

        EiTBGalleryRadioFeedViewFragment ei = station("Euskal Irratia", "EuskalIrratiaTabletView");
        AppDriver.tap(AppDriver.findText(main.getWindow().getDecorView(), "A la carta"));
        // A la carta replaces the gallery's contents, so the test waits for the title to appear.
        // Its index in the adapter is then used as the grid child position, which holds only while
        // that cell is on screen.
        AppDriver.waitFor("the programmes", 10000, () -> titles(ei.getAdapter()).contains("Bazkalostean"));
        LIActivity seasons = AppDriver.start(tapProgramme(ei, titles(ei.getAdapter()).indexOf("Bazkalostean")));
        // The supplier stays null until the seasons grid has a second cell, and that cell is then
        // tapped.
        AppDriver.tap(AppDriver.waitFor("the seasons", 10000, () -> ((GridView) seasons.findViewById(com.dormedor.aam.R.id.li_grid)).getChildAt(1)));
        assertTrue(source(AppDriver.nextStartedIntent()).endsWith("/getSeasonAudios/id_temporada/5022/emisora/ei"));
    }

    @Test
    public void gazteaButtonOpensTheTopListWhoseSongsAndLiveButtonPlay() {
        AppDriver.tap(AppDriver.findText(main.getWindow().getDecorView(), "Gaztea"));
        Intent intent = AppDriver.nextStartedIntent();
        assertEquals("PlaylistGazteaTablet", intent.getStringExtra(LIFragment.ARG_VIEW_NAME));
        LIActivity gaztea = AppDriver.start(intent);
        LIFeedViewActivity top = loaded(gaztea, "TopGazteaListView");
        // The first two entries of the top list are checked in order, in artist - song form.
        assertEquals(List.of("Hodei Beltzak - Itsasora", "Lurra Dantzan - Gaua Argi"), titles(top.getAdapter()).subList(0, 2));
        AppDriver.tap(top.getListView().getChildAt(1));
        EiTBAudioDetailFeedItemFragment song = (EiTBAudioDetailFeedItemFragment) gaztea.getSupportFragmentManager().findFragmentByTag("GazteaDetailView");
        playLink(song);
        waitForPlaying(((LIFeedItem) top.getAdapter().getItem(1)).getAudio());

        AppDriver.tap(gaztea.findViewById(R.id.en_directo));
        waitForPlaying("http://www.radio.example/streams/gaztea.mp3");
    }

    /** Opens the view with that source and taps the first cell of its grid, once shown. */
    private Intent openAndTapFirst(String viewName, String source, LIListItem first) {
        // LIViewManager.getView builds the intent for the view name, and the source is added as
        // ARG_SOURCE.
        LIActivity view = AppDriver.start(LIViewManager.getView(main, viewName).putExtra(LIFragment.ARG_SOURCE, source));
        GridView grid = (GridView) view.findViewById(com.dormedor.aam.R.id.li_grid);
        AppDriver.waitFor(viewName, 10000, () -> grid.getChildAt(0));
        // When given, first is inserted at position 0 so that the tap on child 0 hits it. The
        // settle lets the grid lay out the new cell first.
        if (first != null) {
            ((EiTBFeedGalleryView) view.getSupportFragmentManager().findFragmentByTag(viewName)).getAdapter().insert(first, 0);
            AppDriver.settle(200);
        }
        AppDriver.tap(grid.getChildAt(0));
        return AppDriver.nextStartedIntent();
    }

    @Test
    public void seasonsOpenedWithoutAStationAndASearchResultThatIsNoFeedItemOpenTheirPodcasts() {
        // Seasons opened with no station give a season source that ends at the season id with no
        // station part.
        assertTrue(source(openAndTapFirst("RadioSeasonsGalleryView", "{DOMAIN}/{LOCALE}/ws/mobile/getSeasonsRadio/id_program/502", null))
                .endsWith("/getSeasonAudios/id_temporada/5021/"));
        // A plain LIListItem, rather than an LIFeedItem, checks that the search view still opens
        // PodcastComposedView for an item that is no feed item.
        Intent podcasts = openAndTapFirst("RadioSearchTabletView", "{DOMAIN}/{LOCALE}/ws/mobile/getProgramsRadio/emisora/ei/key/kant/page/todos", new LIListItem());
        assertEquals("PodcastComposedView", podcasts.getStringExtra(LIFragment.ARG_VIEW_NAME));
    }
}
