/*
 * Checks that a reminder scheduled through AppActivity.scheduleNotification posts a notification
 * only when the game is in the background. Each test swaps in WorkManager's test instance with a
 * synchronous executor, so the work runs on the calling thread as soon as its delay is marked as
 * met. remind schedules the reminder, confirms that nothing is posted yet, forces the delay, and
 * returns the work's final state. While the activity stays resumed, the work ends FAILED and
 * nothing is posted.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationWorkerTest extends AppTestBase {
    private Context context;
    private ShadowNotificationManager notifications;

    @Before
    public void useTestWorkManager() {
        // WorkManager is one per application, so this context finds the same instance that
        // scheduleNotification enqueues to.
        context = controller.get().getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        notifications = shadowOf(context.getSystemService(NotificationManager.class));
    }

    /** Schedules a reminder as the script does, lets its delay pass, and returns the work's state. */
    private WorkInfo.State remind() throws Exception {
        AppActivity.scheduleNotification("Hello", "Back", 5);
        WorkManager workManager = WorkManager.getInstance(context);
        // WorkManager tags each request with its worker's class name, and that tag is what finds
        // the work here.
        List<WorkInfo> work = workManager.getWorkInfosByTag(NotificationWorker.class.getName()).get();
        assertTrue(notifications.getAllNotifications().isEmpty());
        // Runs the work at once instead of waiting out the five seconds.
        WorkManagerTestInitHelper.getTestDriver(context).setInitialDelayMet(work.get(0).getId());
        return workManager.getWorkInfoById(work.get(0).getId()).get().getState();
    }

    @Test
    public void reminderIsPostedInTheBackgroundOnceItsDelayHasPassed() throws Exception {
        // Pausing sets AppActivity.isRunning to false before the work runs.
        controller.pause();
        assertEquals(WorkInfo.State.SUCCEEDED, remind());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Merge Block Puzzle", notification.getChannelId());
    }

    @Test
    public void nothingIsPostedWhileTheGameIsRunning() throws Exception {
        assertEquals(WorkInfo.State.FAILED, remind());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
