/*
 * Drives the television side: the Televisión tab's featured list and its range and category
 * dropdowns, the season and episode lists reached from a programme, the Hiru3 list, and the fields
 * each programme item carries. setUp starts StandInServer and launches the main activity in
 * Spanish for every test. The static helpers do the driving: tv opens the tab and waits for
 * programmes, choose picks a dropdown option and waits for the reload, open taps a view, checks
 * the view name of the started intent and waits until the new list has items, and plays checks a
 * video request.
 */
package com.sylatia.rss.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFeedGalleryViewActivity;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.activity.LIViewActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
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

@RunWith(RobolectricTestRunner.class)
public class EiTBTvTest {

    /**
     * Launched afresh in setUp, so every test starts on the main activity.
     */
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
     * Takes any Adapter whose items are LIListItems; a different item type throws on the cast.
     */
    public static List<String> titles(Adapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((LIListItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Picks the labelled entry of a dropdown (its row as the adapter draws it) and waits for the reload. */
    public static void choose(LIViewActivity fragment, int dropdownId, String label) {
        AutoCompleteTextView dropdown = (AutoCompleteTextView) fragment.getView().findViewById(dropdownId);
        for (int i = 0; i < dropdown.getAdapter().getCount(); i++) {
            View row = dropdown.getAdapter().getView(i, null, (ViewGroup) fragment.getView());
            if (AppDriver.findText(row, label) != null) {
                dropdown.getOnItemClickListener().onItemClick(null, row, i, i);
                AppDriver.waitFor("the reload", 10000, () -> !fragment.getRefresh().isRefreshing());
                AppDriver.settle(200);
                return;
            }
        }
        throw new AssertionError("No option " + label);
    }

    /** Taps the view (or the first showing that text), checks the view it opens and starts it until it has items. */
    public static LIActivity open(View target, String viewName) {
        // The opened fragment is either a list or a gallery, and the wait ends when its adapter
        // has items. A fragment that is missing fails with a NullPointerException: instanceof is
        // false for null, so the gallery branch calls getAdapter on null.
        AppDriver.tap(target);
        Intent opened = AppDriver.nextStartedIntent();
        assertEquals(viewName, opened.getStringExtra(LIFragment.ARG_VIEW_NAME));
        LIActivity activity = AppDriver.start(opened);
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag(viewName);
        AppDriver.waitFor(viewName, 10000, () -> !(list instanceof LIFeedViewActivity ? ((LIFeedViewActivity) list).getAdapter()
                : ((LIFeedGalleryViewActivity) list).getAdapter()).isEmpty());
        return activity;
    }

    public static LIActivity open(View root, String text, String viewName) {
        return open(AppDriver.findText(root, text), viewName);
    }

    /** Checks that the app asked to play that video. */
    public static Intent plays(String video) {
        // Joins view name and source into one string, so a failed check shows both together, e.g.
        // MediaFeedItem followed by the video address.
        Intent play = AppDriver.nextStartedIntent();
        assertEquals("MediaFeedItem " + video, play.getStringExtra(LIFragment.ARG_VIEW_NAME) + " " + play.getStringExtra(LIFragment.ARG_SOURCE));
        return play;
    }

    public static <F extends Fragment> F fragment(LIActivity activity, String tag) {
        // The cast is unchecked, so the caller's declared type is only verified where the result
        // is used.
        return (F) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private EiTBTvFeedViewFragment tv() {
        // Waits for the featured programmes before returning, so tests can read rows straight
        // away.
        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), "Televisión"));
        EiTBTvFeedViewFragment tv = fragment(main, "TVFeedView");
        AppDriver.waitFor("the programmes", 10000, () -> !tv.getAdapter().isEmpty());
        return tv;
    }

    private static int arrow(View row) {
        // The accessory drawable tells programmes with seasons (double arrow) from those without
        // (single arrow).
        return shadowOf(((ImageView) row.findViewById(R.id.list_item_accessory_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tvTabListsTheFeaturedProgrammesMarkingThoseWithSeasons() {
        EiTBTvFeedViewFragment tv = tv();
        assertTrue(tv.getSource().endsWith("www.tvchannel.example/es/ws/mobile/GetDestacadosEmisora/tele"));
        assertEquals("[Alde Zaharra, Baserriko Kontuak, Ekaitzaren Begia, Fronteran, De Monte en Monte, Zuzeneko Saioa, 24 Ordu]",
                titles(tv.getAdapter()).toString());
        // Row 0, Alde Zaharra, has seasons and gets the double arrow. Row 2, Ekaitzaren Begia, has
        // none and gets the single one. The subtitle holds the seasons flag and stays hidden.
        assertEquals(R.drawable.icon_fletxa_blava_doble, arrow(tv.getListView().getChildAt(0)));
        assertEquals(R.drawable.icon_fletxa_blava, arrow(tv.getListView().getChildAt(2)));
        assertEquals(View.GONE, tv.getListView().getChildAt(0).findViewById(R.id.list_item_subtitle).getVisibility());
    }

    @Test
    public void rangeOrCategoryListsJustThoseProgrammesAndEachResetsTheOther() {
        EiTBTvFeedViewFragment tv = tv();
        TextView range = (TextView) tv.getView().findViewById(R.id.eitb_az_btn);
        TextView category = (TextView) tv.getView().findViewById(R.id.eitb_category_btn);
        // The label G-M becomes range GM in the source.
        choose(tv, R.id.eitb_az_dropdown, "G-M");
        assertTrue(tv.getSource().endsWith("/es/ws/mobile/getProgramsTv/emisora/tele/range/GM"));
        assertEquals("[Goiz Argi, Herri Txikiak, Kaleko Kantak, La Voz del Mar]", titles(tv.getAdapter()).toString());

        // Choosing a category after a range resets the range button to Programas A-Z. Choosing a
        // range afterwards resets the category button to Categorías, as the last check shows.
        choose(tv, R.id.eitb_category_dropdown, "Infantil");
        assertTrue(tv.getSource().endsWith("/emisora/tele/category/17"));
        assertEquals("[100 Galdera, Kaleko Kantak, Oihaneko Lagunak]", titles(tv.getAdapter()).toString());
        assertEquals("Infantil|Programas A-Z", category.getText() + "|" + range.getText());

        choose(tv, R.id.eitb_az_dropdown, "A-F");
        assertTrue(tv.getSource().endsWith("/emisora/tele/range/AF"));
        assertEquals("Categorías|A-F", category.getText() + "|" + range.getText());
    }

    @Test
    public void seasonListsItsEpisodesFromTheMediaApiAndAnEpisodePlays() {
        LIActivity seasons = open(tv().getView(), "Alde Zaharra", "SeasonsFeedView");
        LIFeedViewActivity seasonList = fragment(seasons, "SeasonsFeedView");
        assertEquals("[Temporada 1, Temporada 2]", titles(seasonList.getAdapter()).toString());

        // The playlist's source is the season's own id, 31012 for Temporada 2, not an address.
        // Four episodes come back.
        EiTBTvPlaylistViewFragment playlist = fragment(open(seasonList.getView(), "Temporada 2", "TvPlaylistView"), "TvPlaylistView");
        assertEquals("31012", playlist.getSource());
        assertEquals(4, playlist.getAdapter().getCount());
        assertTrue(titles(playlist.getAdapter()).get(0).startsWith("Alde Zaharra T2 ("));

        // Tapping an episode asks for a MediaFeedItem view with the video as source, and the
        // fragment of that view is the media fragment.
        AppDriver.tap(playlist.getListView().getChildAt(0));
        assertTrue(fragment(AppDriver.<LIActivity>start(plays("http://www.media.example/videos/3101204.mp4")), "MediaFeedItem") instanceof EiTBMediaViewFragment);
    }

    @Test
    public void hiru3LogoOpensTheChildrensProgrammesWithTheirRangesAndSeasons() {
        // Found by its text anywhere in the window, the Hiru3 entry opens its own list of featured
        // programmes.
        LIActivity hiru3 = open(AppDriver.findText(main.getWindow().getDecorView(), "Hiru3"), "Hiru3FeedView");
        EiTBHiru3FeedViewFragment list = fragment(hiru3, "Hiru3FeedView");
        assertTrue(list.getSource().endsWith("www.broadcaster.example/es/ws/mobile/GetDestacadosEmisora/hiru"));
        assertEquals("[Amona Mari, Dinosauro Txikia, Herensuge Berdea, Piratak Itsasoan, 3 Katakume]", titles(list.getAdapter()).toString());

        choose(list, R.id.eitb_section_dropdown, "A-F");
        assertTrue(list.getSource().endsWith("/es/ws/mobile/getProgramsTv/emisora/hiru/range/AF"));
        assertEquals("[Amona Mari, Basoko Zirkoa, Dinosauro Txikia]", titles(list.getAdapter()).toString());
        choose(list, R.id.eitb_section_dropdown, "Todos");
        assertTrue(list.getSource().endsWith("/emisora/hiru/range/"));
        assertEquals(11, list.getAdapter().getCount());

        LIActivity seasons = open(list.getView(), "Amona Mari", "Hiru3SeasonsFeedView");
        // Seasons and episodes use the Hiru3 views, but the episode list is the same playlist
        // fragment type, with the season id as source.
        LIActivity episodes = open(fragment(seasons, "Hiru3SeasonsFeedView").getView(), "Temporada 1", "Hiru3PlaylistView");
        EiTBTvPlaylistViewFragment playlist = fragment(episodes, "Hiru3PlaylistView");
        assertEquals("32011", playlist.getSource());
        assertTrue(titles(playlist.getAdapter()).get(0).startsWith("Amona Mari T1 ("));
    }

    @Test
    public void programmeItemsCarryTheirIdSeasonsFlagAndPlaylistsAndTheFlagPicksSeasonsOrEpisodes() {
        EiTBTvFeedViewFragment tv = tv();
        choose(tv, R.id.eitb_az_dropdown, "A-F");
        LIFeedItem seasoned = (LIFeedItem) tv.getAdapter().getItem(0);
        LIFeedItem plain = (LIFeedItem) tv.getAdapter().getItem(3);
        // Item fields carry the programme data. Lead holds the programme id and subtitle the
        // seasons flag, 1 or 0. Source holds the comma-joined season ids, e.g. 31011,31012 for
        // Alde Zaharra, or a single playlist id such as 3103.
        assertEquals("Alde Zaharra|101|1|31011,31012|http://www.media.example/images/programas/101.jpg|http://www.media.example/images/programas/101_t.jpg",
                seasoned.getTitle() + "|" + seasoned.getLead() + "|" + seasoned.getSubtitle() + "|" + seasoned.getSource()
                        + "|" + seasoned.getImage() + "|" + seasoned.getThumbnail());
        assertEquals("Ekaitzaren Begia|103|0|3103", plain.getTitle() + "|" + plain.getLead() + "|" + plain.getSubtitle() + "|" + plain.getSource());

        LIFeedViewActivity seasons = fragment(open(tv.getView(), "Alde Zaharra", "SeasonsFeedView"), "SeasonsFeedView");
        // A programme flagged 1 opens the seasons list for its id, and each season's source is its
        // own playlist id.
        assertTrue(seasons.getSource().endsWith("www.broadcaster.example/es/ws/mobile/getSeasons/id_program/101"));
        LIFeedItem season = (LIFeedItem) seasons.getAdapter().getItem(1);
        assertEquals("Temporada 2|1012|31012|http://www.media.example/images/programas/101/temporada2.jpg",
                season.getTitle() + "|" + season.getLead() + "|" + season.getSource() + "|" + season.getThumbnail());

        // A programme flagged 0 skips seasons and opens its playlist with the id from its source.
        LIFragment episodes = fragment(open(tv.getView(), "Ekaitzaren Begia", "TvPlaylistView"), "TvPlaylistView");
        assertEquals("3103", episodes.getSource());
    }
}
