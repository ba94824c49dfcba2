// The start command's program (run by start.sh, not a test): starts the stand-in server and runs
// the app in Robolectric from its launcher as a user would, printing and drawing each screen.
// Settings: start.tablet=true, start.lang=eu|es, start.open=<view name>, start.tap=<text>[;<text>...]
// (a tap of #N taps the row N, from 0, of the first list shown, e.g. the radio stations' logos)
package com.sylatia.rss.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dormedor.aam.services.manager.LIViewManager;
import com.sylatia.rss.R;
import com.sylatia.rss.activity.EiTBSplashActivity;
import com.sylatia.rss.standin.StandInServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private int screen = 0;

    @Test
    public void start() {
        if (Boolean.getBoolean("start.tablet")) {
            RuntimeEnvironment.setQualifiers("sw720dp-w1280dp-h800dp-land");
        }
        StandInServer.start();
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
                    // "#N" taps row N of the first list; "#name" taps the view with that id (a play
                    // button or a logo without text).
                    View target = text.matches("#\\d+") ? row(current.getWindow().getDecorView(), Integer.parseInt(text.substring(1)))
                            : text.startsWith("#") ? current.findViewById(current.getResources()
                            .getIdentifier(text.substring(1), "id", current.getPackageName()))
                            : AppDriver.findText(current.getWindow().getDecorView(), text);
                    if (target == null) {
                        System.out.println("!! nothing shows \"" + text + "\"");
                        break;
                    }
                    AppDriver.tap(target);
                    AppDriver.settle(2000); // a screen may open from a background look-up
                    Intent next = AppDriver.nextStartedIntent();
                    if (next != null) {
                        current = AppDriver.start(next);
                        AppDriver.settle(2000);
                    }
                    show(current);
                }
            }
        } finally {
            StandInServer.stop();
        }
    }

    /** The row at that position of the first list shown, or null. */
    private static View row(View view, int position) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof AbsListView && ((AbsListView) view).getChildCount() > 0) {
            AbsListView list = (AbsListView) view;
            return list.getChildAt(position - list.getFirstVisiblePosition());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), position);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void show(Activity activity) {
        screen++;
        File png = new File("target/screens", String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        AppDriver.savePng(activity, png);
        System.out.println(AppDriver.describe(activity) + "  (drawn to " + png + ")\n");
    }
}
