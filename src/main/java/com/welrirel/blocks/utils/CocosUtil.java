/*
 * Hands a JavaScript string to the Cocos2d-x bridge, which evaluates it.
 */
package com.welrirel.blocks.utils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CocosUtil {
    public static void send(String js) {
        Cocos2dxJavascriptJavaBridge.evalString(js);
    }
}
