/*
 * Checks the Levels screen, which shows one row per stored level, up to ten, with each level's
 * solved count, score and percentage and the coins, and opens the Level screen for a tapped row.
 * The counts come from the session preferences, so each test writes them before opening the
 * screen.
 */
package com.elnolia.quizs.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LevelsTest extends QuizServerTestCase {

    /**
     * The ten row containers in order; index i is level i + 1.
     */
    private static final int[] ROWS = {R.id.relativeLevel1, R.id.relativeLevel2, R.id.relativeLevel3, R.id.relativeLevel4,
            R.id.relativeLevel5, R.id.relativeLevel6, R.id.relativeLevel7, R.id.relativeLevel8, R.id.relativeLevel9,
            R.id.relativeLevel10};

    private Levels openLevels() {
        Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
        // The row checks below use on-screen rectangles, which need the layout pass.
        settle();
        return levels;
    }

    private static String text(Levels levels, int id) {
        return ((TextView) levels.findViewById(id)).getText().toString();
    }

    /** The first rows are shown and have room on screen (the banner below them takes a banner's room). */
    private static void assertRowsShown(Levels levels, int shown) {
        for (int row = 0; row < ROWS.length; row++) {
            View rowView = levels.findViewById(ROWS[row]);
            assertEquals("row " + (row + 1), row < shown ? View.VISIBLE : View.GONE, rowView.getVisibility());
            // Rows past the count are GONE, so they take no room and report no visible rectangle,
            // while each shown row must be at least partly on screen.
            assertEquals("row " + (row + 1) + " on screen", row < shown, rowView.getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void showsAsManyRowsAsTheStoredLevelCountAndTwoWithoutOne() {
        // No nbrLevels is stored yet, so two rows are expected.
        assertRowsShown(openLevels(), 2);
        session.edit().putInt("nbrLevels", 3).commit();
        assertRowsShown(openLevels(), 3);
    }

    @Test
    public void showsEachLevelsProgressAndTheCoins() {
        // 100 coins show when none are stored.
        assertEquals("100", text(openLevels(), R.id.coins_txt));

        HashSet<String> full = new HashSet<String>();
        for (int n = 21; n <= 40; n++) {
            full.add(String.valueOf(n));
        }
        // Level 2 gets all twenty of its ids, 21 to 40; level 1 gets seven of its twenty.
        session.edit().putInt("Coins", 55).putStringSet("EnsembleNum2", full)
                .putStringSet("EnsembleNum1", new HashSet<String>(Arrays.asList("1", "2", "3", "5", "8", "13", "20"))).commit();
        Levels levels = openLevels();
        assertEquals("55", text(levels, R.id.coins_txt));
        assertEquals("7/20", text(levels, R.id.textword1));
        assertEquals("35", text(levels, R.id.textscore1));
        // 7 of 20 solved is 35 %, shown as "35"; the score text is expected to read 35 as well.
        assertEquals("35", text(levels, R.id.textpourcentage1));
        assertEquals("20/20", text(levels, R.id.textword2));
        // An unfinished level's row keeps no background, while the complete one gets the green
        // box.
        assertNull(levels.findViewById(R.id.relativeLevel1).getBackground());
        assertEquals(R.drawable.boxlevelgreen,
                shadowOf(levels.findViewById(R.id.relativeLevel2).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aRowOpensItsLevelAndReturnAndBackFinishAndOtherKeysPass() {
        // Ten levels, so every row is shown and can be tapped.
        session.edit().putInt("nbrLevels", 10).commit();
        Levels levels = openLevels();
        assertTrue(((ViewGroup) levels.findViewById(R.id.adViewLevels)).getChildAt(0) instanceof AdView);
        for (int row = 0; row < ROWS.length; row++) {
            levels.findViewById(ROWS[row]).performClick();
            Intent level = shadowOf(levels).getNextStartedActivity();
            assertEquals(Level.class.getName(), level.getComponent().getClassName());
            assertEquals(row + 1, level.getIntExtra("LEVEL", 0));
        }

        levels.findViewById(R.id.buttonReturn).performClick();
        assertTrue(levels.isFinishing());
        Levels other = openLevels();
        // A false return from onKeyDown leaves keys other than back to the system, so volume keys
        // keep working.
        assertFalse("a volume key goes on to the system",
                other.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }
}
