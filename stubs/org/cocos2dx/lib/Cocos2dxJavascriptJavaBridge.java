// Stand-in for the Cocos2d-x engine's script bridge: instead of running each script it prints it
// on a line of its own and keeps it, in order, so that a test can read what the script received.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<>();

    public static void evalString(String script) {
        System.out.println(script);
        scripts.add(script);
    }
}
