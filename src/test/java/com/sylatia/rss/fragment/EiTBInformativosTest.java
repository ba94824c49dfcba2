package com.sylatia.rss.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.standin.MediaApiService;
import com.sylatia.rss.standin.StandInServer;
import com.sylatia.rss.start.AppDriver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EiTBInformativosTest {

    /**
     * Set by newscasts or directly by a test; segments reads this activity's segment bar, so one
     * of those must run first.
     */
    private LIMainActivity main;

    @Before
    public void setUp() {
        StandInServer.start();
        // Every test here runs on Wi-Fi, set before any launch so the connection type is in place
        // when the app first checks it.
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp can start it again from scratch.
        StandInServer.stop();
    }

    /** Launches in that language and opens the newscasts tab. */
    private EiTBTeleberriViewFragment newscasts(String language, String tab, String shown) {
        main = AppDriver.launchToMain(language);
        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), tab));
        // The callable yields null until the play button of the fragment tagged shown is visible,
        // then yields that fragment, which waitFor returns with 10000 as its limit.
        return AppDriver.waitFor("the newscast", 10000, () -> {
            EiTBTeleberriViewFragment f = (EiTBTeleberriViewFragment) main.getSupportFragmentManager().findFragmentByTag(shown);
            return f.getView().findViewById(R.id.informativos_play).isShown() ? f : null;
        });
    }

    /**
     * Collects the labels of the segment bar's children in view order; each child is cast to
     * TextView, so a child of another type would throw ClassCastException.
     */
    private static List<String> segments(LIMainActivity main) {
        List<String> labels = new ArrayList<String>();
        ViewGroup segments = (ViewGroup) main.findViewById(com.dormedor.aam.R.id.li_segments);
        for (int i = 0; i < segments.getChildCount(); i++) {
            labels.add(((TextView) segments.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** The names of the videos of those playlists, in order. */
    private static List<String> videos(long... playlists) throws Exception {
        // Concatenates in argument order, so videos(1001, 1002) lists every video of 1001 before
        // any of 1002; the tests compare against this to check fetch order.
        List<String> names = new ArrayList<String>();
        for (long id : playlists) {
            for (MediaApiService.Video v : MediaApiService.playlist(id)) {
                names.add(v.name);
            }
        }
        return names;
    }

    /**
     * Reads each adapter item as LIListItem and keeps its title, giving what the fragment holds
     * whether or not its rows are on screen.
     */
    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((LIListItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Taps the view and plays what it opens; gives the URL the player plays. */
    private static String play(View view) {
        AppDriver.tap(view);
        // The tap must start an activity; the intent is only read here, and the player is started
        // from it by AppDriver.start.
        Intent opened = AppDriver.nextStartedIntent();
        // The latest newscast, a previous one and the weather all open the same MediaFeedItem
        // view.
        assertEquals("MediaFeedItem", opened.getStringExtra(LIFragment.ARG_VIEW_NAME));
        LIActivity player = AppDriver.start(opened);
        assertTrue(player.getSupportFragmentManager().findFragmentByTag("MediaFeedItem") instanceof EiTBMediaViewFragment);
        // The Robolectric shadow records the URI handed to the VideoView, which is what the tests
        // treat as the played video.
        return shadowOf((VideoView) player.findViewById(com.dormedor.aam.R.id.li_video)).getVideoURIString();
    }

    @Test
    public void latestNewscastShowsTheFirstVideoOfThePlaylistsAndPlaysIt() throws Exception {
        // In a Spanish launch the tab is labelled Informativos and Teleberri comes first in the
        // segments.
        EiTBTeleberriViewFragment teleberri = newscasts("es", "Informativos", "TeleberriView");
        assertEquals("[Teleberri, Gaur Egun]", segments(main).toString());
        // The Teleberri fragment shows the first video of playlist 1001 as the latest newscast.
        MediaApiService.Video latest = MediaApiService.playlist(1001).get(0);
        View view = teleberri.getView();
        assertEquals(latest.name, ((TextView) view.findViewById(R.id.informativos_title)).getText().toString());
        assertTrue(view.findViewById(R.id.informativos_image).isShown());
        // The player must get the flvUrl of that same video unchanged.
        assertEquals(latest.flvUrl, play(view.findViewById(R.id.informativos_play)));
    }

    @Test
    public void previousListsTheRestOfThePlaylistsInOrderAndAnItemPlays() throws Exception {
        EiTBTeleberriViewFragment teleberri = newscasts("es", "Informativos", "TeleberriView");
        AppDriver.tap(teleberri.getView().findViewById(R.id.eitb_previous_btn));
        // The previous list loads after the tap, so the wait needs both the list view shown and
        // the adapter non-empty.
        AppDriver.waitFor("the previous newscasts", 10000, () -> teleberri.getListView().isShown() && !teleberri.getAdapter().isEmpty());
        // Worked example: if 1001 holds A, B, C and 1002 holds D, E, expected is [A, B, C, D, E]
        // and the list must be [B, C, D, E], because A is the latest and is shown on its own.
        List<String> expected = videos(1001, 1002);
        assertEquals(expected.subList(1, expected.size()), titles(teleberri.getAdapter()));
        // The single latest-item panel is hidden while the previous list is shown.
        assertEquals(View.GONE, teleberri.getView().findViewById(R.id.eitb_informativos_single_item).getVisibility());

        // List child 1 is adapter item 1, which is expected item 2, that is, the third video of
        // playlist 1001, because the list starts one past the latest.
        assertEquals(MediaApiService.playlist(1001).get(2).flvUrl, play(teleberri.getListView().getChildAt(1)));
    }

    @Test
    public void weatherShowsTheFirstWeatherItemAndPlaysItsVideo() {
        EiTBTeleberriViewFragment teleberri = newscasts("es", "Informativos", "TeleberriView");
        AppDriver.tap(AppDriver.findText(teleberri.getView(), "El tiempo"));
        // The weather reuses the title and play views of the shown item, so the wait is on the
        // play button again.
        AppDriver.waitFor("the weather", 10000, () -> teleberri.getView().findViewById(R.id.informativos_play).isShown());
        String title = ((TextView) teleberri.getView().findViewById(R.id.informativos_title)).getText().toString();
        // The exact weather item is not fixed by the test; only the title prefix is checked here
        // and the URL shape below.
        assertTrue(title, title.startsWith("Hoy, "));
        String video = play(teleberri.getView().findViewById(R.id.informativos_play));
        // The URL must match this pattern with a name ending in exactly eight digits.
        assertTrue(video, video.matches("http://www\\.media\\.example/videos/eguraldia-tb-\\d{8}\\.mp4"));
    }

    @Test
    public void segmentsHoldBothNewscastsGaurEgunFirstInBasque() throws Exception {
        // In a Basque launch the tab reads Albistegiak, the shown fragment is tagged GaurEgunView,
        // and Gaur Egun comes first in the segments.
        EiTBTeleberriViewFragment gaurEgun = newscasts("eu", "Albistegiak", "GaurEgunView");
        // Checked as a subtype, because newscasts casts every result to EiTBTeleberriViewFragment.
        assertTrue(gaurEgun instanceof EiTBGaurEgunViewFragment);
        assertEquals("[Gaur Egun, Teleberri]", segments(main).toString());
        assertEquals(MediaApiService.playlist(2001).get(0).name,
                ((TextView) gaurEgun.getView().findViewById(R.id.informativos_title)).getText().toString());
        // The weather label belongs to the segment, not the launch language: in this same Basque
        // run Gaur Egun shows Eguraldia and Teleberri shows El tiempo.
        assertEquals("Eguraldia", ((TextView) gaurEgun.getView().findViewById(R.id.eitb_weather_btn)).getText().toString());

        AppDriver.tap(AppDriver.findText(main.findViewById(com.dormedor.aam.R.id.li_segments), "Teleberri"));
        // Same wait as in newscasts, but it follows a segment tap instead of a tab tap and uses
        // the TeleberriView tag.
        EiTBTeleberriViewFragment teleberri = AppDriver.waitFor("Teleberri", 10000, () -> {
            EiTBTeleberriViewFragment f = (EiTBTeleberriViewFragment) main.getSupportFragmentManager().findFragmentByTag("TeleberriView");
            return f.getView().findViewById(R.id.informativos_play).isShown() ? f : null;
        });
        assertEquals(MediaApiService.playlist(1001).get(0).name,
                ((TextView) teleberri.getView().findViewById(R.id.informativos_title)).getText().toString());
        assertEquals("El tiempo", ((TextView) teleberri.getView().findViewById(R.id.eitb_weather_btn)).getText().toString());
    }

    @Test
    public void playlistIdsAreFetchedInTheirOrderAndOneFailedPlaylistGivesNothing() throws Exception {
        // The launch comes first so the config exists; its id map is then edited before the tab is
        // opened, so the fragments fetch with the edited ids.
        main = AppDriver.launchToMain("es");
        Map<String, String> ids = ((EiTBApplication) main.getApplication()).getEitbConfig().getIdInformativos();
        // Ids are comma-separated and fetched in the order written, so 1002,1001 reverses the
        // order the other tests expect.
        ids.put("TB", "1002,1001");
        // Gaur Egun gets the working playlist 2001 plus 9999; the test expects the whole segment
        // to fail rather than show the videos of 2001.
        ids.put("GE", "2001,9999");
        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), "Informativos"));
        // Read straight after the tap with no wait, so the fragment must already be attached under
        // this tag.
        EiTBTeleberriViewFragment teleberri = (EiTBTeleberriViewFragment) main.getSupportFragmentManager().findFragmentByTag("TeleberriView");
        AppDriver.tap(teleberri.getView().findViewById(R.id.eitb_previous_btn));
        AppDriver.waitFor("the previous newscasts", 10000, () -> !teleberri.getAdapter().isEmpty());
        List<String> expected = videos(1002, 1001);
        // Same rule as with the default order: everything after the first video of the combined
        // list, which now begins with 1002.
        assertEquals(expected.subList(1, expected.size()), titles(teleberri.getAdapter()));

        AppDriver.tap(AppDriver.findText(main.findViewById(com.dormedor.aam.R.id.li_segments), "Gaur Egun"));
        EiTBTeleberriViewFragment gaurEgun = (EiTBTeleberriViewFragment) main.getSupportFragmentManager().findFragmentByTag("GaurEgunView");
        View message = gaurEgun.getView().findViewById(com.dormedor.aam.R.id.li_message);
        // The error message shows and the title stays hidden, so one failed playlist blanks the
        // latest item as well.
        AppDriver.waitFor("the error", 10000, () -> message.isShown());
        assertFalse(gaurEgun.getView().findViewById(R.id.informativos_title).isShown());
        AppDriver.tap(gaurEgun.getView().findViewById(R.id.eitb_previous_btn));
        // Previous also ends at the message with an empty adapter, never a partial list.
        AppDriver.waitFor("the error", 10000, () -> message.isShown());
        assertTrue(gaurEgun.getAdapter().isEmpty());
    }
}
