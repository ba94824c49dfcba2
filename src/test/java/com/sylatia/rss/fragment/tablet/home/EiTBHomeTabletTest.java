package com.sylatia.rss.fragment.tablet.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.loader.LIFeedLoader;
import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.EiTBDetailFeedItemFragment;
import com.sylatia.rss.standin.MediaApiService;
import com.sylatia.rss.standin.StandInServer;
import com.sylatia.rss.start.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class EiTBHomeTabletTest {

    private LIMainActivity main;
    private EiTBHomeTabletViewFragment home;
    private EiTBHomeRightTabletViewFragment right;

    @Before
    public void setUp() {
        StandInServer.start();
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        main = AppDriver.launchToMain("es");
        home = (EiTBHomeTabletViewFragment) main.getSupportFragmentManager().findFragmentByTag("HomeGalleryTabletView");
        right = (EiTBHomeRightTabletViewFragment) main.getSupportFragmentManager().findFragmentByTag("HomeRightTabletView");
        AppDriver.waitFor("the front page", 10000, () -> home.getAdapter().getCount() > 0
                && home.getView().findViewById(R.id.eitb_header_play).isShown() && text(right.getView(), R.id.first_banner).length() > 0);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static List<LIFeedItem> feed(String service) {
        LIFeedLoader loader = new LIFeedLoader(RuntimeEnvironment.getApplication());
        loader.setSource("http://www.broadcaster.example/es/ws/mobile/" + service + "/");
        return ((LIFeed) loader.loadInBackground()).getFeedItems();
    }

    private static LIFeedItem first(List<LIFeedItem> items, String category) {
        for (LIFeedItem item : items) {
            if (category.equals(item.getCategory())) {
                return item;
            }
        }
        return null;
    }

    /** The banner's title, or the text of the view with that id. */
    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return ((TextView) (view instanceof TextView ? view : view.findViewById(R.id.banner_title))).getText().toString();
    }

    private static Intent opened(String viewName) {
        Intent opened = AppDriver.waitFor("a view to open", 10000, AppDriver::nextStartedIntent);
        assertEquals(viewName, opened.getStringExtra(LIFragment.ARG_VIEW_NAME));
        return opened;
    }

    private static String play(Intent opened) {
        LIActivity player = AppDriver.start(opened);
        return shadowOf((VideoView) player.findViewById(com.dormedor.aam.R.id.li_video)).getVideoURIString();
    }

    @Test
    public void frontPageShowsTheFeaturedItemTheFirstItemAndTheGridBesideStationsAndBanners() {
        View view = home.getView();
        assertEquals(first(feed("getHomeTablets"), "FEATURED").getTitle(), text(view, R.id.list_item_header_title));

        List<String> expected = new ArrayList<String>();
        List<LIFeedItem> items = feed("getHome");
        LIFeedItem lastLive = null;
        for (LIFeedItem item : items) {
            lastLive = "en_directo".equals(item.getCategory()) ? item : lastLive;
        }
        for (LIFeedItem item : items) {
            if (!"slideshow".equals(item.getCategory()) && item != lastLive) {
                expected.add(item.getTitle());
            }
        }
        assertEquals(expected.get(0), text(view, R.id.eitb_featured_title));
        List<String> grid = new ArrayList<String>();
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            grid.add(home.getAdapter().getItem(i).getTitle());
        }
        assertEquals(expected.subList(1, expected.size()), grid);

        ListView stations = right.getListView();
        assertEquals(((EiTBApplication) main.getApplication()).getEitbConfig().getStations().size(), stations.getAdapter().getCount());
        assertTrue(stations.getChildAt(0).findViewById(R.id.list_item_thumbnail).isShown());
        List<LIFeedItem> panel = feed("getPanel/home");
        assertEquals(first(panel, "CARTA").getTitle(), text(right.getView(), R.id.first_banner));
        assertEquals(first(panel, "AHORA").getTitle(), text(right.getView(), R.id.second_banner));
        assertEquals(first(panel, "AHORA").getSubtitle(),
                ((TextView) right.getView().findViewById(R.id.second_banner).findViewById(R.id.banner_subtitle)).getText().toString());
        assertEquals("Programación", text(right.getView(), R.id.third_banner));
    }

    @Test
    public void aGridItemOpensItsDetailUnderTheFrontPageTitle() {
        String title = home.getAdapter().getItem(1).getTitle();
        AppDriver.tap(AppDriver.findText(home.getView().findViewById(R.id.li_grid), title));
        Intent opened = opened("NewsDetailView");
        assertEquals("En portada", opened.getStringExtra(LIFragment.ARG_TITLE));
        LIActivity detailActivity = AppDriver.start(opened);
        EiTBDetailFeedItemFragment detail = (EiTBDetailFeedItemFragment) detailActivity.getSupportFragmentManager().findFragmentByTag("NewsDetailView");
        assertEquals(title, detail.getCurrentItem().getTitle());
    }

    @Test
    public void headerPlaysTheFeaturedVideoTheCartaBannerItsMediaVideoAndTheNowBannerTheLiveChannel() throws Exception {
        AppDriver.tap(home.getView().findViewById(R.id.eitb_header_play));
        assertEquals(first(feed("getHomeTablets"), "FEATURED").getVideo(), play(opened("MediaFeedItem")));

        List<LIFeedItem> panel = feed("getPanel/home");
        AppDriver.tap(right.getView().findViewById(R.id.first_banner));
        String carta = first(panel, "CARTA").getLinkURL();
        assertEquals(MediaApiService.video(Long.parseLong(carta)).flvUrl, play(opened("MediaFeedItem")));

        AppDriver.tap(right.getView().findViewById(R.id.second_banner));
        Intent live = opened("LiveMediaFeedItem");
        assertEquals("Ahora en directo", live.getStringExtra(LIFragment.ARG_TITLE));
        assertEquals(first(panel, "AHORA").getLinkURL(), play(live));
    }

    @Test
    public void aStationSelectsTheRadioTabOnThatStationAndTheThirdBannerTheSchedule() {
        String station = ((EiTBApplication) main.getApplication()).getEitbConfig().getStations().get(1).getTitle();
        AppDriver.tap(right.getListView().getChildAt(1));
        assertEquals(4, main.getCurrentTab());
        ViewGroup segments = (ViewGroup) main.findViewById(com.dormedor.aam.R.id.li_segments);
        TextView selected = null;
        for (int i = 0; i < segments.getChildCount(); i++) {
            selected = segments.getChildAt(i).isSelected() ? (TextView) segments.getChildAt(i) : selected;
        }
        assertEquals(station, selected.getText().toString());

        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), "Inicio"));
        right = (EiTBHomeRightTabletViewFragment) main.getSupportFragmentManager().findFragmentByTag("HomeRightTabletView");
        AppDriver.tap(right.getView().findViewById(R.id.third_banner));
        assertEquals(7, main.getCurrentTab());
    }
}
