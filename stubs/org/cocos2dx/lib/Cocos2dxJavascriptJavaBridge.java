// Stand-in for the Cocos2d-x JS bridge (engine, not rebuilt): the game's script stands here, so each call is printed and logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    /**
     * Only logs and always returns 1; the engine's native call runs the JavaScript.
     */
    public static int evalString(String value) {
        Log.i(TAG, value);
        System.out.println("[game script] " + value);
        return 1;
    }
}
