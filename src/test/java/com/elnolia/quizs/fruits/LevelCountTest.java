/*
 * Checks the level-count request that MainActivity makes when it is created, through what it
 * leaves in the session preferences. It covers the language whose count is asked for, rows rounded
 * up to levels of twenty, and stored counts kept when the answer lacks success or there is no
 * network.
 */
package com.elnolia.quizs.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LevelCountTest extends QuizServerTestCase {

    @Test
    public void storesTheRowsAndTheLevelsRoundedUpFromTheServer() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(23, session.getInt("nbrRows", 0));
        // 23 rows over 20 per level round up to 2.
        assertEquals(2, session.getInt("nbrLevels", 0));
    }

    @Test
    public void asksForTheFrenchCountUnderAFrenchLocale() {
        Locale.setDefault(Locale.FRENCH);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(4, session.getInt("nbrRows", 0));
        // Fewer than twenty rows still make one level.
        assertEquals(1, session.getInt("nbrLevels", 0));
    }

    @Test
    public void anAnswerWithoutSuccessLeavesTheStoredCount() {
        session.edit().putInt("nbrRows", 45).putInt("nbrLevels", 3).commit();
        Locale.setDefault(Locale.GERMAN); // the stand-in has no German data: {"success":0}
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(45, session.getInt("nbrRows", 0));
        assertEquals(3, session.getInt("nbrLevels", 0));
    }

    @Test
    public void withoutANetworkToastsAndAsksNothing() {
        disconnect();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(app.getString(R.string.erreur_connexion_internet), ShadowToast.getTextOfLatestToast());
        // contains is used, not getInt, because getInt's default of 0 could not tell a skipped
        // write from a stored zero.
        assertFalse(session.contains("nbrRows"));
    }
}
