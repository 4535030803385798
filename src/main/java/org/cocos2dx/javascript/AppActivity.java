/*
 * Hosts the game engine and links it to the SDK layer. On creation it points the shared server
 * address at the values in SDKArg, hands itself to SDKManager and starts SDK setup. When setup
 * reports completion, the game script is told to enter. Lifecycle and permission events are
 * forwarded to the SDK manager, the social heartbeat and the permission helper. A static reference
 * to the running activity lets any code send a call into the game script through evalString.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.zenviza.game.common.JPermissionUtils;
import com.zenviza.game.common.network.JAddressList;
import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.JSocialHeart;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

    private static final String TAG = "AppActivity";
    /**
     * Set in onCreate and never cleared here; evalString uses it as its only route to the GL
     * thread, and calls made before it is set are dropped.
     */
    private static AppActivity app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before SDK setup so that callbacks fired during init can already reach the game
        // through evalString.
        app = this;
        // Copying the server prefix here, before any request is built, lets every caller that
        // reads JAddressList (such as the feedback page) use the configured server.
        JAddressList.HTTP = SDKArg.JServer_Http;
        JAddressList.HOST = SDKArg.JServer_Host;

        // The activity is handed over before init, so the manager already holds it when init runs.
        SDKManager.getInstance().setActivity(this);
        SDKManager.getInstance().init(new SDKManager.SDKListener() {
            @Override
            public void toGame() {
                // Runs once setup finishes and hands control to the script by calling its global
                // toGame with an empty argument.
                AppActivity.this.toGame();
            }
        });
    }

    // SDK 初始化完成，通知游戏进入
    private void toGame() {
        JLog.d(TAG, "toGame");
        evalString("toGame", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onResume();
        // Paired with the onPause call below so the heartbeat follows the activity's foreground
        // state.
        JSocialHeart.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().onPause();
        JSocialHeart.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the base class so the helper can match the request code with whoever
        // asked for the permission.
        JPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 在 GL 线程调用游戏脚本的全局函数 function(arg)
    public static void evalString(final String function, final String arg) {
        // Before onCreate has run there is no activity to post to, so the call is silently
        // ignored.
        if (app == null) {
            return;
        }
        // JSONObject.quote turns the argument into an escaped, quoted string literal, and the
        // leading check skips the call when the script has no such function; for example, toGame
        // with "" gives window.toGame && window.toGame("").
        final String script = "window." + function + " && window." + function + "(" + JSONObject.quote(arg) + ")";
        // The script text is final and built here, so the posted Runnable only evaluates it and
        // does no other work on the GL thread.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
