package com.sylatia.rss.fragment.tablet.teleberri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.sylatia.rss.R;
import com.sylatia.rss.standin.MediaApiService;
import com.sylatia.rss.standin.StandInServer;
import com.sylatia.rss.start.AppDriver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class EiTBTeleberriTabletTest {

    private LIMainActivity main;

    @Before
    public void setUp() {
        StandInServer.start();
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        main = AppDriver.launchToMain("es");
        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), "Informativos"));
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private EiTBTeleberriTabletView teleberri() {
        return AppDriver.waitFor("Teleberri", 10000, () -> {
            EiTBTeleberriTabletView f = (EiTBTeleberriTabletView) main.getSupportFragmentManager().findFragmentByTag("TeleberriViewTablet");
            return f.getView().findViewById(R.id.informativos_play).isShown() || f.getAdapter().getCount() > 0 ? f : null;
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and plays what it opens; gives the URL the player plays. */
    private static String play(View view) {
        AppDriver.tap(view);
        Intent opened = AppDriver.nextStartedIntent();
        assertEquals("MediaFeedItem", opened.getStringExtra(LIFragment.ARG_VIEW_NAME));
        LIActivity player = AppDriver.start(opened);
        return shadowOf((VideoView) player.findViewById(com.dormedor.aam.R.id.li_video)).getVideoURIString();
    }

    @Test
    public void latestPreviousAndWeatherShowAndPlayTheirVideos() throws Exception {
        EiTBTeleberriTabletView teleberri = teleberri();
        View view = teleberri.getView();
        MediaApiService.Video latest = MediaApiService.playlist(1001).get(0);
        assertEquals(latest.name, text(view, R.id.informativos_title));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Date.from(latest.published.toInstant())),
                text(view, R.id.informativos_pubdate));
        assertEquals(latest.shortDescription, text(view, R.id.informativos_desc));
        assertEquals(latest.flvUrl, play(view.findViewById(R.id.informativos_play)));

        AppDriver.tap(view.findViewById(R.id.eitb_previous_btn));
        AppDriver.waitFor("the previous newscasts", 10000, () -> teleberri.getAdapter().getCount() > 0);
        List<String> grid = new ArrayList<String>();
        for (int i = 0; i < teleberri.getAdapter().getCount(); i++) {
            grid.add(teleberri.getAdapter().getItem(i).getTitle());
        }
        assertEquals(MediaApiService.playlist(1001).get(1).name, grid.get(0));
        assertEquals(MediaApiService.playlist(1002).get(0).name, grid.get(3));
        assertEquals(7, grid.size());
        assertEquals(MediaApiService.playlist(1001).get(1).flvUrl, play(AppDriver.findText(view, grid.get(0))));

        AppDriver.tap(view.findViewById(R.id.eitb_weather_btn));
        AppDriver.waitFor("the weather", 10000, () -> view.findViewById(R.id.informativos_play).isShown());
        assertTrue(text(view, R.id.informativos_title).startsWith("El tiempo - "));
        String video = play(view.findViewById(R.id.informativos_play));
        assertTrue(video, video.matches("http://www\\.media\\.example/videos/eguraldia-tb-\\d{8}\\.mp4"));
    }

    @Test
    public void rightPanelBannersOpenTheScheduleAndLiveTv() {
        teleberri();
        EiTBTeleberriRightView right = (EiTBTeleberriRightView) main.getSupportFragmentManager().findFragmentByTag("TeleberriRightView");
        View now = right.getView().findViewById(R.id.third_banner);
        AppDriver.waitFor("the AHORA banner", 10000, () -> text(now, R.id.banner_title).length() > 0);
        AppDriver.tap(right.getView().findViewById(R.id.second_banner));
        assertEquals(7, main.getCurrentTab());

        AppDriver.tap(AppDriver.findText(main.findViewById(R.id.li_tabs), "Informativos"));
        right = (EiTBTeleberriRightView) main.getSupportFragmentManager().findFragmentByTag("TeleberriRightView");
        View ahora = right.getView().findViewById(R.id.third_banner);
        AppDriver.waitFor("the AHORA banner", 10000, () -> text(ahora, R.id.banner_title).length() > 0);
        AppDriver.tap(ahora);
        assertEquals(6, main.getCurrentTab());
    }
}
