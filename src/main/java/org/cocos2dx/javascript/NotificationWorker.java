/*
 * Posts a reminder notification from a WorkManager job, but only when the game activity is not
 * running. doWork reads "title" and "content" from the work's input data. createNotification first
 * makes sure the notification channel exists, then builds a high-priority notification. Tapping it
 * reopens AppActivity through a PendingIntent.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.Data;

public class NotificationWorker extends Worker {
    // Request code of the pending intent that launches the application when the user clicks
    // on the notification.
    private static final int PENDING_INTENT_ID = 1991;

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code and updates its extras
     * instead of creating another; FLAG_IMMUTABLE keeps the intent from being altered by whoever
     * fires it.
     */
    private PendingIntent createContentIntent(Context context) {
        Intent startActivityIntent = new Intent(context, AppActivity.class);
        return PendingIntent.getActivity(
                context,
                PENDING_INTENT_ID,
                startActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Channels exist only from Android O onward. Creating a channel whose id already exists does
     * not duplicate it, so calling this before every notification is harmless.
     */
    private void createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("Merge Block Puzzle", "Merge Block Puzzle", importance);
            notificationChannel.setDescription("Remind players to complete level");

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public Notification createNotification(String texttitle, String textcontent) {
        createNotificationChannel();

        // The channel id must match the one created above, or Android O and later will not post
        // the notification. On those versions the channel's importance takes the place of the
        // priority set here. The vibrate pattern alternates off and on durations in milliseconds.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "Merge Block Puzzle")
                .setSmallIcon(R.drawable.icon)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentTitle(texttitle)
                .setContentText(textcontent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setContentIntent(createContentIntent(getApplicationContext()));
        return builder.build();
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // While the game is running the reminder is skipped and the work is reported as failed, so
        // WorkManager does not retry it.
        if (!AppActivity.isRunning) {
            Log.d("isRunning false ===========================", "");
            Data data = getInputData();
            String title = data.getString("title");
            String content = data.getString("content");
            NotificationManagerCompat.from(getApplicationContext())
                    .notify(0, createNotification(title, content));
            return ListenableWorker.Result.success();
        }
        Log.d("isRunning true ===========================", "");
        return ListenableWorker.Result.failure();
    }
}
