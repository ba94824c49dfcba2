/*
 * Tests for the tablet schedule tab. schedule launches the app in a language and taps tab 7.
 * loaded waits until either the time blocks or the special-programming notice becomes visible, and
 * channel taps a channel in the side list and waits the same way. rows and times flatten each
 * block's row views into strings, so assertions compare whole lists. main is set only by schedule,
 * so it must run before channel or loaded.
 */
package com.sylatia.rss.fragment.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.sylatia.rss.R;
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
public class EiTBProgramacionTest {

    private LIMainActivity main;

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Launches the app in that language and opens the schedule tab (7) on its first channel. */
    private View schedule(String language) {
        main = AppDriver.launchToMain(language);
        // Tapping by position rather than by label lets the same call work in both Spanish and
        // Basque.
        AppDriver.tap(((ViewGroup) main.findViewById(R.id.li_tabs)).getChildAt(7));
        return loaded();
    }

    private View loaded() {
        View view = main.getSupportFragmentManager().findFragmentByTag("ProgramacionView").getView();
        // Either view counts as loaded because a channel with special programming, such as ETB4,
        // shows especiales_txt and no blocks; waiting only for the scroll container would time out
        // there.
        AppDriver.waitFor("the schedule", 10000, () -> view.findViewById(R.id.prog_scroll_container).getVisibility() == View.VISIBLE
                || view.findViewById(R.id.especiales_txt).getVisibility() == View.VISIBLE);
        return view;
    }

    private View channel(String name) {
        ListView channels = (ListView) main.getSupportFragmentManager().findFragmentByTag("ProgramacionChannelsView").getView().findViewById(com.dormedor.aam.R.id.li_list);
        AppDriver.tap(AppDriver.findText(channels, name));
        return loaded();
    }

    /** The block's rows as "time title subtitle". */
    private static List<String> rows(View schedule, int block) {
        ViewGroup rows = (ViewGroup) schedule.findViewById(block);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Title and subtitle are joined with no space, so the subtitle's own " - " separator
            // shows in the tests. trim drops the dangling space when both are empty, turning
            // "07:00 " into "07:00".
            shown.add((text(row, R.id.prog_time) + " " + text(row, R.id.prog_title) + text(row, R.id.prog_subtitle)).trim());
        }
        return shown;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> times(View schedule, int block) {
        List<String> times = new ArrayList<String>();
        for (String row : rows(schedule, block)) {
            // This assumes every row starts with an HH:mm time; a row shorter than five characters
            // would throw StringIndexOutOfBoundsException.
            times.add(row.substring(0, 5));
        }
        return times;
    }

    @Test
    public void scheduleTabShowsTodaysBlocksOfTheFirstChannelAndAnotherChannelsOnTap() {
        View schedule = schedule("es");
        // The expected header is built from the current date in dd/MM/yyyy form, so it is computed
        // at run time rather than fixed.
        assertEquals("Programación " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(schedule, R.id.prog_day));
        // Rows split into blocks by time: morning up to 11:30 in bloque1, 14:30 to 19:00 in
        // bloque2, and from 20:30 on in bloque3.
        assertEquals("[07:00, 09:00, 11:30]", times(schedule, R.id.bloque1).toString());
        assertEquals("[14:30, 15:30, 17:30, 19:00]", times(schedule, R.id.bloque2).toString());
        assertEquals("[20:30, 22:00, 23:30]", times(schedule, R.id.bloque3).toString());
        assertEquals("14:30 Gaur Egun (informativo en euskera)", rows(schedule, R.id.bloque2).get(0));
        List<String> shown = rows(schedule, R.id.bloque2);
        LIFragment programacion = (LIFragment) main.getSupportFragmentManager().findFragmentByTag("ProgramacionView");
        // After the reload finishes, bloque2 must equal the snapshot taken before it, so a refresh
        // may neither duplicate nor reorder rows.
        programacion.refresh();
        AppDriver.waitFor("the reload", 10000, () -> !programacion.getLoaderManager().hasRunningLoaders());
        assertEquals(shown, rows(loaded(), R.id.bloque2));

        schedule = channel("ETB2");
        assertEquals("14:00 Teleberri", rows(schedule, R.id.bloque2).get(0));
        assertEquals("[21:00, 22:15]", times(schedule, R.id.bloque3).toString());

        schedule = channel("ETB4");
        assertEquals("Hoy, programación especial", text(schedule, R.id.especiales_txt));
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.especiales_txt).getVisibility());
        // A zero total proves all three blocks were emptied, with no rows left over from ETB2.
        assertEquals(0, rows(schedule, R.id.bloque1).size() + rows(schedule, R.id.bloque2).size() + rows(schedule, R.id.bloque3).size());
    }

    @Test
    public void earlyTimesLeaveOnlyTheThirdBlockAndSpanishFallsBackToBasqueThenTheOriginalTitle() {
        schedule("es");
        View schedule = channel("Euskal Irratia");
        assertEquals("06:00 Kantuz goizean", rows(schedule, R.id.bloque1).get(0));
        assertEquals("[21:00, 23:00]", times(schedule, R.id.bloque3).toString());
        assertEquals("23:00 Bertso saioa", rows(schedule, R.id.bloque3).get(1));
        for (int block : new int[] { R.id.bloque1, R.id.bloque2, R.id.bloque3 }) {
            for (String row : rows(schedule, block)) {
                // In Spanish, a row may carry a " - " subtitle only if it has the "Programa número
                // N" form.
                assertTrue(row, !row.contains(" - ") || row.matches(".* - Programa número \\d+"));
            }
        }
    }

    @Test
    public void basqueShowsBasqueTitlesAndEpisodeNames() {
        View schedule = schedule("eu");
        assertEquals("Programazioa " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(schedule, R.id.prog_day));
        assertEquals("14:30 Gaur Egun", rows(schedule, R.id.bloque2).get(0));
        int episodes = 0;
        for (int block : new int[] { R.id.bloque1, R.id.bloque2, R.id.bloque3 }) {
            for (String row : rows(schedule, block)) {
                if (row.contains(" - ")) {
                    episodes++;
                    // Basque episode subtitles read "N. atala" or "N. ibilbidea". The episodes
                    // counter makes the test fail if the loop never met a subtitled row.
                    assertTrue(row, row.matches(".* - \\d+\\. (atala|ibilbidea)"));
                }
            }
        }
        assertTrue(episodes > 0);
    }
}
