/*
 * Drives the real-name check end to end under Robolectric, from the game start through the
 * verification screen and its answer. game() starts the game and takes the permission request off
 * the started list, authScreen() connects to the server and opens the screen it asks for, submit()
 * fills both fields and taps submit, and next() waits for the next started intent and checks its
 * class. The tests then read stored prefs, analytics lines and play time. Play time advances only
 * with the main looper's clock through minutes(), while server answers arrive on real worker
 * threads, so settle() sleeps before it idles.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenviza.game.social.R;
import com.zenviza.game.social.activity.JAntiAddictionActivity;
import com.zenviza.game.social.activity.JRealNameAuthActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RealNameTest extends GameTestBase {
    /**
     * The tests judge these ids only by what comes back: ADULT is stored as an adult (real_adult
     * "y") and MINOR as a minor ("n").
     */
    private static final String ADULT = "11010119900307123X", MINOR = "110101201501011234";

    @Test
    public void verifiedAdultIsStoredAndHisPlayTimeCounts() {
        AppActivity app = game();
        JRealNameAuthActivity screen = authScreen(app);
        submit(screen, "张三", ADULT);
        // Finishing the screen is the sign that the verification request answered and succeeded.
        waitUntil(screen::isFinishing);
        assertEquals("y", prefs().getString("real_status", ""));
        assertEquals("y", prefs().getString("real_adult", ""));
        // A verified id also sends the player's sex as a user property; for ADULT it comes out
        // "m".
        assertTrue(analytics().contains("user_set {\"s_user_sex\":\"m\"}"));
        // Once verified, two minutes of looper time count as 120 seconds of play.
        minutes(2);
        assertEquals(120, playTime());
    }

    @Test
    public void verifiedMinorGetsTheAntiAddictionScreen() {
        AppActivity app = game();
        JRealNameAuthActivity screen = authScreen(app);
        submit(screen, "李四", MINOR);
        JAntiAddictionActivity over = open(JAntiAddictionActivity.class, next(screen, JAntiAddictionActivity.class));
        // Back is ignored here; only the exit button closes this screen.
        over.onBackPressed();
        assertFalse(over.isFinishing());
        over.findViewById(R.id.j_anti_addiction_exit_btn).performClick();
        assertTrue(over.isFinishing());
        assertEquals("n", prefs().getString("real_adult", ""));
    }

    @Test
    public void mandatoryStyleFromInitHasNoWayPast() {
        // Level "1" from the server gives the screen no skip button, and back does nothing.
        server.rnlevel = "1";
        JRealNameAuthActivity screen = authScreen(game());
        assertEquals(View.GONE, screen.findViewById(R.id.j_realname_skip_btn).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void skippableScreenRefusesEmptyFieldsWithoutARequest() {
        JRealNameAuthActivity screen = authScreen(game());
        assertEquals("n", prefs().getString("real_status", ""));
        // An empty name and then a blank id are each turned away locally, one toast each, so two
        // toasts in all.
        submit(screen, "", ADULT);
        submit(screen, "王五", " ");
        settle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.j_realname_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.j_realname_skip_btn).getVisibility());
        screen.findViewById(R.id.j_realname_skip_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closedRealNameOpensNothing() {
        server.realNameOpen = false;
        AppActivity app = game();
        SDKManager.getInstance().connect_jServer();
        // A stored real_style shows the init answer has arrived.
        waitUntil(() -> !prefs().getString("real_style", "").isEmpty());
        settle(); // the status check answered is_open f
        assertNull(started(app));
        // With real name closed, play time is not counted at all.
        minutes(1);
        assertEquals(0, playTime());
    }

    @Test
    public void heartbeatAt300sOpensWhatTheServerAnswersAndPauseDoesNotCount() {
        AppActivity app = game();
        JRealNameAuthActivity screen = authScreen(app);
        submit(screen, "张三", ADULT);
        waitUntil(screen::isFinishing);
        // Four minutes count; the seven spent paused do not, which leaves 240 seconds.
        minutes(4);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app);
        minutes(7);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(app);
        assertEquals(240, playTime());
        minutes(1);
        // The counter starts again from zero once the heartbeat is sent.
        assertEquals(0, playTime()); // 300 s reached: heartbeat asked
        settle();
        assertNull(started(app)); // a verified adult: nothing to show
        server.reset(); // the server no longer knows the player as verified
        // Another 300 seconds send a second heartbeat, whose answer now opens the verification
        // screen from the game.
        minutes(5);
        next(app, JRealNameAuthActivity.class);
    }

    @Test
    public void heartbeatForAVerifiedMinorOpensTheAntiAddictionScreen() {
        AppActivity app = game();
        JRealNameAuthActivity screen = authScreen(app);
        submit(screen, "李四", MINOR);
        next(screen, JAntiAddictionActivity.class);
        // For a minor, the heartbeat at 300 seconds opens the anti-addiction screen again, this
        // time from the game.
        minutes(5);
        next(app, JAntiAddictionActivity.class);
    }

    /** The game started, the phone-permission request it made taken off the started list. */
    private static AppActivity game() {
        AppActivity app = startGame();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(app).getAction());
        return app;
    }

    /** The real-name check the game runs after init, with no update offered: the screen it opens. */
    private static JRealNameAuthActivity authScreen(AppActivity app) {
        SDKManager.getInstance().connect_jServer();
        return open(JRealNameAuthActivity.class, next(app, JRealNameAuthActivity.class));
    }

    private static void submit(JRealNameAuthActivity screen, String name, String id) {
        ((EditText) screen.findViewById(R.id.j_realname_name_edit)).setText(name);
        ((EditText) screen.findViewById(R.id.j_realname_idcard_edit)).setText(id);
        screen.findViewById(R.id.j_realname_submit_btn).performClick();
    }

    private static Intent next(Activity from, Class<? extends Activity> screen) {
        // A one-element array lets the lambda keep the intent that started() hands back; each call
        // takes one intent off the list.
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = started(from)) != null);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Lets a request in flight get its answer (worker threads run in real time), then runs the main looper. */
    private static void settle() {
        try {
            // 1.5 s of real time for a worker-thread request to answer and post its result.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void minutes(int n) {
        // idleFor moves the looper clock forward and runs every post due by then, so minutes(5)
        // reaches the 300 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(n));
    }

    private static long playTime() {
        // Reads 0 until play time has been stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("JShareprefUtils", Context.MODE_PRIVATE).getLong("cumulative_time", 0);
    }

}
