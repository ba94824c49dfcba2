/*
 * Robolectric tests of the splash screen against StandInServer, which is started and stopped
 * around each test. A first run shows the language buttons; tapping one sets the locale in three
 * places and clears the first-run flag. Later runs use the stored language and never show the
 * buttons. The config then loads in the background and is polled until its sections appear. Its
 * view definitions are read back: segment labels and controllers, per-section views built from
 * templates, and tablet and radio views. The splash hands over to LIMainActivity on MainView, or,
 * with the server down, shows a toast and finishes after a delay without starting anything.
 */
package com.sylatia.rss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;
import com.dormedor.aam.model.config.LIConfig;
import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.standin.StandInServer;
import com.sylatia.rss.start.AppDriver;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EiTBSplashActivityTest {

    private EiTBApplication app;

    @Before
    public void setUp() {
        StandInServer.start();
        app = (EiTBApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, so the launch logic has run when
     * this returns.
     */
    private EiTBSplashActivity launch() {
        return Robolectric.buildActivity(EiTBSplashActivity.class).setup().get();
    }

    /**
     * The config loads off the test thread, so the test polls until the sections map is no longer
     * empty, for up to 20 s.
     */
    private void waitForConfig() {
        AppDriver.waitFor("the config", 20000, new Callable<Boolean>() {
            public Boolean call() {
                return !app.getEitbConfig().getSections().isEmpty();
            }
        });
    }

    /**
     * Reads one attribute of a named view definition from the app's LIConfig.
     */
    private String attribute(String view, String key) {
        return app.getConfig().getViewDefinition(view).getAttribute(key);
    }

    @Test
    public void firstRunAsksTheLanguageThenLoadsTheConfigAndHandsOver() {
        EiTBSplashActivity splash = launch();
        View buttons = splash.findViewById(R.id.splash_btns_container);
        assertEquals(View.VISIBLE, buttons.getVisibility());

        // One tap hides the buttons and stores Spanish in four places: the JVM default locale, the
        // app locale, the preference and the resources. It also clears the first-run flag.
        splash.findViewById(R.id.splash_btn_es).performClick();
        assertEquals(View.GONE, buttons.getVisibility());
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("es", app.getLocale().getLanguage());
        assertEquals("es", LIPreferencesActivity.getLanguage(app));
        assertEquals("Noticias", splash.getString(R.string.Noticias));
        assertFalse(app.isFirstTime(app));

        waitForConfig();
        // Section names come in the chosen language: "Política" here, "Politika" in Basque below.
        assertEquals("Política", app.getEitbConfig().getSections().get("politica").getName());
        // The segment order depends on the language: Teleberri comes first in Spanish, Gaur Egun
        // first in Basque. Labels and controllers stay paired index by index.
        assertEquals("Teleberri|Gaur Egun", attribute("InformativosSegmentedView", "segmentedLabels"));
        assertEquals("TeleberriView|GaurEgunView", attribute("InformativosSegmentedView", "viewControllers"));
        // One <key>View per section, the photo section from the photo template.
        assertEquals("politicaView|economiaView|deportesView|bideoakView|argazkiakView", attribute("NewsSegmentedView", "viewControllers"));
        LIConfig config = app.getConfig();
        // The photo section's view keeps its own name but takes its type from
        // PhotoGalleryFeedView. The other sections take theirs from FeedTemplateView.
        assertEquals("argazkiakView", config.getViewDefinition("argazkiakView").getName());
        assertEquals(config.getViewDefinition("PhotoGalleryFeedView").getType(), config.getViewDefinition("argazkiakView").getType());
        assertEquals(config.getViewDefinition("FeedTemplateView").getType(), config.getViewDefinition("politicaView").getType());

        // The hand-off happens after the config loads, so the test polls for the next started
        // intent for up to 10 s.
        Intent next = AppDriver.waitFor("the hand-off", 10000, new Callable<Intent>() {
            public Intent call() {
                return AppDriver.nextStartedIntent();
            }
        });
        assertEquals(LIMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MainView", next.getStringExtra(LIFragment.ARG_VIEW_NAME));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunUsesTheStoredLanguageWithoutAsking() {
        // Clearing the first-run flag and storing "eu" before launch is what makes the splash skip
        // the buttons.
        app.setFirstTime(app, false);
        LIPreferencesActivity.setLanguage(app, "eu");
        EiTBSplashActivity splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.splash_btns_container).getVisibility());
        assertEquals("eu", Locale.getDefault().getLanguage());
        waitForConfig();
        assertEquals("Politika", app.getEitbConfig().getSections().get("politica").getName());
        assertEquals("Gaur Egun|Teleberri", attribute("InformativosSegmentedView", "segmentedLabels"));
        assertEquals("GaurEgunView|TeleberriView", attribute("InformativosSegmentedView", "viewControllers"));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletSkipsSportsInNewsAndAddsSportsAndRadioViews() {
        app.setFirstTime(app, false);
        LIPreferencesActivity.setLanguage(app, "es");
        launch();
        waitForConfig();
        assertEquals("TeleberriViewTablet|GaurEgunViewTablet", attribute("InformativosTabletSegmentedView", "viewControllers"));
        assertEquals("politicaView|economiaView|bideoakView|argazkiakView", attribute("NewsTabletSegmentedView", "viewControllers"));
        assertEquals("deportesView|bideoakViewvideo|argazkiakView", attribute("SportsTabletSegmentedView", "viewControllers"));
        assertEquals("Deportes|Vídeos|Fotos", attribute("SportsTabletSegmentedView", "segmentedLabels"));
        LIConfig config = app.getConfig();
        assertEquals(config.getViewDefinition("SportsFeedTabletTemplateView").getType(), config.getViewDefinition("bideoakViewvideo").getType());
        assertEquals(config.getViewDefinition("PhotoFeedTabletTemplateView").getType(), config.getViewDefinition("argazkiakView").getType());

        // The radio view has one segment per station, in station order. Each controller name is
        // its label with the spaces removed plus "TabletView" (a label "A B" gives
        // "ABTabletView"), and its stationID attribute is that station's id.
        String[] labels = attribute("RadioTabletSegmentedView", "segmentedLabels").split("\\|");
        String[] controllers = attribute("RadioTabletSegmentedView", "viewControllers").split("\\|");
        assertEquals(app.getEitbConfig().getStations().size(), labels.length);
        assertEquals(labels.length, controllers.length);
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i].replaceAll(" ", "") + "TabletView", controllers[i]);
            assertEquals(app.getEitbConfig().getStations().get(i).getId(), attribute(controllers[i], "stationID"));
        }
        assertEquals(config.getViewDefinition("MusikaRadioTabletTemplateView").getType(), config.getViewDefinition("MusikaTabletView").getType());
    }

    @Test
    public void serverDownShowsNetworkUnavailableAndFinishes() {
        // The server is stopped before launch, so the config cannot load.
        StandInServer.stop();
        app.setFirstTime(app, false);
        LIPreferencesActivity.setLanguage(app, "es");
        final EiTBSplashActivity splash = launch();
        AppDriver.waitFor("the toast", 20000, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(splash.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        // The splash does not finish when the toast appears; it finishes only within the next 5.1
        // s, and it starts no intent.
        assertFalse(splash.isFinishing());
        AppDriver.settle(5100);
        assertTrue(splash.isFinishing());
        assertEquals(null, AppDriver.nextStartedIntent());
    }
}
