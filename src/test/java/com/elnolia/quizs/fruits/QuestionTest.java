/*
 * Checks the Question screen, where a riddle's word is spelt by tapping letter buttons into slots.
 * It covers filling and emptying slots, the reward for a right answer, the colour flash for a
 * wrong one, sounds, hints paid in coins, sharing, a failed image load, the interstitial count and
 * moving on with Next. Riddles are opened by level and number through openQuestion, and results
 * are read from the session preferences. The board string shows "_" for an empty slot and a space
 * for the gap between words.
 */
package com.elnolia.quizs.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class QuestionTest extends QuizServerTestCase {

    private static Button slot(Question question, int i) {
        // Slot i is the i-th child of the word layout, counting the space slot between two words.
        return (Button) ((LinearLayout) question.findViewById(R.id.world_layout)).getChildAt(i);
    }

    /** The slots' letters, "_" for an empty one. */
    private static String board(Question question) {
        StringBuilder board = new StringBuilder();
        for (int i = 0; i < ((LinearLayout) question.findViewById(R.id.world_layout)).getChildCount(); i++) {
            CharSequence letter = slot(question, i).getText();
            board.append(letter.length() == 0 ? "_" : letter);
        }
        return board.toString();
    }

    private static long shownButtons(Question question, String letter) {
        return Arrays.stream(question.charButtons)
                .filter(b -> b.getVisibility() == View.VISIBLE && b.getText().toString().equals(letter)).count();
    }

    /** Taps, for each letter, a shown letter button that holds it. */
    private static void tap(Question question, String letters) {
        // split("") gives one string per character, so "LE" taps L then E. A letter with no shown
        // button makes get() throw, which fails the test.
        for (String letter : letters.split("")) {
            Button button = Arrays.stream(question.charButtons)
                    .filter(b -> b.getVisibility() == View.VISIBLE && b.getText().toString().equals(letter))
                    .findFirst().get();
            button.performClick();
            // A used button is INVISIBLE, not GONE, so the other buttons keep their places.
            assertEquals(View.INVISIBLE, button.getVisibility());
        }
    }

    private static boolean solved(Question question) {
        return question.findViewById(R.id.correct).getVisibility() == View.VISIBLE;
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void lettersFillTheSlotsAndTheRightAnswerIsRewarded() {
        Question question = openQuestion(1, 5); // lemon
        settle(); // one frame more lays out the slots that the loaded riddle added
        // The banner below leaves the screen its room: header, picture, slots and letters are on it.
        for (View view : new View[] {question.findViewById(R.id.textLevel), question.findViewById(R.id.imagequestion),
                slot(question, 0), slot(question, 4)}) {
            assertTrue(view + " on screen", view.getGlobalVisibleRect(new Rect()));
        }
        // Every letter button must be on screen too, not only the first ones.
        assertTrue(Arrays.stream(question.charButtons).allMatch(b -> b.getGlobalVisibleRect(new Rect())));
        tap(question, "LE");
        assertEquals("LE___", board(question));
        long shownL = shownButtons(question, "L");
        // Tapping a filled slot empties it and brings its letter button back, so one more L is on
        // offer.
        slot(question, 0).performClick();
        assertEquals("_E___", board(question));
        assertEquals(shownL + 1, shownButtons(question, "L"));
        // L goes back into slot 0, the leftmost empty one, before M, O and N fill the rest.
        tap(question, "LMON");

        assertEquals("LEMON", board(question));
        assertTrue(solved(question));
        // 100 starting coins plus 5 for the solve.
        assertEquals(105, session.getInt("Coins", 0));
        assertEquals(new HashSet<String>(Arrays.asList("5")), session.getStringSet("EnsembleNum1", null));
        int score = Integer.parseInt(session.getString("Score1", "0"));
        // The score of one solve is checked only for its range, 3 to 9.
        assertTrue(String.valueOf(score), score >= 3 && score <= 9);
        assertEquals(View.VISIBLE, question.findViewById(R.id.Menu).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.Next).getVisibility());
    }

    @Test
    public void twoWordsOnTheBlocksLastRiddleSolveWithoutNext() {
        session.edit().putStringSet("EnsembleNum1", new HashSet<String>(Arrays.asList("5"))).commit();
        Question question = openQuestion(1, 20); // passion fruit
        // Riddle 20 is the block's last, so Next must end up GONE; the two words take 7 and 5
        // slots around a space slot.
        assertEquals("_______ _____", board(question));
        // Only letters are tapped; the space slot needs no tap.
        tap(question, "PASSIONFRUIT");
        assertTrue(solved(question));
        // The new id joins the earlier one, so the set is added to, not replaced.
        assertEquals(new HashSet<String>(Arrays.asList("5", "20")), session.getStringSet("EnsembleNum1", null));
        assertEquals(View.GONE, question.findViewById(R.id.Next).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.Menu).getVisibility());
    }

    @Test
    public void aWrongAnswerTurnsRedForHalfASecond() {
        Question question = openQuestion(1, 5);
        tap(question, "NOMEL");
        assertFalse(solved(question));
        // The slot text takes the error colour at once.
        assertEquals(Color.parseColor("#ffd20b2c"), slot(question, 0).getCurrentTextColor());
        // After 500 ms of main-looper time the text is white again, the wrong letters stay in
        // place and no coins change.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(Color.WHITE, slot(question, 0).getCurrentTextColor());
        assertEquals("NOMEL", board(question));
        assertEquals(100, session.getInt("Coins", 0));
    }

    @Test
    public void soundsPlayOnlyWhileSoundIsOn() {
        Question question = openQuestion(1, 1); // apple
        tap(question, "APPLE");
        // The shadow SoundPool records each resource that was played.
        assertTrue(shadowOf(question.soundPool).wasResourcePlayed(R.raw.click2_new));
        assertTrue(shadowOf(question.soundPool).wasResourcePlayed(R.raw.win));

        session.edit().putString("Sound", "mute").commit();
        question = openQuestion(1, 2); // banana
        tap(question, "BANANA");
        assertTrue(solved(question));
        // Opened after the switch to mute, the screen plays neither the click nor the win sound,
        // though the riddle is still solved.
        assertFalse(shadowOf(question.soundPool).wasResourcePlayed(R.raw.click2_new));
        assertFalse(shadowOf(question.soundPool).wasResourcePlayed(R.raw.win));
    }

    @Test
    public void aHintFillsTheLeftmostEmptySlotForFiveCoinsAndMayFinishTheBoard() {
        Question question = openQuestion(1, 5); // lemon
        tap(question, "L");
        long shownE = shownButtons(question, "E");
        // The hint puts E, the letter due in the leftmost empty slot, into that slot and hides one
        // E button, for 5 coins: 100 → 95.
        question.findViewById(R.id.help).performClick();
        assertEquals("LE___", board(question));
        assertEquals(shownE - 1, shownButtons(question, "E"));
        assertEquals(95, session.getInt("Coins", 0));

        tap(question, "MO");
        // With L, E, M and O placed, the hint fills N in the last slot and solves the riddle: −5
        // for the hint and +5 for the answer leave 95.
        question.findViewById(R.id.help).performClick();
        assertTrue(solved(question));
        assertEquals(95, session.getInt("Coins", 0)); // 5 more for the hint, 5 back for the answer
    }

    @Test
    public void noHintWithoutCoins() {
        session.edit().putInt("Coins", 0).commit();
        Question question = openQuestion(1, 5);
        question.findViewById(R.id.help).performClick();
        assertEquals("_____", board(question));
        // With 0 coins the hint only shows a toast; the board stays empty and the coins do not go
        // below 0.
        assertEquals(app.getString(R.string.erreur_pieces_insuffisantes), ShadowToast.getTextOfLatestToast());
        assertEquals(0, session.getInt("Coins", -1));
    }

    @Test
    public void shareSendsTheTextAndTheImageThroughAChooser() {
        Question question = openQuestion(1, 3);
        // The device's media store, which the image goes into first: Robolectric has none.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), ByteArrayOutputStream::new);
        question.findViewById(R.id.share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        ((EditText) share.findViewById(R.id.TextArea)).setText("Which fruit?");
        share.findViewById(R.id.buttonface).performClick();

        Intent chooser = shadowOf(question).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent itself sits in the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Which fruit?", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());
        share.findViewById(R.id.CloseAskYourFriends).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Android's own BitmapFactory: a missing image decodes to null
    public void anImageThatFailsToLoadToastsAndTheShareSendsTheTextAlone() throws Exception {
        // Image requests are routed through a proxy at this local port, where the connection
        // fails.
        int down = closedPort();
        ProxySelector proxies = ProxySelector.getDefault();
        // Only paths under /images/ take that proxy; the rest use the saved default selector. The
        // finally block restores that selector so later tests keep their routes.
        ProxySelector.setDefault(new ProxySelector() { // the images' route is down, the riddles' is not
            @Override
            public List<Proxy> select(URI uri) {
                return uri.getPath().startsWith("/images/")
                        ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", down))) : proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // The load runs on a real thread pool rather than Robolectric's paused executor, so
            // the test waits for the board instead of idling the looper.
            ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // loaded in the background
            Question question = openQuestion(1, 5);
            // An empty five-slot board shows the riddle loaded even though its image did not.
            waitFor(() -> board(question).equals("_____"));
            assertEquals(app.getString(R.string.erreur_telechargement_image), ShadowToast.getTextOfLatestToast());

            question.findViewById(R.id.share).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            ((EditText) share.findViewById(R.id.TextArea)).setText("Which fruit?");
            share.findViewById(R.id.buttonface).performClick();
            Intent send = shadowOf(question).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("Which fruit?", send.getStringExtra(Intent.EXTRA_TEXT));
            // With no image the share carries no stream and falls back to text/plain.
            assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
            assertEquals("text/plain", send.getType());
        } finally {
            ProxySelector.setDefault(proxies);
        }
    }

    @Test
    public void everyThirdSolveShowsTheInterstitial() {
        // Total starts at 1, so the first solve makes it 2 with no interstitial. The second solve
        // is the third in the count, so it shows the interstitial and resets Total to 0.
        session.edit().putInt("Total", 1).commit();
        tap(openQuestion(1, 1), "APPLE");
        assertEquals(2, session.getInt("Total", 0));
        assertFalse(logged("InterstitialAd", "interstitial shown"));
        tap(openQuestion(1, 2), "BANANA");
        assertTrue(logged("InterstitialAd", "interstitial shown"));
        assertEquals(0, session.getInt("Total", -1));
    }

    @Test
    public void nextReloadsOnTheFollowingRiddleWithItsEventAndTheScreenViewIsSent() {
        session.edit().putStringSet("EnsembleNum1", new HashSet<String>(Arrays.asList("3"))).commit();
        Question question = openQuestion(1, 3);
        assertTrue(logged("Tracker", "Question {&t=screenview}"));
        question.findViewById(R.id.Next).performClick();
        // Next stores the following id, 3 + 1 = 4, then finishes and starts Question again with
        // the same key name.
        assertEquals(4, session.getInt("IdSession1", 0));
        assertTrue(question.isFinishing());
        Intent again = shadowOf(question).getNextStartedActivity();
        assertEquals(Question.class.getName(), again.getComponent().getClassName());
        assertEquals("IdSession1", again.getStringExtra("VariableIdSession"));
        assertTrue(logged("Tracker", "Click Next"));
    }

    @Test
    public void withoutANetworkNextOnlyToastsAndMenuAndReturnGoBack() {
        session.edit().putStringSet("EnsembleNum1", new HashSet<String>(Arrays.asList("3"))).commit();
        Question question = openQuestion(1, 3);
        disconnect();
        question.findViewById(R.id.Next).performClick();
        assertEquals(app.getString(R.string.erreur_connexion_internet), ShadowToast.getTextOfLatestToast());
        // The id stays 3 and the screen stays open.
        assertEquals(3, session.getInt("IdSession1", 0));
        assertFalse(question.isFinishing());

        // Menu and Return still finish the screen without a network.
        question.findViewById(R.id.Menu).performClick();
        assertTrue(question.isFinishing());
        question = openQuestion(1, 3);
        question.findViewById(R.id.buttonReturn).performClick();
        assertTrue(question.isFinishing());
    }
}
