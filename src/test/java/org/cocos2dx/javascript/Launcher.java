package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program under Robolectric, which plays the Android device, and plays the engine's
 * part: each line of standard input is one script call of a static method of AppActivity, for
 * example "showAds reward"; "pause" and "resume" move the activity to the background and back, and
 * "wait N" lets N seconds pass on the app's clock. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // WorkManager's threads would keep the process alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the process's providers as Android does, then creates, starts and resumes AppActivity. */
    public static ActivityController<AppActivity> start() {
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        return controller;
    }

    /** Lets the main looper and background work run for a while. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void run() throws Exception {
        ActivityController<AppActivity> controller = start();
        Context context = controller.get();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        int shown = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            if (words[0].equals("pause")) {
                controller.pause();
            } else if (words[0].equals("resume")) {
                controller.resume();
            } else if (words[0].equals("wait")) {
                // WorkManager reads the wall clock, which Robolectric does not move: let both pass.
                for (long ms = Long.parseLong(words[1]) * 1000; ms > 0; ms -= 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
            } else {
                call(words);
            }
            settle();
            List<Notification> posted = shadowOf(notifications).getAllNotifications();
            for (; shown < posted.size(); shown++) {
                Notification n = posted.get(shown);
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private static void call(String[] words) throws Exception {
        for (Method method : AppActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words[0]) || types.length != words.length - 1) continue;
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
            }
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) System.out.println(words[0] + ": " + result);
            return;
        }
        System.out.println("no such call: " + String.join(" ", words));
    }
}
