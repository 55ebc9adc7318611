// Stand-in for the Cocos2d-x engine (game engine, not rebuilt here): keeps and logs scripts sent to JS.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static String lastScript;

    public static void evalString(String js) {
        lastScript = js;
        Log.d("Cocos2dxJsBridge", "evalString: " + js);
    }
}
