/*
 * A base for Robolectric tests that drive the app's screens against a local QuizServer started
 * fresh for every test on a free port. Setup makes the screens' background loads run inline and
 * pauses frames, so a screen's content is in place once it is set up, and the clock only moves
 * through settle(). Every global the setup changes is put back in the @After method, so no test
 * leaks into the next. Subclasses open a Question through openQuestion, cut the network with
 * disconnect, get a dead port from closedPort, and use waitFor when they switch back to a real
 * background executor.
 */
package com.elnolia.quizs.fruits;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import quizserver.QuizServer;

/**
 * Runs each test behind the package check, with the quiz-server stand-in on this machine and the
 * app's fixed host names pointed at it through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizServerTestCase {

    /**
     * The Robolectric application, used as the context for the preferences and intents below.
     */
    protected Context app;
    /**
     * The "session" preferences, which openQuestion writes before a screen opens and which tests
     * read afterwards.
     */
    protected SharedPreferences session;
    private QuizServer server;
    /**
     * MainActivity.appPackageName as it was before the test, restored after it.
     */
    private String checkedPackageName;
    /**
     * The default locale before the test, restored after it so that a test changing the locale
     * cannot affect the tests that follow.
     */
    private Locale locale;

    @Before
    public void openBehindThePackageCheck() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = app.getSharedPreferences("session", Context.MODE_PRIVATE);
        checkedPackageName = MainActivity.appPackageName;
        // Set to the package name Robolectric gives the test app for the length of the test.
        MainActivity.appPackageName = app.getPackageName();
        locale = Locale.getDefault();
        // Port 0 lets the system pick a free port, which port() then reports; the data folder is
        // resolved against the working directory.
        server = new QuizServer(0, new File("stubs/quizserver/data"));
        // The JVM's HttpURLConnection sends plain http requests through this proxy, so requests
        // for any http host reach the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The app's AsyncTasks run their background work inside execute(), so a screen is loaded
        // once it is set up.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Frames only come when a test moves the clock: the screens' animations restart
        // themselves for ever.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void closeBehindThePackageCheck() {
        // Both proxy properties are cleared, including a port a test has replaced, so a later test
        // never inherits them.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Stopping with no delay releases the port at once.
        server.stop();
        Locale.setDefault(locale);
        MainActivity.appPackageName = checkedPackageName;
    }

    /** Opens Question as Level does for riddle number counter of the level. */
    protected Question openQuestion(int level, int counter) {
        // commit() is synchronous, so the counter is stored before the activity reads the session;
        // for example, level 2 and counter 22 store IdSession2 = 22.
        session.edit().putInt("IdSession" + level, counter).commit();
        // The extras carry the names of the session keys, not their values.
        Intent intent = new Intent(app, Question.class)
                .putExtra("VariableIdSession", "IdSession" + level)
                .putExtra("VariableEnsembleNum", "EnsembleNum" + level);
        // setup() runs the activity through create, start and resume; with the inline executor the
        // riddle load finishes inside this call.
        Question question = Robolectric.buildActivity(Question.class, intent).setup().get();
        settle();
        return question;
    }

    /** A port on this machine that nothing listens on: what a request meets when its server is down. */
    protected static int closedPort() throws IOException {
        // The socket is closed when the try block ends, so the port it was given is left with no
        // listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    protected void disconnect() {
        // A null active network means the ConnectivityManager reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Moves the clock on 100 ms, so that frames are drawn and the messages held behind them run. */
    protected void settle() {
        // The main looper is paused under this runner, so only moving its clock runs the messages
        // and frames that fall due within the 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds, for work that a background thread finishes. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time, not looper time.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // The sleep gives the background thread time to work; settle then runs on the main
            // looper whatever that thread has posted.
            Thread.sleep(20);
            settle();
        }
    }
}
