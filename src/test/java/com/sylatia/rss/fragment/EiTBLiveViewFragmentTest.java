package com.sylatia.rss.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.directo.EiTBLiveTabletViewFragment;
import com.sylatia.rss.standin.StandInServer;
import com.sylatia.rss.start.AppDriver;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EiTBLiveViewFragmentTest {

    /**
     * The expected live URI, compared alike in the inline player, the full-screen intent and the
     * player activity.
     */
    private static final String STREAM = "http://www.tvstation.example/live/tele.mp4";
    private EiTBApplication app;

    @Before
    public void setUp() {
        StandInServer.start();
        // The application is needed to read the stored 3G permission, the config and the analytics
        // tracker.
        app = (EiTBApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }


    private LIMainActivity mainWithLiveTab(int networkType) {
        LIMainActivity main = AppDriver.launchToMain("es");
        // The network type is set before the tab tap, which is when the tests expect the
        // connection to be checked.
        AppDriver.network(networkType);
        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), "En directo"));
        return main;
    }

    private String playing(LIMainActivity main) {
        // Returns null if the view was never given a video, which the no-network and mobile-data
        // tests rely on.
        return shadowOf((VideoView) main.findViewById(R.id.onlive_video)).getVideoURIString();
    }

    @Test
    public void mainScreenShowsTheTabsInTheChosenLanguage() {
        LIMainActivity main = AppDriver.launchToMain("eu");
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.li_tabs);
        // Seven Basque labels in tab order; the count is checked first so that an extra or missing
        // tab fails before the labels are compared by position.
        String[] labels = {"Hasiera", "Albisteak", "Albistegiak", "Telebista", "Irratia", "Zuzenean", "Hizkuntzak"};
        assertEquals(labels.length, tabs.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // The first tab starts out selected.
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletTabSixIsLiveTv() {
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        LIMainActivity main = AppDriver.launchToMain("es");
        // The tablet layout has nine tabs instead of the phone's seven.
        assertEquals(9, ((ViewGroup) main.findViewById(R.id.li_tabs)).getChildCount());
        // Called statically; settle lets the switch run before getCurrentTab and the fragment are
        // checked.
        LIMainActivity.setCurrentTab(6);
        AppDriver.settle(300);
        assertEquals(6, main.getCurrentTab());
        // On a tablet, tab six holds EiTBLiveTabletViewFragment, which plays the same stream.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("LiveTabletView") instanceof EiTBLiveTabletViewFragment);
        assertEquals(STREAM, playing(main));
    }

    @Test
    public void liveTabPlaysTheStreamAndOpensItFullScreen() {
        LIMainActivity main = mainWithLiveTab(ConnectivityManager.TYPE_WIFI);
        assertEquals(STREAM, playing(main));

        // The full-screen button starts a LiveMediaFeedItem view with the stream as ARG_SOURCE,
        // and the player activity is then started from that intent.
        AppDriver.tap(main.findViewById(R.id.onlive_btn));
        Intent full = AppDriver.nextStartedIntent();
        assertEquals("LiveMediaFeedItem", full.getStringExtra(LIFragment.ARG_VIEW_NAME));
        assertEquals(STREAM, full.getStringExtra(LIFragment.ARG_SOURCE));
        LIActivity player = AppDriver.start(full);
        assertTrue(player.getSupportFragmentManager().findFragmentByTag("LiveMediaFeedItem") instanceof EiTBLiveMediaViewFragment);
        assertEquals(STREAM, shadowOf((VideoView) player.findViewById(R.id.li_video)).getVideoURIString());
    }

    @Test
    public void withoutNetworkTheNoConnectionAlertShowsAndNothingPlays() {
        LIMainActivity main = mainWithLiveTab(-1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // No button is pressed, so nothing plays and the play button stays visible for a later
        // try.
        assertEquals(main.getString(R.string.no_connection_title), shadowOf(alert).getTitle().toString());
        assertNull(playing(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.onlive_play_btn).getVisibility());
    }

    @Test
    public void onMobileDataTheGateAsksAndYesStoresThePermission() {
        LIMainActivity main = mainWithLiveTab(ConnectivityManager.TYPE_MOBILE);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // On mobile data the 3G alert appears, and playback waits for an answer.
        assertEquals(main.getString(R.string.alert3G_title), shadowOf(ask).getTitle().toString());
        assertNull(playing(main));

        // The negative answer leaves both the player and the stored permission off.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle(100);
        assertNull(playing(main));
        assertFalse(LIPreferencesActivity.isAllowDownload3G(app));

        // Tapping play asks again; the positive answer stores the permission and starts the
        // stream.
        AppDriver.tap(main.findViewById(R.id.onlive_play_btn));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
        assertTrue(LIPreferencesActivity.isAllowDownload3G(app));
        assertEquals(STREAM, playing(main));
    }

    @Test
    public void showingAScreenSendsItsGoogleAnalyticsAndNielsenHits() {
        // Clears earlier logs so the Nielsen search below sees only this test's output.
        ShadowLog.clear();
        mainWithLiveTab(ConnectivityManager.TYPE_WIFI);
        // The last Google Analytics hit sent must carry the TV station's label in its &cd field.
        Map<String, String> hit = EasyTracker.getInstance(app).getSentHits().get(EasyTracker.getInstance(app).getSentHits().size() - 1);
        assertEquals(app.getEitbConfig().getTVstation().getGaLabel(), hit.get("&cd"));
        // The Nielsen hit appears only as a log line, so the test polls the manager's tag for a
        // line that mentions LiveView.
        String nielsen = AppDriver.waitFor("the Nielsen hit", 10000, new Callable<String>() {
            public String call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EiTBNielsenAnalyticsManager")) {
                    if (item.msg.startsWith("Nielsen: ") && item.msg.contains("contenido=LiveView")) {
                        return item.msg;
                    }
                }
                return null;
            }
        });
        // The whole logged line is compared, so any change in parameter order or encoding fails
        // here.
        assertEquals("Nielsen: http://secure-uk.imrworldwide.com/cgi-bin/m?ci=YOUR_NIELSEN_CLIENT_ID&cg=0"
                + "&si=http://www.broadcaster.example/app/android/?contenido=LiveView&cc=1&ts=noscript", nielsen);
    }
}
