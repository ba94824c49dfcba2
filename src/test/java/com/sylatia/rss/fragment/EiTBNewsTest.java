/*
 * Covers the news tab: the section segments, the subsection dropdown, the latest videos view, the
 * item detail pager with sharing, and the preferences that switch the language and restart the
 * app. setUp launches in Spanish and opens the news tab before every test, so section fragments
 * can be looked up by tag straight away. After each change, getSource is checked to show which
 * endpoint the list was loaded from, and titles compares adapter contents before and after. choose
 * imitates a dropdown pick by calling its click listener directly and then waiting for the reload.
 */
package com.sylatia.rss.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.CheckBoxPreference;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.manager.LIViewManager;
import com.sylatia.rss.R;
import com.sylatia.rss.activity.EiTBSplashActivity;
import com.sylatia.rss.activity.preference.EiTBPreferenceActivity;
import com.sylatia.rss.standin.StandInServer;
import com.sylatia.rss.start.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EiTBNewsTest {

    private LIMainActivity main;

    @Before
    public void setUp() {
        StandInServer.start();
        main = AppDriver.launchToMain("es");
        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), "Noticias"));
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Returns null if no fragment has that tag, and the cast and calls after it would then fail.
     */
    private EiTBNewsFeedViewFragment section(String tag) {
        return (EiTBNewsFeedViewFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((LIListItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private void choose(EiTBNewsFeedViewFragment fragment, String label) {
        // Options are built from the dropdown's adapter without opening the popup, so a row view
        // is created for each index.
        AutoCompleteTextView dropdown = (AutoCompleteTextView) fragment.getView().findViewById(R.id.eitb_section_dropdown);
        ListAdapter options = dropdown.getAdapter();
        for (int i = 0; i < options.getCount(); i++) {
            View row = options.getView(i, null, (ViewGroup) fragment.getView());
            // The label is read from the row's second child; a row with another layout would not
            // match or would throw.
            if (label.equals(((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString())) {
                // The listener is called directly with a null parent and the index as both
                // position and id, so no popup has to be shown.
                dropdown.getOnItemClickListener().onItemClick(null, row, i, i);
                // The new source loads asynchronously, so the wait needs items in the adapter and
                // the refresh indicator stopped.
                AppDriver.waitFor("the reload", 10000, () -> !fragment.getAdapter().isEmpty() && !fragment.getRefresh().isRefreshing());
                return;
            }
        }
        // Fails the test when no option carries the label.
        throw new AssertionError("No option " + label);
    }

    @Test
    public void newsTabShowsOneSegmentPerSectionAndTheSectionsItems() {
        ViewGroup segments = (ViewGroup) main.findViewById(com.dormedor.aam.R.id.li_segments);
        assertEquals(5, segments.getChildCount());
        assertEquals("Política", ((TextView) segments.getChildAt(0)).getText().toString());
        assertEquals("Fotos", ((TextView) segments.getChildAt(4)).getText().toString());

        EiTBNewsFeedViewFragment politica = section("politicaView");
        // The segment's source ends with the politica getNews path.
        assertTrue(politica.getSource().endsWith("/es/ws/mobile/getNews/politica/"));
        ListView list = politica.getListView();
        assertTrue(list.getAdapter().getCount() >= 3);
        // Only rows that exist as child views are checked, with child i lined up with adapter item
        // i; the play icon must be visible exactly when the item has a video.
        for (int i = 0; i < list.getChildCount(); i++) {
            LIFeedItem item = (LIFeedItem) list.getAdapter().getItem(i);
            View play = list.getChildAt(i).findViewById(R.id.list_item_play);
            assertEquals(item.getTitle(), item.getVideo() != null, play.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void subsectionNarrowsTheListAndAllReturnsToTheSection() {
        EiTBNewsFeedViewFragment politica = section("politicaView");
        // Snapshot of the full section, used below to compare the subsection against and to check
        // the return.
        List<String> whole = titles(politica.getAdapter());

        choose(politica, "Euskadi");
        // A subsection is joined to the section with + in the path.
        assertTrue(politica.getSource().endsWith("/es/ws/mobile/getNews/politica+euskadi/"));
        List<String> narrowed = titles(politica.getAdapter());
        // The subsection list must be a strict subset of the section list.
        assertTrue(whole.containsAll(narrowed));
        assertTrue(narrowed.size() < whole.size());

        // Todas restores the plain section path and reloads the identical list.
        choose(politica, "Todas");
        assertTrue(politica.getSource().endsWith("/es/ws/mobile/getNews/politica/"));
        assertEquals(whole, titles(politica.getAdapter()));
    }

    @Test
    public void aFeedWithoutItsSectionOpensWithOnlyTheLastVideosButton() {
        // A FeedTemplateView opened on its own, with no section, hides the section button and
        // starts with the last videos button selected.
        LIActivity feed = AppDriver.start(LIViewManager.getView(main, "FeedTemplateView"));
        assertEquals(View.GONE, feed.findViewById(R.id.eitb_section_btn).getVisibility());
        assertTrue(feed.findViewById(R.id.eitb_videos_btn).isSelected());
    }

    @Test
    public void lastVideosListsTheSectionsVideos() {
        EiTBNewsFeedViewFragment politica = section("politicaView");
        AppDriver.tap(politica.getView().findViewById(R.id.eitb_videos_btn));
        // Waits only for the refresh to end, then checks that the source switched to getVideos and
        // that every item has a video.
        AppDriver.waitFor("the videos", 10000, () -> !politica.getRefresh().isRefreshing());
        assertTrue(politica.getSource().endsWith("/es/ws/mobile/getVideos/politica/"));
        assertFalse(politica.getAdapter().isEmpty());
        for (int i = 0; i < politica.getAdapter().getCount(); i++) {
            assertNotNull(((LIFeedItem) politica.getAdapter().getItem(i)).getVideo());
        }
    }

    @Test
    public void itemOpensItsDetailTaggedWithTheSectionSwipesAndShares() {
        EiTBNewsFeedViewFragment politica = section("politicaView");
        LIFeedItem first = (LIFeedItem) politica.getAdapter().getItem(0);
        LIFeedItem second = (LIFeedItem) politica.getAdapter().getItem(1);
        AppDriver.tap(politica.getListView().getChildAt(0));
        Intent opened = AppDriver.nextStartedIntent();
        assertEquals("NewsDetailView", opened.getStringExtra(LIFragment.ARG_VIEW_NAME));
        // The intent carries the section label in news_tag, and the detail page must show it.
        assertEquals("Política", opened.getStringExtra("news_tag"));

        LIActivity detailActivity = AppDriver.start(opened);
        EiTBDetailFeedItemFragment detail = (EiTBDetailFeedItemFragment) detailActivity.getSupportFragmentManager().findFragmentByTag("NewsDetailView");
        assertEquals(first.getTitle(), detail.getCurrentItem().getTitle());
        ViewPager pager = (ViewPager) detailActivity.findViewById(com.dormedor.aam.R.id.li_pager);
        // The first pager page is a WebView; its last loaded data is the rendered page, which must
        // hold the section label and the title.
        String page = shadowOf((WebView) pager.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Política"));
        assertTrue(page.contains(first.getTitle()));

        // Moving to page 1 makes the current item the adapter's second one, so the pager keeps the
        // list order.
        pager.setCurrentItem(1);
        AppDriver.settle(100);
        assertEquals(second.getTitle(), detail.getCurrentItem().getTitle());

        // Share acts on the current item, so after the swipe the link must be the second item's.
        detailActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_share));
        Intent chooser = AppDriver.nextStartedIntent();
        // Share wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(second.getLinkURL(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void preferencesChangeTheLanguageAndRestartTheApp() {
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(com.dormedor.aam.R.id.li_menu_preferences));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Only the low 16 bits of the request code are compared, so anything set in the upper bits
        // is ignored.
        assertEquals(87, request.requestCode & 0xffff);
        EiTBPreferenceActivity preferences = Robolectric.buildActivity(EiTBPreferenceActivity.class, request.intent).setup().get();

        CheckBoxPreference allow = (CheckBoxPreference) preferences.findPreference(LIPreferencesActivity.PREF_ALLOW_3G);
        // Calls the change listener directly, and the 3G permission is stored at once.
        allow.getOnPreferenceChangeListener().onPreferenceChange(allow, true);
        assertTrue(LIPreferencesActivity.isAllowDownload3G(RuntimeEnvironment.getApplication()));
        // Clears the started activities so the next one read is the restart.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ListPreference language = (ListPreference) preferences.findPreference(LIPreferencesActivity.PREF_LANGUAGE);
        // Changing the language sets RESULT_OK, finishes the preferences and starts the splash
        // with its class name as the action.
        language.getOnPreferenceChangeListener().onPreferenceChange(language, "eu");
        assertEquals(Activity.RESULT_OK, shadowOf(preferences).getResultCode());
        assertTrue(preferences.isFinishing());

        Intent restart = AppDriver.nextStartedIntent();
        assertEquals(EiTBSplashActivity.class.getName(), restart.getAction());
        // Delivering the result to main makes it finish, leaving the splash to build a new main
        // activity.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());

        EiTBSplashActivity splash = AppDriver.start(restart);
        // Follows the splash through to the next main activity within 30000; its second tab now
        // reads Albisteak, the Basque news label.
        LIMainActivity again = AppDriver.follow(30000);
        assertEquals("Albisteak", ((TextView) ((ViewGroup) again.findViewById(R.id.li_tabs)).getChildAt(1)).getText().toString());
        // The restarted main must be a new activity, not the old one reused.
        assertNotEquals(main, again);
    }
}
