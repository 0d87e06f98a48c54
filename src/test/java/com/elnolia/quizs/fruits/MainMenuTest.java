/*
 * Checks MainActivity's menu screen: the sound toggle, the reset dialog, the instructions dialog,
 * the dialog that suggests another quiz not yet installed, the consent state that gates that
 * dialog, the Play button with its tracker event, and the screen-view hits. Tracker hits are read
 * back from Robolectric's log under the "Tracker" tag. Other quizzes are installed through the
 * shadow package manager. A test that opens the screen without setting consent gets the suggestion
 * dialog, since the status is then UNKNOWN outside the EEA.
 */
package com.elnolia.quizs.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends QuizServerTestCase {

    /**
     * Puts consent back to UNKNOWN outside the EEA after every test. theSuggestionWaitsForConsent
     * changes both, and the other tests expect the suggestion dialog that this state allows.
     */
    @After
    public void forgetConsent() {
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        ConsentInformation.getInstance(app).setInEea(false);
    }

    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    private void install(String... packageNames) {
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            // Each installed package counts as a quiz already present, so the suggestion moves
            // past it.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private int resourceOf(ImageView image) {
        // Returns the resource id the image's drawable was created from, so icons can be compared
        // by id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private long hits(String text) {
        // Counts the log lines that contain the text, so a test can check how many hits one action
        // sent.
        return ShadowLog.getLogsForTag("Tracker").stream().filter(log -> log.msg.contains(text)).count();
    }

    @Test
    public void soundImageFlipsTheIconAndThePreferenceBothWays() {
        session.edit().putString("Sound", "mute").commit();
        MainActivity main = openMain();
        ImageView sound = main.findViewById(R.id.sound);
        assertEquals(R.drawable.mute, resourceOf(sound));
        assertTrue(session.contains("SRegistre") && session.contains("BRegistre"));

        // Each tap swaps the icon and stores the matching "Sound" string at once, in both
        // directions.
        sound.performClick();
        assertEquals(R.drawable.sound, resourceOf(sound));
        assertEquals("sound", session.getString("Sound", null));
        sound.performClick();
        assertEquals(R.drawable.mute, resourceOf(sound));
        assertEquals("mute", session.getString("Sound", null));
    }

    @Test
    public void resetAsksFirstAndOnlyYesResets() {
        session.edit().putInt("Coins", 35).putString("Score2", "12")
                .putStringSet("EnsembleNum2", new HashSet<String>(Arrays.asList("21", "22"))).commit();
        MainActivity main = openMain();

        main.findViewById(R.id.resetAppButton).performClick();
        // No leaves everything as it was: coins and the solved set are unchanged after the dialog
        // closes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(35, session.getInt("Coins", 0));
        assertEquals(2, session.getStringSet("EnsembleNum2", null).size());

        main.findViewById(R.id.resetAppButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Yes restores the starting 100 coins and, for levels 1 to 4, an empty solved set and a
        // "0" score string.
        assertEquals(100, session.getInt("Coins", 0));
        for (int level = 1; level <= 4; level++) {
            assertTrue(session.getStringSet("EnsembleNum" + level, null).isEmpty());
            assertEquals("0", session.getString("Score" + level, null));
        }
    }

    @Test
    public void instructionsOpenAnimatedAndClose() {
        MainActivity main = openMain();
        main.findViewById(R.id.instructionsButton).performClick();
        Dialog instructions = ShadowDialog.getLatestDialog();
        assertTrue(instructions.isShowing());
        assertNotNull(instructions.findViewById(R.id.instruction_1));
        // The dialog's window must use the DialogAnimation style for showing and hiding.
        assertEquals(R.style.DialogAnimation, instructions.getWindow().getAttributes().windowAnimations);

        instructions.findViewById(R.id.closeInstructions).performClick();
        assertFalse(instructions.isShowing());
    }

    @Test
    public void suggestsTheFirstQuizNotInstalledAndDownloadsItFromTheMarket() {
        MainActivity main = openMain();
        // The suggestion opens by itself with the screen, without any tap.
        Dialog newGame = ShadowDialog.getLatestDialog();
        assertTrue(newGame.isShowing());
        assertEquals("Fruits & Vegetables", ((TextView) newGame.findViewById(R.id.titleNewGame)).getText().toString());

        newGame.findViewById(R.id.DonwloadNewGame).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link is built from the suggested quiz's package name.
        assertEquals("market://details?id=com.elnolia.quizs.fruitsandvegetables", market.getDataString());
        newGame.findViewById(R.id.CloseNewGame).performClick();
        assertFalse(newGame.isShowing());
    }

    @Test
    public void suggestsTheNextQuizInOrderAndNoneWhenAllAreInstalled() {
        // With the first quiz in the list installed, the second one is offered. Once those and
        // four more are present, nothing is left and no dialog shows.
        install("com.elnolia.quizs.fruitsandvegetables");
        openMain();
        Dialog newGame = ShadowDialog.getLatestDialog();
        assertEquals("Animals Quiz", ((TextView) newGame.findViewById(R.id.titleNewGame)).getText().toString());
        newGame.dismiss();
        // reset clears the last dialog, so the null check below sees only a dialog from the next
        // opening.
        ShadowDialog.reset();

        install("com.elnolia.quizs.animals", "com.elnolia.quizs.vegetables", "com.elnolia.quizs.carlogos",
                "com.elnolia.quizs.fishes");
        openMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theSuggestionWaitsForConsent() {
        // Both granted statuses let the suggestion show.
        for (ConsentStatus status : new ConsentStatus[] {ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED}) {
            ConsentInformation.getInstance(app).setConsentStatus(status);
            openMain();
            assertTrue(status.name(), ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            ShadowDialog.reset();
        }

        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        // UNKNOWN inside the EEA opens the consent form instead of the suggestion; the form is
        // seen only through its log line under the ContentValues tag.
        ConsentInformation.getInstance(app).setInEea(true);
        openMain();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowLog.getLogsForTag("ContentValues").stream()
                .anyMatch(log -> log.msg.equals("Requesting Consent: onConsentFormOpened")));

        ConsentInformation.getInstance(app).setConsentStatus(null); // the update fails
        openMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void playOpensLevelsWithAnEventOnlyWithANetwork() {
        MainActivity main = openMain();
        main.findViewById(R.id.letsPlay).performClick();
        assertEquals(Levels.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // One tap sends exactly one "Click Jouer" event.
        assertEquals(1, hits("Click Jouer"));

        disconnect();
        main.findViewById(R.id.letsPlay).performClick();
        assertEquals(app.getString(R.string.erreur_connexion_internet), ShadowToast.getTextOfLatestToast());
        // Without a network the tap only shows a toast and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sendsItsScreenViewOnCreateAndOnResume() {
        openMain();
        // Two screen views are sent during setup, one from onCreate and one from onResume.
        assertEquals(2, hits("MainActivity {&t=screenview}"));
    }

    @Test
    public void showsItsOptionsMenuAndBackFinishes() {
        MainActivity main = openMain();
        // A true return from onCreatePanelMenu means the options menu is shown.
        assertTrue(main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(main)));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
