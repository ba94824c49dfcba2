/*
 * Drives the radio side of the app end to end under Robolectric. Each test starts StandInServer on
 * Wi-Fi, launches the main activity through AppDriver, taps rows and buttons, and follows the
 * intent each tap records into the next activity. The helpers build on each other: radioTab opens
 * the tab, player taps a station and starts the player view it asks for, follow and next repeat
 * that step for deeper lists, and loaded waits until a tagged fragment's adapter has items.
 * Playback is checked through the application's shared MediaPlayer and its shadow. The media-info
 * provider set in setUp lets every data source prepare.
 */
package com.sylatia.rss.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.manager.LIFavoriteManager;
import com.dormedor.aam.services.manager.LIViewManager;
import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.model.EiTBEmisora;
import com.sylatia.rss.standin.StandInServer;
import com.sylatia.rss.start.AppDriver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EiTBRadioTest {

    /**
     * Common prefix of the live streams. A station's stream is this plus its file name, and
     * waitForPlaying compares against exactly that string.
     */
    private static final String STREAMS = "http://www.radio.example/streams/";
    private EiTBApplication app;

    /**
     * Every test begins on Wi-Fi. Tests that need mobile data or no network switch it later
     * through AppDriver.network.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        app = (EiTBApplication) RuntimeEnvironment.getApplication();
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        // Robolectric's MediaPlayer prepares only known sources: every URL plays for an hour.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /**
     * JUnit runs this even when a test fails, so the server started in setUp never outlives its
     * test.
     */
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Polls through AppDriver.waitFor, with a limit of 10000, until the app reports playing and
     * the shadow of its MediaPlayer holds this URL as data source. Both checks are needed:
     * isPlaying alone would also pass while an earlier stream is still running. Wrapping the URL
     * with DataSource.toDataSource makes equals compare like with like.
     */
    public static void waitForPlaying(String url) {
        EiTBApplication app = (EiTBApplication) RuntimeEnvironment.getApplication();
        AppDriver.waitFor(url + " to play", 10000,
                () -> app.isPlaying() && DataSource.toDataSource(url).equals(shadowOf(app.getMediaPlayer()).getDataSource()));
    }

    /**
     * Reads titles from the adapter, not from the views, so rows that are not laid out still
     * count. Every item must be an LIListItem or the cast throws.
     */
    public static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((LIListItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /**
     * Returning null from the lambda means keep waiting. So a fragment that never appears, or
     * stays empty, makes the wait run out. The cast to F is unchecked, so a wrong expected type
     * only shows where the result is used. Callers pass the view name as the tag.
     */
    public static <F extends LIFeedViewActivity> F loaded(LIActivity activity, String tag) {
        return AppDriver.waitFor(tag, 10000, () -> {
            @SuppressWarnings("unchecked")
            F f = (F) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && !f.getAdapter().isEmpty() ? f : null;
        });
    }

    /**
     * Each call launches main again and taps the tab labelled Radio. This is why a test can call
     * player twice to reach a freshly built player view. The list belongs to the fragment tagged
     * RadiosView.
     */
    private ListView radioTab() {
        LIMainActivity main = AppDriver.launchToMain("es");
        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), "Radio"));
        return ((EiTBRadiosViewFragment) main.getSupportFragmentManager().findFragmentByTag("RadiosView")).getListView();
    }

    /** The player of the station at that row of the radio tab. */
    private LIActivity player(int row) {
        // The tests rely on the row order of the stations: row 0 plays the ei stream, row 1
        // carries id re, and row 4 plays the musika stream.
        AppDriver.tap(radioTab().getChildAt(row));
        // The tap only records the intent; AppDriver.start has to create the activity it names.
        Intent intent = AppDriver.nextStartedIntent();
        assertEquals("RadioPlayerView", intent.getStringExtra(LIFragment.ARG_VIEW_NAME));
        return AppDriver.start(intent);
    }

    /** Taps the row and opens the view it asks for, checking the view and the end of its source. */
    private static LIActivity follow(LIFeedViewActivity list, int row, String viewName, String sourceEnd) {
        // An empty sourceEnd only checks that a source exists, since every string ends with the
        // empty string. A null source would throw on endsWith.
        AppDriver.tap(list.getListView().getChildAt(row));
        Intent intent = AppDriver.nextStartedIntent();
        assertEquals(viewName, intent.getStringExtra(LIFragment.ARG_VIEW_NAME));
        assertTrue(intent.getStringExtra(LIFragment.ARG_SOURCE).endsWith(sourceEnd));
        return AppDriver.start(intent);
    }

    /**
     * Follows the row, then waits with the view name as fragment tag. The result is the opened
     * list once it holds items.
     */
    private static <F extends LIFeedViewActivity> F next(LIFeedViewActivity list, int row, String viewName, String sourceEnd) {
        return loaded(follow(list, row, viewName, sourceEnd), viewName);
    }

    /**
     * Reads only the most recent dialog. An earlier dialog still on record could answer if the
     * expected one never appears, which is why the gate test resets the record before checking
     * that none was raised.
     */
    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /**
     * Builds each option row through the dropdown's adapter, matches the label, and calls the
     * dropdown's click listener directly instead of going through a popup. It then waits until the
     * list has items again and has stopped refreshing, so an option that reloads to an empty list
     * makes the wait run out. A label absent from the options ends in an AssertionError.
     */
    private static void choose(EiTBRadioFeedViewFragment feed, int dropdownId, String label) {
        AutoCompleteTextView dropdown = (AutoCompleteTextView) feed.getView().findViewById(dropdownId);
        ListAdapter options = dropdown.getAdapter();
        for (int i = 0; i < options.getCount(); i++) {
            View row = options.getView(i, null, (ViewGroup) feed.getView());
            // The row layout is expected to put the label at child index 1. Any other layout
            // throws on the casts or never matches.
            if (label.equals(((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString())) {
                dropdown.getOnItemClickListener().onItemClick(null, row, i, i);
                AppDriver.waitFor("the reload", 10000, () -> !feed.getAdapter().isEmpty() && !feed.getRefresh().isRefreshing());
                return;
            }
        }
        throw new AssertionError("No option " + label);
    }

    private static void star(ListView list, int row) {
        // Settling 300 gives the click time to store or remove the favourite before the next step
        // reads it.
        list.getChildAt(row).findViewById(R.id.eitb_add_favorites).performClick();
        AppDriver.settle(300);
    }

    private static boolean starred(ListView list, int row) {
        return ((CheckBox) list.getChildAt(row).findViewById(R.id.eitb_add_favorites)).isChecked();
    }

    private static int headphones(ListView list, int row) {
        // Returns the resource id the row's headphone icon was created from, so tests can tell the
        // on and off drawables apart.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.eitb_item_headphones)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void radioTabListsTheStationsByLogoAndOpensTheChosenOnesProgrammes() {
        ListView stations = radioTab();
        // One row per configured station, counted from the same config the app builds its list
        // from.
        assertEquals(app.getEitbConfig().getStations().size(), stations.getAdapter().getCount());
        assertEquals(View.VISIBLE, stations.getChildAt(1).findViewById(R.id.list_item_thumbnail).getVisibility());

        AppDriver.tap(stations.getChildAt(1));
        Intent intent = AppDriver.nextStartedIntent();
        // The station travels as a parcelable extra named station. Row 1's carries id re, and its
        // player loads the featured programmes of re.
        assertEquals("re", ((EiTBEmisora) intent.getParcelableExtra("station")).getId());
        LIActivity player = AppDriver.start(intent);
        assertTrue(player.findViewById(R.id.radio_image).getBackground() != null);
        EiTBRadioFeedViewFragment feed = loaded(player, "RadioFeedView");
        assertTrue(feed.getSource().endsWith("/es/ws/mobile/GetDestacadosEmisora/re"));
        assertTrue(titles(feed.getAdapter()).contains("A Pie de Calle"));
    }

    @Test
    public void liveButtonPlaysTheStationUntilThePlayerButtonStopsItAndACallPausesIt() {
        LIActivity player = player(0);
        View live = player.findViewById(R.id.radio_live_btn);
        AppDriver.tap(live);
        assertEquals("Euskal Irratia en directo", ShadowToast.getTextOfLatestToast());
        // The live button is disabled while its stream plays and enabled again once the player
        // menu item stops it, as checked at the end.
        assertFalse(live.isEnabled());
        waitForPlaying(STREAMS + "ei.mp3");

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the call state through the shadow notifies the app at once, so isPlaying is
        // checked with no wait. A ringing call pauses playback, and returning to idle resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(app.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(app.isPlaying());

        assertTrue(shadowOf(player).getOptionsMenu().findItem(R.id.menu_player).isVisible());
        // A RoboMenuItem carrying the id stands in for the user's menu choice. The settle gives
        // the stop time to run before playback and the button are checked.
        player.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_player));
        AppDriver.settle(300);
        assertFalse(app.isPlaying());
        assertTrue(live.isEnabled());
    }

    @Test
    public void programmesComeFeaturedFirstThenByCategoryOrRangeAndEgHasNoCategories() {
        EiTBRadioFeedViewFragment feed = loaded(player(0), "RadioFeedView");
        // The category Deportes loads category 7 for this station, and every listed item must
        // carry that category.
        choose(feed, R.id.eitb_category_dropdown, "Deportes");
        assertTrue(feed.getSource().endsWith("/getProgramsRadio/emisora/ei/category/7"));
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            assertEquals("7", ((LIFeedItem) feed.getAdapter().getItem(i)).getCategory());
        }
        choose(feed, R.id.eitb_az_dropdown, "G-M");
        assertTrue(feed.getSource().endsWith("/getProgramsRadio/emisora/ei/range/GM"));
        for (String title : titles(feed.getAdapter())) {
            // Only the first character is compared, from G to M inclusive by char code, so a title
            // starting with a lowercase or accented letter would fail here.
            assertTrue(title, title.charAt(0) >= 'G' && title.charAt(0) <= 'M');
        }

        // The station at row 2 has no categories, so its player hides the category button
        // altogether.
        EiTBRadioFeedViewFragment eg = loaded(player(2), "RadioFeedView");
        assertEquals(View.GONE, eg.getView().findViewById(R.id.eitb_category_btn).getVisibility());
    }

    @Test
    public void searchListsTheStationsProgrammesMatchingTheQueryAndIgnoresAnEmptyOne() {
        LIActivity player = player(0);
        assertTrue(shadowOf(player).getOptionsMenu().findItem(com.dormedor.aam.R.id.li_menu_search).isVisible());
        player.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(com.dormedor.aam.R.id.li_menu_search));
        View box = player.findViewById(R.id.searchbox_container);
        assertEquals(View.VISIBLE, box.getVisibility());

        // With the box empty, the search tap keeps the box open and starts no activity;
        // nextStartedIntent gives null.
        AppDriver.tap(box.findViewById(R.id.li_searchbox_search));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertNull(AppDriver.nextStartedIntent());

        ((EditText) box.findViewById(R.id.li_searchbox_text)).setText("kant");
        AppDriver.tap(box.findViewById(R.id.li_searchbox_search));
        assertEquals(View.GONE, box.getVisibility());
        Intent intent = AppDriver.nextStartedIntent();
        assertEquals("SearchResultsView", intent.getStringExtra(LIFragment.ARG_VIEW_NAME));
        LIFeedViewActivity results = loaded(AppDriver.start(intent), "SearchResultsView");
        assertTrue(results.getSource().endsWith("/es/ws/mobile/getProgramsRadio/emisora/ei/key/kant/page/1"));
        assertEquals(List.of("100 Urte Kantuan", "Euskal Kantak", "Pilota Kantxa"), titles(results.getAdapter()));
    }

    @Test
    public void aProgrammeWithSeasonsOpensThemAndASeasonOrAProgrammeItsPodcasts() {
        EiTBRadioFeedViewFragment feed = loaded(player(0), "RadioFeedView");
        assertEquals("Bazkalostean", titles(feed.getAdapter()).get(1));
        // Row 1, Bazkalostean, has seasons, so it opens the season list of programme 502. Its
        // first season then opens that season's podcasts.
        LIFeedViewActivity seasons = next(feed, 1, "RadioSeasonsFeedView", "/getSeasonsRadio/id_program/502");
        assertEquals(2, seasons.getAdapter().getCount());
        LIFeedViewActivity podcasts = next(seasons, 0, "PodcastView", "/getSeasonAudios/id_temporada/5021/");
        assertTrue(titles(podcasts.getAdapter()).get(0).startsWith("Bazkalostean - "));

        // Row 0 has no seasons and opens its podcasts directly by programme id. The programme
        // title, Arratsaldekoak, is shown as the heading.
        podcasts = next(feed, 0, "PodcastView", "/getProgramAudios/id/501/");
        assertEquals("Arratsaldekoak", ((TextView) podcasts.getView().findViewById(R.id.txt_pestanya)).getText().toString());
        assertEquals(4, podcasts.getAdapter().getCount());
    }

    @Test
    public void aPodcastsDetailPlaysItsAudioOnceMobileDataIsAllowed() {
        LIFeedViewActivity podcasts = next(loaded(player(0), "RadioFeedView"), 0, "PodcastView", "/501/");
        // Mobile data is switched on only after the podcast list has loaded, so the prompt comes
        // at play time rather than while fetching the list.
        AppDriver.network(ConnectivityManager.TYPE_MOBILE);
        String audio = ((LIFeedItem) podcasts.getAdapter().getItem(1)).getAudio();
        LIActivity detail = follow(podcasts, 1, "PodcastDetailView", "");
        // The detail page is the pager's first child. Its HTML carries the play link that the web
        // view client handles.
        WebView page = (WebView) ((ViewPager) detail.findViewById(com.dormedor.aam.R.id.li_pager)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("iam://operation?playAudio=true"));

        // Calling the client as a link click would. On mobile data without permission this raises
        // the prompt instead of playing.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "iam://operation?playAudio=true");
        assertEquals(detail.getString(R.string.alert3G_title), alert());
        // Accepting the prompt starts the audio and also stores the permission, which the last
        // line checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForPlaying(audio);
        assertTrue(LIPreferencesActivity.isAllowDownload3G(app));
    }

    @Test
    public void theStarKeepsAProgrammeInTheFavouritesSegmentAcrossARestart() {
        EiTBRadioFeedViewFragment feed = loaded(player(0), "RadioFeedView");
        star(feed.getListView(), 0);

        // A second player(0) launches everything again. Finding the programme under Favoritos
        // there shows the star was stored, not just held by the first view.
        LIActivity player = player(0);
        AppDriver.tap(AppDriver.findText(player.findViewById(R.id.li_segments), "Favoritos"));
        LIFeedViewActivity favourites = loaded(player, "RadioFavView");
        assertEquals(List.of("Arratsaldekoak"), titles(favourites.getAdapter()));
        assertTrue(starred(favourites.getListView(), 0));
    }

    @Test
    public void favouritesMatchTheProgrammeNotTheListedObjectAndASecondTapRemovesIt() {
        EiTBRadioFeedViewFragment feed = loaded(player(0), "RadioFeedView");
        star(feed.getListView(), 0);
        // After switching to the A-F list, the programme comes back as a new item object, yet its
        // star is still checked while row 1's is not. So favourites are matched by programme, not
        // by the object listed.
        choose(feed, R.id.eitb_az_dropdown, "A-F");
        assertEquals("Arratsaldekoak", titles(feed.getAdapter()).get(0));
        assertTrue(starred(feed.getListView(), 0));
        assertFalse(starred(feed.getListView(), 1));
        // A second click on the same star removes it, and the favourite manager no longer finds
        // the item.
        star(feed.getListView(), 0);
        assertFalse(LIFavoriteManager.existsFavoriteFeedItem(app, feed.getAdapter().getItem(0)));
    }

    @Test
    public void musikaShowsItsOwnPlayerWithOnlyTheLiveButton() {
        // Row 4 gets its own player, with no programme list and hidden segments, so only the live
        // button remains.
        LIActivity player = player(4);
        assertNull(player.getSupportFragmentManager().findFragmentByTag("RadioFeedView"));
        assertEquals(View.GONE, player.findViewById(R.id.li_segments).getVisibility());
        AppDriver.tap(player.findViewById(R.id.radio_live_btn));
        waitForPlaying(STREAMS + "musika.mp3");
    }

    /**
     * Launches main anew before opening the playlist view.
     */
    private LIActivity gaztea() {
        return gaztea(AppDriver.launchToMain("es"));
    }

    private static LIActivity gaztea(LIMainActivity main) {
        // Selecting android.R.id.home on the main activity starts the PlaylistGaztea view. Callers
        // that need main beforehand pass their own.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        Intent intent = AppDriver.nextStartedIntent();
        assertEquals("PlaylistGaztea", intent.getStringExtra(LIFragment.ARG_VIEW_NAME));
        return AppDriver.start(intent);
    }

    @Test
    public void gazteaPlaysASongLightingItsHeadphonesAndLiveTheGazteaStation() {
        LIActivity gaztea = gaztea();
        LIFeedViewActivity top = loaded(gaztea, "PlaylistGaztea");
        AppDriver.tap(top.getListView().getChildAt(1));
        waitForPlaying(((LIFeedItem) top.getAdapter().getItem(1)).getAudio());
        // The playing row shows the on icon while row 0 shows off, so each icon follows which
        // audio is the current data source.
        assertEquals(R.drawable.bt_auriculars_on, headphones(top.getListView(), 1));
        assertEquals(R.drawable.bt_auriculars_off, headphones(top.getListView(), 0));

        AppDriver.tap(gaztea.findViewById(R.id.radio_live_btn));
        assertEquals("Gaztea en directo", ShadowToast.getTextOfLatestToast());
        waitForPlaying(STREAMS + "gaztea.mp3");
    }

    @Test
    public void gazteaGateAsksOnMobileDataPlaysOnceAllowedAndWithoutNetworkSaysSo() {
        LIActivity gaztea = gaztea();
        View live = gaztea.findViewById(R.id.radio_live_btn);
        // Under the network set here, a tap raises the no-connection alert. After a 500 settle,
        // still nothing plays.
        AppDriver.network(-1);
        AppDriver.tap(live);
        assertEquals(gaztea.getString(R.string.no_connection_title), alert());
        AppDriver.settle(500);
        assertFalse(app.isPlaying());

        // On mobile data without permission, the tap raises the mobile-data prompt instead of
        // playing.
        AppDriver.network(ConnectivityManager.TYPE_MOBILE);
        AppDriver.tap(live);
        assertEquals(gaztea.getString(R.string.alert3G_title), alert());
        AppDriver.settle(500);
        assertFalse(app.isPlaying());

        // With permission stored, reset clears the recorded dialogs. The final assertNull then
        // proves that neither the live stream nor a song raised a new one.
        LIPreferencesActivity.setAllowDownload3G(app, true);
        ShadowAlertDialog.reset();
        AppDriver.tap(live);
        waitForPlaying(STREAMS + "gaztea.mp3");
        LIFeedViewActivity top = loaded(gaztea, "PlaylistGaztea");
        AppDriver.tap(top.getListView().getChildAt(0));
        waitForPlaying(((LIFeedItem) top.getAdapter().getItem(0)).getAudio());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void gazteaWithoutItsStationOpensWhileAudioPlaysAndSaysLiveIsNotAvailableAndASongNeedsNoAudio() {
        LIMainActivity main = AppDriver.launchToMain("es");
        // Gaztea is removed from the config after main has launched, so the playlist opens without
        // its station. Audio from ei is started first so the view opens while something plays. The
        // live button then only shows the not-available toast.
        app.getEitbConfig().getStations().removeIf(station -> station.getTitle().equals("Gaztea"));
        app.setRadioURL(STREAMS + "ei.mp3");
        app.playAudioRun(null);
        waitForPlaying(STREAMS + "ei.mp3");
        LIActivity gaztea = gaztea(main);
        AppDriver.tap(gaztea.findViewById(R.id.radio_live_btn));
        assertEquals(gaztea.getString(R.string.not_available), ShadowToast.getTextOfLatestToast());

        LIFeedViewActivity top = loaded(gaztea, "PlaylistGaztea");
        // A blank LIFeedItem has no audio. Its row must still draw, with the headphones off.
        top.getAdapter().insert(new LIFeedItem(), 0);
        AppDriver.settle(200);
        assertEquals(R.drawable.bt_auriculars_off, headphones(top.getListView(), 0));
    }

    /** Puts a list item that is no feed item, with that source, first in the list and taps it. */
    private static Intent tapPlainItem(LIFeedViewActivity list, String source) {
        // Inserting at index 0 and settling lets the list redraw, so child 0 is the inserted item.
        // Returns whatever intent the tap started, or null if none.
        LIListItem item = new LIListItem();
        item.setSource(source);
        list.getAdapter().insert(item, 0);
        AppDriver.settle(200);
        AppDriver.tap(list.getListView().getChildAt(0));
        return AppDriver.nextStartedIntent();
    }

    @Test
    public void aPlayerWithoutAStationShowsEiAndItsListsOpenItemsThatAreNoFeedItems() {
        // Started straight from the view manager with no station extra, the player falls back to
        // the ei station.
        LIActivity player = AppDriver.start(LIViewManager.getView(AppDriver.launchToMain("es"), "RadioPlayerView"));
        EiTBRadioFeedViewFragment feed = loaded(player, "RadioFeedView");
        assertTrue(feed.getSource().endsWith("/GetDestacadosEmisora/ei"));
        // A plain item whose source is 501 opens the podcasts of programme 501, with the source
        // built into the programme-audios path.
        assertTrue(tapPlainItem(feed, "501").getStringExtra(LIFragment.ARG_SOURCE).endsWith("/getProgramAudios/id/501/"));

        AppDriver.tap(AppDriver.findText(player.findViewById(R.id.li_segments), "Favoritos"));
        LIFeedViewActivity favourites = (LIFeedViewActivity) player.getSupportFragmentManager().findFragmentByTag("RadioFavView");
        // In favourites and in search results, a plain item with no source still opens the podcast
        // view.
        assertEquals("PodcastView", tapPlainItem(favourites, null).getStringExtra(LIFragment.ARG_VIEW_NAME));
        LIActivity search = AppDriver.start(LIViewManager.getView(player, "SearchResultsView"));
        LIFeedViewActivity results = (LIFeedViewActivity) search.getSupportFragmentManager().findFragmentByTag("SearchResultsView");
        assertEquals("PodcastView", tapPlainItem(results, null).getStringExtra(LIFragment.ARG_VIEW_NAME));
    }

    /** Waits until n players were made and none is still preparing or prepared but not started. */
    private static void settled(List<ShadowMediaPlayer> players, int n) {
        // Counts creations through the list the create listener fills. Without this wait,
        // assertions could run while a prepare is still pending and see a state that later
        // changes.
        AppDriver.waitFor(n + " players", 10000, () -> players.size() == n && players.stream()
                .noneMatch(p -> p.getState() == State.IDLE || p.getState() == State.INITIALIZED || p.getState() == State.PREPARED));
    }

    @Test
    public void aReplacedPlayerIsReleasedAndOneStoppedOrOvertakenWhilePreparingNeverStarts() {
        // A copy-on-write list, so the stream in settled can read it while players are still being
        // added.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        app.setRadioURL(STREAMS + "ei.mp3");
        app.playAudioRun(null);
        waitForPlaying(STREAMS + "ei.mp3");
        app.setRadioURL(STREAMS + "re.mp3");
        app.playAudioRun(null);
        waitForPlaying(STREAMS + "re.mp3");
        // Switching stations makes a second player, and the first one ends released (END).
        assertEquals(State.END, players.get(0).getState());

        // Two runs back to back make players 2 and 3. The XOR demands that exactly one of them is
        // released, while the app keeps playing through the other.
        app.playAudioRun(null);
        app.playAudioRun(null);
        settled(players, 4);
        assertTrue(app.isPlaying());
        assertTrue(players.get(2).getState() == State.END ^ players.get(3).getState() == State.END);

        // A stop right after a run catches player 4 while it prepares. It ends released, and
        // nothing plays.
        app.playAudioRun(null);
        app.stopAudioRun();
        settled(players, 5);
        assertEquals(State.END, players.get(4).getState());
        assertFalse(app.isPlaying());
    }
}
