/*
 * Checks how Question loads a riddle from the local quiz server in four cases. A new riddle fills
 * the board with its image, answer slots and letters. A riddle marked solved in the session is
 * shown read-only. A riddle the server lacks leaves an empty board that still takes taps. An
 * unreachable server ends with a message on the screen. Each test sets the session, opens the
 * screen through openQuestion, and then inspects its views and the session.
 */
package com.elnolia.quizs.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class RiddleLoaderTest extends QuizServerTestCase {

    @Test
    public void loadsTheSessionsRiddleIntoAnEmptyBoard() {
        Question question = openQuestion(2, 22); // strawberry

        assertEquals("Level 2-2", ((TextView) question.findViewById(R.id.textLevel)).getText().toString());
        LinearLayout slots = question.findViewById(R.id.world_layout);
        // One slot per letter of the answer, so 10 slots for strawberry.
        assertEquals("strawberry".length(), slots.getChildCount());
        List<String> letters = new ArrayList<String>();
        // All 20 letter buttons must be visible, and the answer's letters must be among them.
        for (int i = 0; i < 20; i++) {
            letters.add(question.charButtons[i].getText().toString());
            assertEquals(View.VISIBLE, question.charButtons[i].getVisibility());
        }
        // split("") yields one string per letter, and remove takes out one match at a time, so a
        // repeated letter must appear on as many buttons as it occurs in the answer: the three R's
        // of STRAWBERRY need three R buttons.
        for (String letter : "STRAWBERRY".split("")) {
            assertTrue(letter, letters.remove(letter));
        }
        BitmapDrawable image = (BitmapDrawable) ((ImageView) question.findViewById(R.id.imagequestion)).getDrawable();
        assertNotNull(image.getBitmap());
        // The loading dialog must still be the latest dialog, and it must have been dismissed once
        // the load finished.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
    }

    @Test
    public void aSolvedRiddleShowsReadOnlyWithNextAndMenu() {
        // The set stored under EnsembleNum1 holds "3", which marks riddle 3 of level 1 as solved;
        // openQuestion passes this key's name to the screen.
        session.edit().putStringSet("EnsembleNum1", new HashSet<String>(Arrays.asList("3"))).commit();
        Question question = openQuestion(1, 3); // cherry

        LinearLayout slots = question.findViewById(R.id.world_layout);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < slots.getChildCount(); i++) {
            shown.append(((TextView) slots.getChildAt(i)).getText());
            // Every slot must be read-only.
            assertFalse(slots.getChildAt(i).isClickable());
        }
        assertEquals("CHERRY", shown.toString());
        assertEquals(View.VISIBLE, question.findViewById(R.id.correct).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.Next).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.Menu).getVisibility());
        assertEquals(View.GONE, question.findViewById(R.id.linearTop).getVisibility());
    }

    @Test
    public void aRiddleTheServerLacksLeavesAnEmptyBoardThatTakesTaps() {
        // Id 99 is beyond the riddles in the data, so the server answers with a failure.
        Question question = openQuestion(1, 99); // {"success":0}
        // Neither the letter tap nor the help tap may throw on the empty board, and the session
        // must hold 100 coins afterwards.
        question.charButtons[0].performClick();
        question.findViewById(R.id.help).performClick();
        assertEquals(0, ((LinearLayout) question.findViewById(R.id.world_layout)).getChildCount());
        assertEquals(View.GONE, question.findViewById(R.id.correct).getVisibility());
        assertEquals(100, session.getInt("Coins", 0));
    }

    @Test
    public void anUnreachableServerIsToldOnTheScreen() throws Exception {
        // The proxy is moved to a port with no listener, so every request is refused; the @After
        // method clears the property again.
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        // With a real pool the load runs on another thread, so the result has to be waited for.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // loaded in the background
        openQuestion(1, 1);
        // ProgressDialog is itself an AlertDialog, so the loop runs until a newer alert replaces
        // the loading dialog.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("please try again", shadowOf(alert).getMessage().toString());
    }
}
