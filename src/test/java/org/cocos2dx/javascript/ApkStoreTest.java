/*
 * Drives the app store layer through a played-through first launch and checks two kinds of effect.
 * One is the store SDK's init and lifecycle calls, counted in its log; the other is the dialog
 * titled 实名认证 at start-up, whose buttons are clicked. postSDKExitGame raises the dialog titled
 * 退出游戏, and the button clicked there decides whether the activity finishes. The last test builds a
 * JApkStoreManager by hand: login and resume before connect reach no listener, and connect with
 * the given config reports one onFail with code -101.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.xiaomi.gamecenter.sdk.MiGameCenterSdk;
import com.xiaomi.gamecenter.sdk.MiGameCenterSdk.RealNameAnswer;
import com.zenviza.game.apkstore.JApkStoreInitConfig;
import com.zenviza.game.apkstore.JApkStoreManager;
import com.zenviza.game.apkstore.JApkStoreSuperAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ApkStoreTest extends GameTestBase {

    /**
     * Waits until the most recent AlertDialog is showing, then asserts its title. If a different
     * dialog is on top, the test fails at the title check instead of timing out.
     */
    private static AlertDialog dialog(String title) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /**
     * Counts the MiGameCenterSdk log lines that start with the prefix. Tests assert 1 to show a
     * call reached the SDK exactly once.
     */
    private static long storeLog(String prefix) {
        return log("MiGameCenterSdk").stream().filter(line -> line.startsWith(prefix)).count();
    }

    @Test
    public void startUpConnectsLogsInAndOpensTheStoreRealNamePage() {
        AppActivity app = startGame();
        AlertDialog page = dialog("实名认证");
        assertEquals(1, storeLog("init appId=YOUR_XIAOMI_APP_ID valid=true"));
        assertEquals(1, storeLog("onApplicationCreate"));
        // Once connected through SDKManager, the version carries the store adapter's suffix; the
        // unconnected manager in the last test reports the bare version.
        assertEquals("apkstore_1.0.3-xiaomi_1.0.0", SDKManager.getInstance().sManager.getVersion());

        // The real-name page is closed first. The onPause and onResume lines include the
        // activity's toString, so each count covers this activity only.
        page.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !page.isShowing());
        app.onPause();
        app.onResume();
        assertEquals(1, storeLog("onPause " + app));
        assertEquals(1, storeLog("onResume " + app));
        // An application-level pause must not end the game.
        SDKManager.getInstance().postSDK_applicataion_onPause();
        assertFalse(app.isFinishing());
    }

    @Test
    public void storeExitConfirmedFinishesTheGame() {
        AppActivity app = startGame();
        dialog("实名认证").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The real-name page must be closed first, or dialog() would find it still showing and
        // fail on its title.
        SDKManager.getInstance().postSDKExitGame();
        dialog("退出游戏").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is already true makes waitUntil idle the main looper once, which runs
        // the finish the click posted.
        waitUntil(() -> true);
        assertTrue(app.isFinishing());
    }

    @Test
    public void verifiedAdultAndMinorAnswersAndCancelledExit() {
        // Set before startGame so the real-name query at start-up sees it; renewSingletons puts it
        // back to null after the test.
        MiGameCenterSdk.setRealNameAnswer(RealNameAnswer.VERIFIED_ADULT);
        AppActivity app = startGame();
        waitUntil(() -> true);
        // After the looper has idled, no AlertDialog was ever created, so the latest is null.
        assertNull("an adult gets no real-name page", ShadowAlertDialog.getLatestAlertDialog());

        SDKManager.getInstance().postSDKExitGame();
        dialog("退出游戏").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> true);
        assertFalse(app.isFinishing());

        MiGameCenterSdk.setRealNameAnswer(RealNameAnswer.VERIFIED_MINOR);
        // reset forgets the earlier exit dialog, so dialog() waits for the one the minor answer
        // raises.
        ShadowAlertDialog.reset();
        // Runs the real-name query again, now answered with VERIFIED_MINOR.
        SDKManager.getInstance().asyncApkStoreRealLevel();
        dialog("退出游戏").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        assertTrue("a minor leaves the game", app.isFinishing());
    }

    @Test
    public void droppedCallsFailedInitAndDeclinedSignIn() {
        // This manager is never connected through SDKManager, so login and mainActivity_onResume
        // must not call back; the list stays empty until connect.
        JApkStoreManager manager = new JApkStoreManager();
        List<String> heard = new ArrayList<>();
        manager.login(new JApkStoreSuperAdapter.LoginListener() {
            public void onSuccess() { heard.add("login"); }
            public void onFail() { heard.add("login"); }
            public void onCancel() { heard.add("login"); }
        });
        manager.mainActivity_onResume();
        assertEquals("apkstore_1.0.3", manager.getVersion());

        JApkStoreInitConfig config = new JApkStoreInitConfig();
        config.apkStore = JApkStoreInitConfig.ApkStore.ApkStore_Xiaomi;
        config.application = RuntimeEnvironment.getApplication();
        config.xiaomi_key = "key";
        manager.connect(config, new JApkStoreSuperAdapter.InitListener() {
            public void onSuccess() { heard.add("success"); }
            public void onFail(Integer code, String message) { heard.add("fail " + code); }
            public void onExit(String message) { heard.add("exit"); }
        });
        // connect answers from another thread, hence the wait. The list must then hold exactly the
        // one failure, with no login entry.
        waitUntil(() -> !heard.isEmpty());
        assertEquals(List.of("fail -101"), heard);

        // A declined sign-in during start-up leads straight to the exit dialog; the dialog() call
        // is the assertion.
        MiGameCenterSdk.setPlayerDeclinesSignIn(true);
        startGame();
        dialog("退出游戏");
    }
}
