/*
 * Checks the launch chain under Robolectric: the privacy agreement, then the phone permission,
 * then the OAID fetch, then the "toGame" callback that releases the game. startGame() runs the
 * whole chain with consent, while launch() stops at the agreement screen so a test can agree,
 * refuse or deny the permission itself. Results are read from prefs, analytics lines, log lines by
 * tag, CrashReport and the list of started intents. renewSingletons() between two launches lets a
 * test check what a second launch reuses from stored prefs.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.zenviza.game.common.utils.JBaseApplication;
import com.zenviza.game.common.utils.JOAID;
import com.zenviza.game.social.R;
import com.zenviza.game.social.activity.JPrivacyActivity;
import com.zenviza.game.social.activity.JPrivacyFristActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

public class StartUpTest extends GameTestBase {

    /**
     * Counts the lines that contain the given text; tests use it to check that an event was sent
     * exactly once.
     */
    private static long count(List<String> lines, String part) {
        return lines.stream().filter(line -> line.contains(part)).count();
    }

    @Test
    public void firstLaunchRunsTheChainToTheGame() {
        AppActivity app = startGame();
        // The chain releases the game exactly once.
        assertEquals(1, callbacks("toGame").size());
        assertEquals("y", prefs().getString("privacyyorn", null));
        assertEquals("y", prefs().getString("permission_phone", null));
        assertSame(app.getApplicationContext(), CrashReport.getContext());
        assertEquals(SDKArg.Bugly_Appid, CrashReport.getAppID());
        // The id service answers with a 32-character OAID.
        assertEquals(32, JOAID.getOAID().length());
        assertEquals(1, count(analytics(), "track usr_game_scene {\"s_ad_plan\":\"s_ad_plan_gromore\",\"scene\":\"privacy_rights\"}"));
        assertEquals(1, count(analytics(), "user_set {\"s_did_reyun\":"));
        // Store connect and login went through: the store's real-name level query opens its page.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("实名认证", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void applicationKeepsItsContextAndConnectsTheStore() {
        assertSame(RuntimeEnvironment.getApplication(), JBaseApplication.getAppContext());
        // The store SDK logs its init exactly once, with the configured app id.
        long store = count(log("MiGameCenterSdk"),
                "init appId=YOUR_XIAOMI_APP_ID valid=true");
        assertEquals(1, store);
    }

    @Test
    public void privacyScreensOnDemand() {
        AppActivity app = startGame();
        shadowOf(app).clearNextStartedActivities(); // the permission request
        SDKManager.getInstance().showPrivacy();
        // Opening the agreement again and agreeing asks for no permission.
        open(JPrivacyFristActivity.class, started(app)).findViewById(R.id.j_privacy_first_agree_btn).performClick();
        // Agreeing here asks for no permission, so the chain does not run again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, callbacks("toGame").size());

        // Style 2 opens the policy screen, which its close button finishes.
        SDKManager.getInstance().showPrivacyStyle(2);
        JPrivacyActivity policy = open(JPrivacyActivity.class, started(app));
        policy.findViewById(R.id.j_privacy_close_btn).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void disagreeEndsTheGame() {
        AppActivity app = launch();
        JPrivacyFristActivity agreement = open(JPrivacyFristActivity.class, started(app));
        agreement.findViewById(R.id.j_privacy_first_disagree_btn).performClick();
        waitUntil(() -> true);
        assertTrue(agreement.isFinishing());
        // Refusing asks for no permission, stores no consent and never releases the game.
        assertNull(shadowOf(app).getLastRequestedPermission());
        assertNull(prefs().getString("privacyyorn", null));
        assertTrue(callbacks("toGame").isEmpty());
    }

    @Test
    public void refusedPermissionIsStoredThenASecondLaunchAsksNothing() throws Exception {
        AppActivity app = launch();
        open(JPrivacyFristActivity.class, started(app)).findViewById(R.id.j_privacy_first_agree_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        // A denied permission does not stop the chain; the game is still released.
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitUntil(() -> callbacks("toGame").size() == 1);
        // The refusal is stored as "n" so later launches don't ask again.
        assertEquals("n", prefs().getString("permission_phone", null));
        assertSame(app.getApplicationContext(), CrashReport.getContext());

        shadowOf(app).clearNextStartedActivities(); // the permission request
        renewSingletons(); // a new process
        AppActivity second = launch();
        // The second launch reaches the game with no screen and no permission request, since both
        // answers are already stored.
        waitUntil(() -> callbacks("toGame").size() == 2);
        assertNull(started(second));
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void oaidTimeoutReleasesTheGame() throws Exception {
        // From here on the id service never answers.
        MdidSdkHelper.sServiceAnswers = false;
        AppActivity app = launch();
        open(JPrivacyFristActivity.class, started(app)).findViewById(R.id.j_privacy_first_agree_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Nothing has happened at 2.9 s; the extra 0.1 s reaches the 3 s timeout, which releases
        // the game with an empty OAID.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(callbacks("toGame").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, callbacks("toGame").size());
        assertEquals("", JOAID.getOAID());
        // the id service answers after the timeout: the chain is not run again
        Field oaidSdk = SDKManager.class.getDeclaredField("MSASDK");
        oaidSdk.setAccessible(true);
        ((JOAID) oaidSdk.get(SDKManager.getInstance())).OnSupport(true, () -> "0123456789abcdef0123456789abcdef");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The late answer does not run the chain a second time.
        assertEquals(1, callbacks("toGame").size());
    }

    @Test
    public void installTimeIsStoredOnceAndDaysCountFromIt() {
        long before = System.currentTimeMillis();
        launch();
        long stored = prefs().getLong("s_is_first_open_time", 0);
        // The first launch stores the current time as the install time.
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        // 71 hours back is 2 whole days and 23 hours, and the day count comes out as 2.
        long installed = System.currentTimeMillis() - Duration.ofHours(71).toMillis();
        prefs().edit().putLong("s_is_first_open_time", installed).commit();
        launch();
        // A later launch keeps the stored install time and does not overwrite it.
        assertEquals(installed, prefs().getLong("s_is_first_open_time", 0));
        assertEquals(2, SDKManager.getCurrentDaySinceInstall());
    }
}
