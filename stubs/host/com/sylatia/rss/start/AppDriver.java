// Drives the app inside Robolectric as a user would, for the start command and the tests: lets the
// main looper and the background loads run, follows the activities the app starts, taps, and
// describes (and draws) what a screen shows.
package com.sylatia.rss.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper (advancing its clock) and lets background work finish, for ms of app time. */
    public static void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition gives a non-null, non-false value, or fails after timeoutMs of real time. */
    public static <T> T waitFor(String what, long timeoutMs, Callable<T> condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            try {
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
            } catch (Exception e) {
                // not yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            settle(100);
        }
    }

    /** Launches the app from its splash with the language already chosen, and follows it to its main screen. */
    public static <A extends Activity> A launchToMain(String language) {
        com.sylatia.rss.EiTBApplication app = (com.sylatia.rss.EiTBApplication) RuntimeEnvironment.getApplication();
        app.setFirstTime(app, false);
        com.dormedor.aam.activity.preference.LIPreferencesActivity.setLanguage(app, language);
        Robolectric.buildActivity(com.sylatia.rss.activity.EiTBSplashActivity.class).setup();
        A main = follow(30000);
        settle(500);
        return main;
    }

    /** Sets the active network: a ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE…), or none when negative. */
    public static void network(int type) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStartedIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity that the Intent names (explicitly or by its filters). */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A start(Intent intent) {
        String className;
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            className = info.activityInfo.name;
        }
        try {
            Class<A> activityClass = (Class<A>) Class.forName(className);
            A activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            settle(200);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start an activity, then starts it. */
    public static <A extends Activity> A follow(long timeoutMs) {
        Intent intent = waitFor("an activity to start", timeoutMs, new Callable<Intent>() {
            public Intent call() {
                return nextStartedIntent();
            }
        });
        return start(intent);
    }

    /** The first visible view whose text is (or, failing that, contains) the given text; else the same in a popup of its window (a dropdown's list). */
    public static View findText(View root, String text) {
        View exact = find(root, text, true);
        View found = exact != null ? exact : find(root, text, false);
        if (found == null) {
            List<View> popups = popups(root);
            for (int i = popups.size() - 1; found == null && i >= 0; i--) {
                found = find(popups.get(i), text, true);
            }
        }
        return found;
    }

    /** The root views of the popups shown over the root's window. */
    @SuppressWarnings("unchecked")
    private static List<View> popups(View root) {
        List<View> popups = new ArrayList<View>();
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            Field params = global.getClass().getDeclaredField("mParams");
            views.setAccessible(true);
            params.setAccessible(true);
            List<View> windows = (List<View>) views.get(global);
            List<WindowManager.LayoutParams> layouts = (List<WindowManager.LayoutParams>) params.get(global);
            for (int i = 0; i < windows.size(); i++) {
                if (root.getWindowToken() != null && layouts.get(i).token == root.getWindowToken() && windows.get(i) != root.getRootView()) {
                    popups.add(windows.get(i));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return popups;
    }

    private static View find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = String.valueOf(((TextView) view).getText());
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return view;
            }
        }
        // An action-bar item that shows only its icon names itself by its content description.
        if (exact && view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the list row that holds it. */
    public static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle(200);
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                settle(200);
                return;
            }
        }
        throw new AssertionError("Nothing to tap at " + view);
    }

    /** What the screen shows: the activity, its fragments, and the visible texts (list rows marked). */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                describeFragment(f, "  ", out);
            }
        }
        describeView(activity.getWindow().getDecorView(), "", out);
        return out.toString();
    }

    private static void describeFragment(Fragment f, String indent, StringBuilder out) {
        if (f == null) {
            return;
        }
        out.append(indent).append("fragment ").append(f.getClass().getSimpleName()).append(" tag=").append(f.getTag())
                .append(f.isVisible() ? "" : " (hidden)").append("\n");
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            describeFragment(child, indent + "  ", out);
        }
    }

    private static void describeView(View view, String rowMark, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(rowMark).append('"').append(((TextView) view).getText()).append("\"\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describeView(group.getChildAt(i), group instanceof AbsListView ? "row " + i + ": " : rowMark, out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, File file) {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
