/*
 * Robolectric test that the foreign-news tab works on a phone and on a tablet. The helper launches
 * the main screen in an app language and checks the last tab's label. It opens that tab, which has
 * three segments, and picks the segment for one language. It then waits for the fragment, found by
 * its view name as tag, to list at least two items. It checks that the feed URL ends in the app
 * language and the feed language, taps the second row and checks that NewsDetailView opens on that
 * same item.
 */
package com.sylatia.rss.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class EiTBForeignTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Opens the last tab, checks it is the foreign news, picks the language and opens its second item. */
    private void lastTabListsTheLanguagesFeedAndAnItemOpensItsDetail(String language, String tab, String segment, String view, String lang) {
        LIMainActivity main = AppDriver.launchToMain(language);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.li_tabs);
        // The foreign news is expected to be the last tab, and its label is in the app language
        // ("Idiomas" or "Hizkuntzak").
        TextView last = (TextView) tabs.getChildAt(tabs.getChildCount() - 1);
        assertEquals(tab, last.getText().toString());
        AppDriver.tap(last);
        ViewGroup segments = (ViewGroup) main.findViewById(com.dormedor.aam.R.id.li_segments);
        assertEquals(3, segments.getChildCount());
        AppDriver.tap(AppDriver.findText(segments, segment));
        EiTBForeignFeedView feed = (EiTBForeignFeedView) main.getSupportFragmentManager().findFragmentByTag(view);
        // More than one item is needed because the second row is tapped below.
        AppDriver.waitFor("the " + segment + " news", 10000, () -> feed.getAdapter().getCount() > 1);
        // E.g. app language "es" and feed language "fr" need a source ending in
        // "/es/ws/mobile/getForeign/fr/".
        assertTrue(feed.getSource().endsWith("/" + language + "/ws/mobile/getForeign/" + lang + "/"));

        // The item is read from the adapter before the tap so its title can be compared in the
        // detail. Row view 1 matches adapter item 1 only while the list sits at its top.
        LIListItem item = feed.getAdapter().getItem(1);
        AppDriver.tap(feed.getListView().getChildAt(1));
        Intent opened = AppDriver.nextStartedIntent();
        assertEquals("NewsDetailView", opened.getStringExtra(LIFragment.ARG_VIEW_NAME));
        // The intent is started as an activity. Its fragment's tag is the view name carried in the
        // intent.
        LIActivity detailActivity = AppDriver.start(opened);
        EiTBDetailFeedItemFragment detail = (EiTBDetailFeedItemFragment) detailActivity.getSupportFragmentManager().findFragmentByTag("NewsDetailView");
        assertEquals(item.getTitle(), detail.getCurrentItem().getTitle());
    }

    @Test
    public void foreignNewsOnThePhone() {
        lastTabListsTheLanguagesFeedAndAnItemOpensItsDetail("es", "Idiomas", "Français", "ForeignFrView", "fr");
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void foreignNewsOnTheTablet() {
        lastTabListsTheLanguagesFeedAndAnItemOpensItsDetail("eu", "Hizkuntzak", "Deutsch", "ForeignDeView", "de");
    }
}
