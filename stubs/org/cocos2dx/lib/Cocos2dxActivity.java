// Stand-in for the Cocos2d-x engine's activity (engine, not rebuilt): no renderer; the GL thread is the main thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        // Posts to the main looper, unlike the engine, which queues on its GL thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
