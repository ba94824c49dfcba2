/*
 * Runs the news and sports tabs in a large landscape tablet configuration, where a side list or
 * banner fragment sits beside a gallery inside the main activity. Tests tap side rows and check
 * that the gallery's source changes, open a video into the composed detail view, and follow the
 * sports banners to another tab. StandInServer runs for each test, and the main activity is
 * launched in setUp.
 */
package com.sylatia.rss.fragment.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.sylatia.rss.R;
import com.sylatia.rss.standin.StandInServer;
import com.sylatia.rss.start.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class EiTBNewsTabletTest {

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

    /**
     * Looks up by tag in the main activity only. The cast is unchecked, so a wrong type shows only
     * where the result is used.
     */
    private <F> F fragment(String tag) {
        return (F) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((LIListItem) list.getAdapter().getItem(i)).getTitle());
        }
        return rows;
    }

    private void openTab(String label) {
        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), label));
        // Settling 500 after the tap lets the tab's fragments attach before tests look them up by
        // tag.
        AppDriver.settle(500);
    }

    @Test
    public void newsSegmentShowsFeaturedGridAndSideOptionsThatReloadIt() {
        openTab("Noticias");
        EiTBFeedGalleryView politica = fragment("politicaView");
        // The featured item is kept as the tag of its container. The loop checks by identity that
        // the grid does not repeat it.
        LIListItem featured = (LIListItem) politica.getView().findViewById(R.id.eitb_featured_container).getTag();
        assertEquals(featured.getTitle(), ((TextView) politica.getView().findViewById(R.id.eitb_featured_title)).getText().toString());
        for (int i = 0; i < politica.getAdapter().getCount(); i++) {
            assertTrue(featured != politica.getAdapter().getItem(i));
        }
        EiTBSideViewFragment side = fragment("NewsSectionsView");
        assertEquals("[Todas, Últimas noticias, Euskadi, Estado]", rows(side.getListView()).toString());

        // Row 2, Euskadi, narrows the source to the subsection path politica+euskadi. Row 1 then
        // returns to the plain section path. Each tap waits for the refresh to end before the
        // source is read.
        AppDriver.tap(side.getListView().getChildAt(2));
        AppDriver.waitFor("the subsection", 10000, () -> !politica.getRefresh().isRefreshing());
        assertTrue(politica.getSource().endsWith("/es/ws/mobile/getNews/politica+euskadi/"));
        AppDriver.tap(side.getListView().getChildAt(1));
        AppDriver.waitFor("the section", 10000, () -> !politica.getRefresh().isRefreshing());
        assertTrue(politica.getSource().endsWith("/es/ws/mobile/getNews/politica/"));
    }

    @Test
    public void videoSectionOpensTheVideosDetailComposedView() {
        openTab("Noticias");
        AppDriver.tap(AppDriver.findText(main.findViewById(com.dormedor.aam.R.id.li_segments), "Vídeos"));
        AppDriver.settle(500);
        EiTBFeedGalleryView videos = fragment("bideoakView");
        EiTBSideViewFragment side = fragment("NewsSectionsView");
        assertEquals("[Últimos vídeos]", rows(side.getListView()).toString());
        // Waits for more than one video because the tap uses item 1.
        AppDriver.waitFor("the videos", 10000, () -> videos.getAdapter().getCount() > 1);
        AppDriver.tap(AppDriver.findText(videos.getView(), videos.getAdapter().getItem(1).getTitle()));
        Intent opened = AppDriver.nextStartedIntent();
        assertEquals("VideosDetailComposedView", opened.getStringExtra(LIFragment.ARG_VIEW_NAME));
        LIActivity composed = AppDriver.start(opened);
        AppDriver.settle(500);
        EiTBListItemsView list = (EiTBListItemsView) composed.getSupportFragmentManager().findFragmentByTag("VideosListItemsView");
        // The composed list holds one row more than the gallery, and a detail fragment is attached
        // beside it.
        assertEquals(videos.getAdapter().getCount() + 1, list.getAdapter().getCount());
        assertTrue(composed.getSupportFragmentManager().findFragmentByTag("VideoDetailView") != null);
    }

    @Test
    public void sportsTabListsSportsVideoAndPhotoSectionsAndItsBannersOpenTheNewscasts() {
        openTab("Deportes");
        ViewGroup segments = (ViewGroup) main.findViewById(com.dormedor.aam.R.id.li_segments);
        assertEquals(3, segments.getChildCount());
        assertEquals("Deportes", ((TextView) segments.getChildAt(0)).getText().toString());
        EiTBSideBannersViewFragment side = fragment("SportsSectionsView");
        // Both the second and the third banner switch the main activity to tab index 5. The tab is
        // reopened in between, and the side fragment is looked up again, because the first tap
        // left the tab.
        AppDriver.tap(side.getView().findViewById(R.id.second_banner));
        assertEquals(5, main.getCurrentTab());
        openTab("Deportes");
        side = fragment("SportsSectionsView");
        AppDriver.tap(side.getView().findViewById(R.id.third_banner));
        assertEquals(5, main.getCurrentTab());
    }
}
