/*
 * Robolectric checks of the app's start: the splash screen's timed hand-off to MainActivity,
 * leaving the splash before that hand-off, and how MainActivity's creation ends under this build's
 * package name. The splash tests sleep and poll in real time rather than idling a looper.
 */
package com.elnolia.quizs.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensMainActivityAfterItsWaitAndFinishes() throws Exception {
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // The splash's thread opens MainActivity, then finishes: wait for both.
        while ((next == null || !splash.isFinishing()) && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(20);
            if (next == null)
                next = shadowOf(splash).getNextStartedActivity();
        }
        // The hand-off must come no sooner than 2000 ms after the splash was built.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashBeforeItsWaitOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop().destroy();
        // 2500 ms is past the 2000 ms that the first test requires, so any start still pending
        // from the splash would have shown by now.
        Thread.sleep(2500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void mainActivityStopsAtItsPackageCheckUnderTheBuildsOwnPackage() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, creation is expected to throw a NullPointerException whose
        // message names String.getBytes(). A creation that completes fails the test, with the
        // package name in the message.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            fail("MainActivity started under " + app.getPackageName());
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("String.getBytes()"));
        }
    }
}
