/*
 * Robolectric tests of the home screen against StandInServer. Set-up first loads the home feed
 * directly with LIFeedLoader as the reference list. It then launches the main screen in Spanish
 * and waits until the home fragment's adapter has items. Each test checks the screen against the
 * categories in that reference. Slideshow items fill the gallery, which advances on its own and
 * refills itself once at either end. The last en_directo item goes to the ticker. Everything else
 * fills a sectioned list, headed by category in the order the categories first appear. The tests
 * also open an item's detail and play live links through the video player.
 */
package com.sylatia.rss.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.adapter.LISection;
import com.dormedor.aam.adapter.LISectionedAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.loader.LIFeedLoader;
import com.dormedor.aam.view.LIGalleryView;
import com.sylatia.rss.R;
import com.sylatia.rss.adapter.EiTBHomeGalleryAdapter;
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
public class EiTBHomeTest {

    private LIMainActivity main;
    private EiTBHomeViewFragment home;
    /** The home feed as the server gives it. */
    private List<LIFeedItem> feed;

    @Before
    public void setUp() {
        StandInServer.start();
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        // Calling loadInBackground directly runs the request on the test thread and returns the
        // parsed feed.
        LIFeedLoader loader = new LIFeedLoader(RuntimeEnvironment.getApplication());
        loader.setSource("http://www.broadcaster.example/es/ws/mobile/getHome/");
        feed = ((LIFeed) loader.loadInBackground()).getFeedItems();
        main = AppDriver.launchToMain("es");
        home = (EiTBHomeViewFragment) main.getSupportFragmentManager().findFragmentByTag("HomeView");
        // The home loads in the background, so the tests start only once its adapter has items.
        AppDriver.waitFor("the home", 10000, () -> !home.getAdapter().isEmpty());
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Titles of one category, in feed order; every item is expected to have a category.
     */
    private List<String> titles(String category) {
        List<String> titles = new ArrayList<String>();
        for (LIFeedItem item : feed) {
            if (item.getCategory().equals(category)) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    private static List<String> titles(SpinnerAdapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((LIListItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private LIGalleryView gallery() {
        return (LIGalleryView) main.findViewById(R.id.eitb_home_gallery);
    }

    /** The list row showing that title, scrolled into view. */
    private View row(String title) {
        ListView list = home.getListView();
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            LIListItem item = home.getAdapter().getItem(i);
            if (item != null && item.getTitle().equals(title)) {
                list.setSelection(i + list.getHeaderViewsCount());
                AppDriver.settle(100);
            }
        }
        return AppDriver.findText(list, title);
    }

    /**
     * Taps the view, checks the name of the view the next intent opens, starts that player and
     * returns the URI its VideoView was given.
     */
    private String play(View view, String viewName) {
        AppDriver.tap(view);
        Intent opened = AppDriver.nextStartedIntent();
        assertEquals(viewName, opened.getStringExtra(LIFragment.ARG_VIEW_NAME));
        LIActivity player = AppDriver.start(opened);
        return shadowOf((VideoView) player.findViewById(com.dormedor.aam.R.id.li_video)).getVideoURIString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the slideshow's step is sized from the screen: a usual phone
    public void headlinesShowTheSlideshowThatAdvancesTheLiveTickerAndSectionsByCategory() {
        assertEquals(titles("slideshow"), titles(gallery().getAdapter()));
        int shown = gallery().getSelectedItemPosition();
        // One automatic advance is expected within 6.5 s.
        AppDriver.settle(6500);
        assertEquals(shown + 1, gallery().getSelectedItemPosition());

        List<String> live = titles("en_directo");
        // The ticker shows the last live item, under the caption "En directo".
        assertEquals(live.get(live.size() - 1), ((TextView) main.findViewById(R.id.home_ticker)).getText().toString());
        View caption = main.findViewById(R.id.home_header_container).findViewById(R.id.list_item_header_title);
        assertEquals("En directo", ((TextView) caption).getText().toString());

        List<String> headers = new ArrayList<String>();
        LISectionedAdapter adapter = (LISectionedAdapter) home.getAdapter();
        // The sectioned adapter returns null for header positions; their views are built only to
        // read the captions.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == null) {
                View header = adapter.getView(i, null, home.getListView());
                headers.add(((TextView) header.findViewById(R.id.list_item_header_title)).getText().toString());
            }
        }
        assertEquals("[En directo, Política, Economía, Deportes]", headers.toString());
    }

    @Test
    public void listHoldsAllButTheSlideshowAndTheTickerGroupedUnderTheirCategories() {
        LISectionedAdapter adapter = (LISectionedAdapter) home.getAdapter();
        List<String> shown = new ArrayList<String>();
        for (LIListItem item : adapter.getListItemArray()) {
            shown.add(item.getTitle());
        }
        List<String> expected = new ArrayList<String>();
        List<String> captions = new ArrayList<String>();
        for (LIFeedItem item : feed) {
            // Expected captions are the categories in first-appearance order, leaving out
            // slideshow.
            if (!item.getCategory().equals("slideshow") && !captions.contains(item.getCategory())) {
                captions.add(item.getCategory());
            }
        }
        List<String> live = titles("en_directo");
        for (String caption : captions) {
            // The live group loses its last item to the ticker: live [L1, L2, L3] shows L1 and L2
            // in the list.
            expected.addAll(caption.equals("en_directo") ? live.subList(0, live.size() - 1) : titles(caption));
        }
        assertEquals(expected, shown);
        List<String> sections = new ArrayList<String>();
        for (LISection section : adapter.getLISections()) {
            sections.add(section.getCaption());
        }
        assertEquals(captions, sections);
    }

    @Test
    public void galleryRefillsOnceAtEitherEndAndStaysInside() {
        LIGalleryView gallery = gallery();
        int slides = gallery.getAdapter().getCount();
        // With 5 slides, selecting 4 doubles the adapter to 10 and stays on 4. Selecting 0 then
        // does not refill again but moves to 5, the same slide in the second copy. Positions 5 to
        // 9 must hold the slideshow in order.
        gallery.setSelection(slides - 1);
        AppDriver.settle(100);
        assertEquals(2 * slides, gallery.getAdapter().getCount());
        assertEquals(slides - 1, gallery.getSelectedItemPosition());

        gallery.setSelection(0);
        AppDriver.settle(100);
        assertEquals(2 * slides, gallery.getAdapter().getCount());
        assertEquals(slides, gallery.getSelectedItemPosition());
        assertEquals(titles("slideshow"), titles(gallery.getAdapter()).subList(slides, 2 * slides));
    }

    @Test
    public void galleryStartsAgainFromOneCopyAfterAPauseOrARefresh() {
        LIGalleryView gallery = gallery();
        int slides = gallery.getAdapter().getCount();
        gallery.setSelection(slides - 1);
        AppDriver.settle(100);

        // Pausing and resuming resets the gallery to a single copy; after that, a refill happens
        // again at the end.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppDriver.settle(100);
        assertEquals(slides, gallery.getAdapter().getCount());
        gallery.setSelection(slides - 1);
        AppDriver.settle(100);
        assertEquals(2 * slides, gallery.getAdapter().getCount());
        assertEquals(slides - 1, gallery.getSelectedItemPosition());

        // A refresh also brings the gallery back to one copy, and the start-end refill still works
        // afterwards.
        home.refresh();
        AppDriver.waitFor("the refresh", 10000, () -> !home.getRefresh().isRefreshing());
        assertEquals(slides, gallery.getAdapter().getCount());
        gallery.setSelection(0);
        AppDriver.settle(100);
        assertEquals(2 * slides, gallery.getAdapter().getCount());
        assertEquals(slides, gallery.getSelectedItemPosition());
    }

    @Test
    public void aSlideLayoutWithoutAThumbnailStillDraws() {
        // The adapter is built on a dropdown layout, and getView must still return a view for a
        // slide.
        EiTBHomeGalleryAdapter adapter = new EiTBHomeGalleryAdapter(home, R.layout.eitb_dropdown_item);
        adapter.add(feed.get(0));
        assertNotNull(adapter.getView(0, null, gallery()));
    }

    @Test
    public void anItemOpensItsDetail() {
        String title = titles("economia").get(0);
        AppDriver.tap(row(title));
        Intent opened = AppDriver.nextStartedIntent();
        assertEquals("NewsDetailView", opened.getStringExtra(LIFragment.ARG_VIEW_NAME));
        LIActivity detailActivity = AppDriver.start(opened);
        EiTBDetailFeedItemFragment detail = (EiTBDetailFeedItemFragment) detailActivity.getSupportFragmentManager().findFragmentByTag("NewsDetailView");
        assertEquals(title, detail.getCurrentItem().getTitle());
    }

    @Test
    public void theTickerAndALiveItemPlayTheirLinks() {
        List<LIFeedItem> live = new ArrayList<LIFeedItem>();
        for (LIFeedItem item : feed) {
            if (item.getCategory().equals("en_directo")) {
                live.add(item);
            }
        }
        // The ticker plays the last live item's link, and a live row plays its own link, both in
        // the MediaFeedItem view.
        assertEquals(live.get(live.size() - 1).getLinkURL(), play(main.findViewById(R.id.ticker_container), "MediaFeedItem"));
        assertEquals(live.get(0).getLinkURL(), play(row(live.get(0).getTitle()), "MediaFeedItem"));
    }
}
