package d4;

import org.cocos2dx.javascript.R;

/** The app's resource reference that NotificationWorker gives as the notification's small icon. */
public final class a_2 {
    public static final int a = R.drawable.icon;
}
