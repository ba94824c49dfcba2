// Drives the app inside Robolectric as a user would, for the start command and the tests: lets the
// main looper and the background loads run, follows the activities the app starts, taps (views,
// dialog buttons, menu items, a page's links), and describes (and draws) what a screen shows.
package com.sylatia.rss.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public final class AppDriver {

    private static final Pattern LINK = Pattern.compile("(?is)<a\\b[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>");

    private static int toastsSeen = 0;
    private static int logsSeen = 0;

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

    /**
     * Taps what shows the text: a view of the shown dialog, else of the screen, else an options-menu
     * item by its title (overflow included), else a link of the shown web page, followed as the
     * page's WebViewClient would. False when nothing shows it.
     */
    public static boolean tapText(Activity activity, String text) {
        Dialog dialog = shownDialog();
        View view = findText(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), text);
        if (view != null) {
            tap(view);
            return true;
        }
        Menu menu = dialog != null ? null : shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && text.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                settle(200);
                return true;
            }
        }
        List<WebView> pages = dialog != null ? new ArrayList<WebView>() : shown(activity.getWindow().getDecorView(), WebView.class);
        for (Matcher link = pages.isEmpty() ? null : LINK.matcher(html(pages.get(0))); link != null && link.find(); ) {
            if (plain(link.group(2)).equals(text)) {
                if (!shadowOf(pages.get(0)).getWebViewClient().shouldOverrideUrlLoading(pages.get(0), link.group(1))) {
                    pages.get(0).loadUrl(link.group(1));
                }
                settle(200);
                return true;
            }
        }
        return false;
    }

    /** The dialog that shows, or null. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The views of that type that show on the screen, in the order the tree holds them (of a pager's
     * pages, the current one; Robolectric lays out no WebView).
     */
    public static <V extends View> List<V> shown(View view, Class<V> type) {
        List<V> found = new ArrayList<V>();
        if (view.isShown() && (view.getParent() instanceof ViewPager ? ((ViewPager) view.getParent()).getCurrentItem()
                == (Integer) ReflectionHelpers.getField(view.getLayoutParams(), "position")
                : view instanceof WebView || view.getGlobalVisibleRect(new Rect()))) {
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    private static String html(WebView page) {
        return shadowOf(page).getLastLoadDataWithBaseURL() != null ? shadowOf(page).getLastLoadDataWithBaseURL().data : "";
    }

    private static String plain(String html) {
        return Html.fromHtml(html.replaceAll("(?is)<head>.*?</head>", "")).toString().replace("\uFFFC", "").trim();
    }

    /**
     * What happened outside the screen's window since the last call: the toasts shown, the audio
     * stream and the videos that play, and (with log) the app's log lines.
     */
    public static String since(Activity activity, boolean log) {
        StringBuilder out = new StringBuilder();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.append("  toast \"").append((String) ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text")).append("\"\n");
        }
        com.sylatia.rss.EiTBApplication app = (com.sylatia.rss.EiTBApplication) RuntimeEnvironment.getApplication();
        if (app.isPlaying()) {
            out.append("  playing \"").append(app.getRadioURLPlaying()).append("\"\n");
        }
        for (VideoView video : shown(activity.getWindow().getDecorView(), VideoView.class)) {
            if (video.isPlaying()) {
                out.append("  playing \"").append(shadowOf(video).getVideoURIString()).append("\"\n");
            }
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            if (log) {
                out.append("  log ").append(logs.get(logsSeen).tag).append(": ").append(logs.get(logsSeen).msg).append("\n");
            }
        }
        return out.toString();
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
        for (WebView page : shown(activity.getWindow().getDecorView(), WebView.class)) {
            String html = html(page);
            for (String line : plain(html).split("\\s*\\n\\s*")) {
                if (line.length() > 0)
                    out.append("  page \"").append(line).append("\"\n");
            }
            for (Matcher link = LINK.matcher(html); link.find(); ) {
                out.append("  link \"").append(plain(link.group(2))).append("\"\n");
            }
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            out.append("== dialog\n");
            describeView(dialog.getWindow().getDecorView(), "", out);
        }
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
