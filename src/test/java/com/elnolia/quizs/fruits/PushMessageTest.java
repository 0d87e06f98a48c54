/*
 * Hands Firebase messages to MyFirebaseMessagingService as intents and checks what it logs and
 * whether it schedules MessageSyncJob. The scheduled job is then started by hand. Its sync is
 * checked through the session preferences and through the Levels screen that reads them.
 */
package com.elnolia.quizs.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PushMessageTest extends QuizServerTestCase {

    /** Delivers a message as the manifest's MESSAGING_EVENT service receives it. */
    private void deliver(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message.setAction("com.google.firebase.MESSAGING_EVENT"))
                .create().startCommand(0, 1);
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("MyFirebaseMsgService").stream().anyMatch(log -> log.msg.equals(text));
    }

    @Test
    public void aDataMessageSchedulesTheJobThatSyncsTheLevelCount() throws Exception {
        // Old counts of 100 rows and 5 levels, so the job's write can be told apart from them.
        session.edit().putInt("nbrRows", 100).putInt("nbrLevels", 5).commit();
        // "levels" is the data part that calls for the job; "from" and "gcm.notification.body"
        // give the sender and the body that get logged.
        deliver(new Intent().putExtra("from", "sender-1").putExtra("gcm.notification.body", "New fruits!")
                .putExtra("levels", "more"));
        assertTrue(logged("From: sender-1"));
        assertTrue(logged("Message Notification Body: New fruits!"));

        // The dispatcher's scheduling shows up as a started service that carries the job tag.
        Intent job = shadowOf((Application) app).getNextStartedService();
        assertEquals(MessageSyncJob.class.getName(), job.getComponent().getClassName());
        assertEquals("my-job-tag", job.getStringExtra("tag"));
        Robolectric.buildService(MessageSyncJob.class, job).create().startCommand(0, 1);
        // The job syncs on its own thread, so the test waits for the new count instead of
        // asserting at once.
        waitFor(() -> session.getInt("nbrRows", 0) == 23);
        assertEquals(2, session.getInt("nbrLevels", 0));

        Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
        assertEquals(View.VISIBLE, levels.findViewById(R.id.relativeLevel2).getVisibility());
        assertEquals(View.GONE, levels.findViewById(R.id.relativeLevel3).getVisibility());
    }

    @Test
    public void aMessageWithoutDataIsOnlyLogged() {
        deliver(new Intent().putExtra("from", "sender-2").putExtra("gcm.notification.body", "Hello"));
        assertTrue(logged("From: sender-2"));
        assertTrue(logged("Message Notification Body: Hello"));
        // Without data, nothing is scheduled.
        assertNull(shadowOf((Application) app).getNextStartedService());
    }
}
