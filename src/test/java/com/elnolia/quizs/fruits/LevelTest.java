/*
 * Opens the Level screen, which lays out one block of twenty riddles as numbered buttons. It
 * checks those numbers, the marking of solved riddles, how many numbers show when the server's
 * rows stop inside the block, the tap that opens a Question, visit counting, ads and leaving.
 * Level n holds riddle ids 20(n−1)+1 to 20n, so button k of level 2 is riddle 20+k. Solved ids
 * come from that level's "EnsembleNum" set in the session preferences.
 */
package com.elnolia.quizs.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LevelTest extends QuizServerTestCase {

    /**
     * The level goes in the "LEVEL" int extra, the same one the Levels screen sets when a row is
     * tapped.
     */
    private Level openLevel(int level) {
        return Robolectric.buildActivity(Level.class, new Intent(app, Level.class).putExtra("LEVEL", level)).setup().get();
    }

    private static boolean markedDone(Level level, int number) {
        Drawable background = level.buttonlevel[number - 1].getBackground();
        return shadowOf(background).getCreatedFromResId() == R.drawable.buttonlevelcomplete;
    }

    @Test
    public void anUnplayedLevelShowsAllTwentyNumbers() {
        Level level = openLevel(1);
        for (int i = 0; i < 20; i++) {
            assertEquals(View.VISIBLE, level.buttonlevel[i].getVisibility());
            assertEquals(String.valueOf(i + 1), level.buttonlevel[i].getText().toString());
        }
        // Visibility and text hold right after setup, but the widths and on-screen rectangles
        // below need the extra layout pass.
        settle();
        for (int i = 0; i < 5; i++) {
            assertTrue("number " + (i + 1) + " on screen", level.buttonlevel[i].getGlobalVisibleRect(new Rect()));
            assertEquals("number " + (i + 1), level.buttonlevel[0].getWidth(), level.buttonlevel[i].getWidth(), 2);
        }
    }

    @Test
    public void solvedNumbersAreMarkedAndAFullBlockOfRowsShowsAllTwenty() {
        // 45 rows fill level 2 (ids 21 to 40), so all twenty numbers show; ids 22 and 27 are
        // numbers 2 and 7.
        session.edit().putInt("nbrRows", 45).putStringSet("EnsembleNum2", new HashSet<String>(Arrays.asList("22", "27"))).commit();
        Level level = openLevel(2);
        for (int number = 1; number <= 20; number++) {
            assertEquals(View.VISIBLE, level.buttonlevel[number - 1].getVisibility());
            assertEquals("number " + number, number == 2 || number == 7, markedDone(level, number));
        }
    }

    @Test
    public void aPartialBlockOfRowsShowsTheNumbersUpToTheFurthestSolvedOne() {
        // 23 rows stop inside level 2. Numbers show up to the furthest solved one (id 22 is number
        // 2), and the rest are INVISIBLE and keep their places, even where a row such as 23
        // exists.
        session.edit().putInt("nbrRows", 23).putStringSet("EnsembleNum2", new HashSet<String>(Arrays.asList("22"))).commit();
        Level level = openLevel(2);
        for (int number = 1; number <= 20; number++) {
            assertEquals("number " + number, number <= 2 ? View.VISIBLE : View.INVISIBLE,
                    level.buttonlevel[number - 1].getVisibility());
        }
        // The stored set has no order: the furthest number decides, whichever comes last.
        session.edit().putInt("nbrRows", 35).putStringSet("EnsembleNum2", new HashSet<String>(Arrays.asList("33", "25"))).commit();
        level = openLevel(2);
        for (int number = 1; number <= 20; number++) {
            // 33 − 20 = 13, so 13 numbers show, while 14 and 15 stay hidden although rows 34 and
            // 35 exist.
            assertEquals("number " + number, number <= 13 ? View.VISIBLE : View.INVISIBLE,
                    level.buttonlevel[number - 1].getVisibility());
        }
    }

    @Test
    public void aNumberOpensItsQuestionOnlyWithANetwork() {
        Level level = openLevel(3);
        level.buttonlevel[4].performClick();
        // Number 5 of level 3 is id 45 (40 + 5), stored under the level's IdSession key before the
        // Question starts.
        assertEquals(45, session.getInt("IdSession3", 0));
        Intent question = shadowOf(level).getNextStartedActivity();
        assertEquals(Question.class.getName(), question.getComponent().getClassName());
        // The Question gets the names of the keys to use, not their values.
        assertEquals("IdSession3", question.getStringExtra("VariableIdSession"));
        assertEquals("EnsembleNum3", question.getStringExtra("VariableEnsembleNum"));

        disconnect();
        level.buttonlevel[6].performClick();
        assertEquals(app.getString(R.string.erreur_connexion_internet), ShadowToast.getTextOfLatestToast());
        // The id still holds 45 from the first tap, and no activity starts.
        assertEquals(45, session.getInt("IdSession3", 0));
        assertNull(shadowOf(level).getNextStartedActivity());
    }

    @Test
    public void visitsCountOneTwoZeroAndTheScreenCarriesItsAds() {
        int[] counts = new int[3];
        for (int visit = 0; visit < 3; visit++) {
            Level level = openLevel(1);
            // TotalLevel reads 1, 2, then 0, so the third visit starts the count over.
            counts[visit] = session.getInt("TotalLevel", -1);
            assertTrue(level.interstitialAd.isLoaded());
            assertTrue(((ViewGroup) level.findViewById(R.id.adViewLevel)).getChildAt(0) instanceof AdView);
        }
        assertEquals("[1, 2, 0]", Arrays.toString(counts));
    }

    @Test
    public void returnAndBackFinish() {
        Level level = openLevel(1);
        level.findViewById(R.id.buttonReturn).performClick();
        assertTrue(level.isFinishing());
        Level other = openLevel(1);
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }
}
