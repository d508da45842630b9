package org.cocos2dx.javascript;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.javascript.common.AdManager.AdManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts AppActivity as the launcher does, after clearing the static state an earlier test left. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;

    @Before
    public void startApp() throws Exception {
        setStatic(AdManager.class, "instance", null);
        AdManager.isSDKADInited = false;
        setStatic(IAPManager.class, "mInstance", null);
        AppActivity.isRunning = false;
        scripts().clear();
        controller = Launcher.start();
    }

    /** What the script side has received so far, in order. */
    protected static List<String> scripts() {
        return Cocos2dxJavascriptJavaBridge.scripts;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
