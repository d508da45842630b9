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
import androidx.core.app.x0_2;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.e_2;

/**
 * Posts a reminder notification from background work, but only while AppActivity.isRunning is
 * false.
 */
public class NotificationWorker extends Worker {
    // Request code of the pending intent that launches the application when the user clicks
    // on the notification.
    private static final int PENDING_INTENT_ID = 1991;

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * A fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent instead of adding
     * another for each notification. FLAG_IMMUTABLE is required on Android 12 and later.
     */
    private PendingIntent createContentIntent(Context context) {
        Intent startActivityIntent = new Intent(context, AppActivity.class);
        return PendingIntent.getActivity(
                context,
                PENDING_INTENT_ID,
                startActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void createNotificationChannel() {

        // Notification channels exist only from Android 8.0. Creating a channel that already
        // exists does not change the importance the user has set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel id here must match the one given to the builder in createNotification.
            NotificationChannel notificationChannel = new NotificationChannel("Merge Block Puzzle", "Merge Block Puzzle", importance);
            notificationChannel.setDescription("Remind players to complete level");

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public Notification createNotification(String texttitle, String textcontent) {
        createNotificationChannel();

        NotificationCompat.f_2 builder = new NotificationCompat.f_2(getApplicationContext(), "Merge Block Puzzle")
                .p(d4.a_2.a)
                .t(Notification.PRIORITY_HIGH)
                .j(texttitle)
                .i(textcontent)
                .o(Notification.VISIBILITY_PUBLIC)
                .s(new long[]{1000, 1000, 1000, 1000, 1000})
                .h(createContentIntent(getApplicationContext()));
        return builder.b();
    }

    @NonNull
    @Override
    public ListenableWorker.a_2 doWork() {
        // The input keys "title" and "content" must match the keys the scheduler puts into the
        // work data.
        if (!AppActivity.isRunning) {
            Log.d("isRunning false ===========================", "");
            e_2 data = getInputData();
            String title = data.i("title");
            String content = data.i("content");
            x0_2.b(getApplicationContext())
                    .d(0, createNotification(title, content));
            return ListenableWorker.a_2.c();
        }
        Log.d("isRunning true ===========================", "");
        return ListenableWorker.a_2.a();
    }
}
