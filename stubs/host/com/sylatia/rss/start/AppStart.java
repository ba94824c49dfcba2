// The start command's program (run by start.sh, not a test): starts the stand-in server and runs
// the app in Robolectric from its launcher as a user would, printing and drawing each screen.
// Settings: start.tablet=true, start.lang=eu|es, start.open=<view name>, start.tap=<text>[;<text>...],
// start.log=true (a tap of #N[:K] taps the row N, from 0, of the first (K-th) list shown, e.g. the
// radio stations' logos; =TEXT types TEXT into the shown text field)
package com.sylatia.rss.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.VideoView;

import com.dormedor.aam.activity.LISplashActivity;
import com.dormedor.aam.services.manager.LIViewManager;
import com.sylatia.rss.R;
import com.sylatia.rss.activity.EiTBSplashActivity;
import com.sylatia.rss.standin.StandInServer;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private int screen = 0;
    private final Map<VideoView, String> prepared = new IdentityHashMap<VideoView, String>();

    @Test
    public void start() {
        if (Boolean.getBoolean("start.tablet")) {
            RuntimeEnvironment.setQualifiers("sw720dp-w1280dp-h800dp-land");
        }
        StandInServer.start();
        // Robolectric's MediaPlayer prepares only known sources: every stream plays for an hour.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        try {
            Activity splash = Robolectric.buildActivity(EiTBSplashActivity.class).setup().get();
            show(splash);
            View language = splash.findViewById("es".equals(System.getProperty("start.lang")) ? R.id.splash_btn_es : R.id.splash_btn_eu);
            if (language.isShown()) {
                AppDriver.tap(language);
            }
            Activity current = AppDriver.follow(30000);
            AppDriver.settle(2000);
            show(current);
            String open = System.getProperty("start.open");
            if (open != null && open.length() > 0) {
                current = AppDriver.start(LIViewManager.getView(current, open));
                AppDriver.settle(2000);
                show(current);
            }
            String taps = System.getProperty("start.tap");
            if (taps != null && taps.length() > 0) {
                for (String text : taps.split(";")) {
                    // "#N[:K]" taps row N of the first (K-th) list; "#name" taps the view with that id
                    // (a play button or a logo without text); "=TEXT" types into the shown field.
                    View root = current.getWindow().getDecorView();
                    View target = text.matches("#\\d+(:\\d+)?") ? row(root, text.substring(1).split(":"))
                            : text.startsWith("#") ? current.findViewById(current.getResources()
                            .getIdentifier(text.substring(1), "id", current.getPackageName()))
                            : text.startsWith("=") ? field(current) : null;
                    if (target != null && text.startsWith("=")) {
                        ((EditText) target).setText(text.substring(1));
                    } else if (target != null) {
                        AppDriver.tap(target);
                    } else if (text.startsWith("#") || text.startsWith("=") || !AppDriver.tapText(current, text)) {
                        System.out.println("!! nothing shows \"" + text + "\"");
                        break;
                    }
                    AppDriver.settle(2000); // a screen may open from a background look-up
                    Intent next = AppDriver.nextStartedIntent();
                    if (next != null) {
                        current = AppDriver.start(next);
                        AppDriver.settle(2000);
                        if (current instanceof LISplashActivity) { // the app restarts: follow it to its main screen
                            show(current);
                            current = AppDriver.follow(30000);
                            AppDriver.settle(2000);
                        }
                    }
                    show(current);
                }
            }
        } finally {
            StandInServer.stop();
        }
    }

    /** The row N of the first (or K-th) list shown, or null. */
    private static View row(View root, String[] position) {
        List<AbsListView> lists = AppDriver.shown(root, AbsListView.class);
        lists.removeIf(list -> list.getChildCount() == 0);
        int k = position.length > 1 ? Integer.parseInt(position[1]) : 0;
        return k < lists.size() ? lists.get(k).getChildAt(Integer.parseInt(position[0]) - lists.get(k).getFirstVisiblePosition()) : null;
    }

    /** The focused text field, else the first shown. */
    private static EditText field(Activity activity) {
        List<EditText> fields = AppDriver.shown(activity.getWindow().getDecorView(), EditText.class);
        return activity.getCurrentFocus() instanceof EditText ? (EditText) activity.getCurrentFocus() : fields.isEmpty() ? null : fields.get(0);
    }

    private void show(Activity activity) {
        // Robolectric's VideoView never prepares: each new source shown is ready at once, as a stream would be.
        for (VideoView video : AppDriver.shown(activity.getWindow().getDecorView(), VideoView.class)) {
            String uri = shadowOf(video).getVideoURIString();
            if (uri != null && shadowOf(video).getOnPreparedListener() != null && !uri.equals(prepared.put(video, uri))) {
                shadowOf(video).getOnPreparedListener().onPrepared(null);
            }
        }
        screen++;
        File png = new File("target/screens", String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        AppDriver.savePng(activity, png);
        System.out.println(AppDriver.describe(activity) + AppDriver.since(activity, Boolean.getBoolean("start.log"))
                + "  (drawn to " + png + ")\n");
    }
}
