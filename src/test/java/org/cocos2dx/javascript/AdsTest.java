/*
 * Drives the interstitial, reward, banner and splash ads through SDKManager and JAdManager on
 * Robolectric. Each test starts the game, triggers a load or show, then moves the main looper
 * forward with idle and reads three outputs. These are the callbacks delivered to the game script,
 * the dialogs or views on screen, and the analytics lines. The interstitial test also shows that a
 * show is refused too soon after the last one by moving SDKManager's private lastShowAdTime back
 * with reflection. Helpers at the end find buttons by their text, count analytics events and
 * collect splash screens started for a result.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.zenviza.game.ad.mi.R;
import com.zenviza.game.ad.mi.api.JAdConfig;
import com.zenviza.game.ad.mi.api.JAdManager;
import com.zenviza.game.ad.mi.type.fullscreen.JInterstitialAdLoadListener;
import com.zenviza.game.ad.mi.type.fullscreen.JInterstitialAdShowListener;
import com.zenviza.game.ad.mi.type.splash.JMainSplashAcitvity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

public class AdsTest extends GameTestBase {

    /**
     * The manager is a singleton, so every test uses the same instance and its state, such as the
     * last show time.
     */
    private final SDKManager sdk = SDKManager.getInstance();

    @Test
    public void interstitialLoadsShowsClosesAndThrottlesTheNextShow() throws Exception {
        startGame();
        sdk.loadInsert("level3");
        idle(0);
        // A successful load is reported to the game script with the tag that was passed in.
        assertEquals(List.of("level3"), callbacks("intersfullCallback"));
        sdk.showInsert("p1");
        idle(0);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The game gets no answer while the ad is still on screen; the answer is sent only when it
        // closes.
        assertTrue(callbacks("adCallback").isEmpty());
        assertEquals(1, tracked("s_ad_show_success", "s_ad_type_insert"));
        button(ad.getWindow().getDecorView(), "关闭").performClick();
        idle(0);
        // The close answer echoes the custom tag, reports result 0 and carries a timetamp key.
        JSONObject closed = new JSONObject(callbacks("adCallback").get(0));
        assertEquals("p1", closed.getString("custom"));
        assertEquals("0", closed.getString("result"));
        assertTrue(closed.has("timetamp"));
        assertEquals(1, tracked("ads_video_state", "\"state\":\"success\""));
        // Two load successes: the first load and the reload started after the close, so a fresh ad
        // is ready for the next show.
        assertEquals(2, tracked("s_ad_load_success_test", "s_ad_type_insert"));  // the next ad preloaded

        sdk.showInsert("p2");  // inside the interval on the Xiaomi store: answered without an ad
        idle(0);
        assertEquals("p2", new JSONObject(callbacks("adCallback").get(1)).getString("custom"));
        // The latest dialog is still the first one, so no new ad was opened.
        assertSame(ad, ShadowDialog.getLatestDialog());
        assertEquals(1, tracked("s_ad_show_success", "s_ad_type_insert"));

        Field lastClose = SDKManager.class.getDeclaredField("lastShowAdTime");
        lastClose.setAccessible(true);
        lastClose.setLong(sdk, System.currentTimeMillis() - 40_000);  // 40 s back: still refused
        sdk.showInsert("p3");
        idle(0);
        assertEquals("p3", new JSONObject(callbacks("adCallback").get(2)).getString("custom"));
        assertSame(ad, ShadowDialog.getLatestDialog());
        // Together with the 40 s case, this places the minimum gap between shows somewhere above
        // 40 s and at most 61 s.
        lastClose.setLong(sdk, System.currentTimeMillis() - 61_000);  // 61 s back: a new ad shows
        sdk.showInsert("p4");
        idle(0);
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        assertEquals(2, tracked("s_ad_show_success", "s_ad_type_insert"));
    }

    @Test
    public void interstitialShowWithoutACachedAdAnswersAtOnce() throws Exception {
        startGame();
        Dialog before = ShadowDialog.getLatestDialog();
        // Nothing was loaded, so the show answers at once with result 0, opens no dialog and is
        // tracked as a failed state.
        sdk.showInsert("none");
        idle(0);
        JSONObject answer = new JSONObject(callbacks("adCallback").get(0));
        assertEquals("none", answer.getString("custom"));
        assertEquals("0", answer.getString("result"));
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(1, tracked("ads_video_state", "\"state\":\"fail\""));
    }

    @Test
    public void interstitialShownFromItsLoadCallbackIsShown() {
        AppActivity app = startGame();
        String[] showError = {null};
        // Calling show from inside the load-success callback has to work, since the ad is only
        // ready at that point.
        JAdManager.interstitial.load(app, new JInterstitialAdLoadListener() {
            public void onInterstitialLoadSuccess() {
                JAdManager.interstitial.show(app, new JInterstitialAdShowListener() {
                    public void onInterstitialAdClicked() {}
                    public void onInterstitialAdClosed() {}
                    public void onInterstitialAdShowError(String msg) { showError[0] = msg; }
                });
            }
            public void onInterstitialLoadFail(String msg) {}
        });
        idle(0);
        assertNull(showError[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, tracked("s_ad_show_success", "s_ad_type_insert"));
    }

    @Test
    public void rewardWatchedToTheEndGivesResultOne() throws Exception {
        startGame();
        sdk.loadReward();
        idle(0);
        // A loaded reward is reported to the game as reward, with no placement tag.
        assertEquals(List.of("reward"), callbacks("rewardCallback"));
        sdk.showReward("coins", "r1");
        idle(0);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals(1, tracked("s_ad_show_success", "s_ad_type_reward"));
        // The full video length passes before the close, which is what earns result 1.
        idle(MMRewardVideoAd.VIDEO_DURATION_MS);
        button(ad.getWindow().getDecorView(), "关闭").performClick();
        idle(0);
        JSONObject answer = new JSONObject(callbacks("adCallback").get(0));
        assertEquals("r1", answer.getString("custom"));
        assertEquals("1", answer.getString("result"));
        assertEquals("1", answer.getString("hasAd"));
    }

    @Test
    public void rewardSkippedOrMissingGivesNoReward() throws Exception {
        startGame();
        // With no reward loaded the answer says both no reward and no ad.
        sdk.showReward("coins", "none");
        idle(0);
        JSONObject missing = new JSONObject(callbacks("adCallback").get(0));
        assertEquals("0", missing.getString("result"));
        assertEquals("0", missing.getString("hasAd"));

        sdk.loadReward();
        idle(0);
        sdk.showReward("coins", "skip");
        // Skipping halfway gives result 0 but hasAd 1, since an ad did play.
        idle(MMRewardVideoAd.VIDEO_DURATION_MS / 2);
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "跳过").performClick();
        idle(MMRewardVideoAd.VIDEO_DURATION_MS);
        JSONObject skipped = new JSONObject(callbacks("adCallback").get(1));
        assertEquals("skip", skipped.getString("custom"));
        assertEquals("0", skipped.getString("result"));
        assertEquals("1", skipped.getString("hasAd"));
        // Running the rest of the video time after the skip sends no second answer.
        assertEquals(2, callbacks("adCallback").size());
    }

    @Test
    public void aRewardThatFailsToShowIsNotKeptForTheNextLoad() throws Exception {
        AppActivity app = startGame();
        sdk.loadReward();
        idle(0);
        // With the activity finishing, the show fails and reports hasAd 0.
        app.finish();  // no screen to play on: the show fails
        sdk.showReward("coins", "gone");
        idle(0);
        assertEquals("0", new JSONObject(callbacks("adCallback").get(0)).getString("hasAd"));
        sdk.loadReward();
        idle(0);
        // A second load success is counted, so the ad that failed to show was dropped instead of
        // being reused.
        assertEquals(2, tracked("s_ad_load_success_test", "s_ad_type_reward"));
    }

    @Test
    public void aLoadWithAnEmptyUnitIdIsReportedAsAFailure() {
        startGame();
        // Empty unit ids fail inside the load itself, so the game receives the Fail callbacks and
        // the analytics record the reason.
        JAdConfig.Interstitial.getInstance().adUnitId = "";
        JAdConfig.Reward.getInstance().adUnitId = "";
        sdk.loadInsert("level4");
        sdk.loadReward();
        idle(0);
        assertEquals(List.of("level4"), callbacks("intersfullCallbackFail"));
        assertEquals(List.of("reward"), callbacks("rewardCallbackFail"));
        assertTrue(callbacks("intersfullCallback").isEmpty() && callbacks("rewardCallback").isEmpty());
        assertEquals(1, tracked("s_ad_load_fail_test", "adUnitId is empty", "s_ad_type_insert"));
        assertEquals(1, tracked("s_ad_load_fail_test", "adUnitId is empty", "s_ad_type_reward"));
    }

    @Test
    public void bannerShowsAtTheBottomOnceAndHides() {
        AppActivity app = startGame();
        ViewGroup content = app.findViewById(android.R.id.content);
        int before = content.getChildCount();
        String unit = JAdConfig.Banner.getInstance().adUnitId;
        // The first show tries a load that fails; the unit id is put back so the second show loads
        // again and succeeds.
        JAdConfig.Banner.getInstance().adUnitId = "";  // this load fails; a later show loads again
        sdk.showBanner();
        idle(0);
        JAdConfig.Banner.getInstance().adUnitId = unit;
        sdk.showBanner();
        idle(0);
        // The close button sits two levels below the banner container, which is found through it.
        ViewGroup container = (ViewGroup) button(content, "×").getParent().getParent();
        // The container is anchored to the bottom of the content view and centered horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        sdk.showBanner();
        idle(0);
        // A repeated show neither adds a second container nor a second banner inside it.
        assertEquals(before + 1, content.getChildCount());
        assertEquals(1, container.getChildCount());

        sdk.hiddenBanner();
        idle(0);
        assertNull(button(content, "×"));
        sdk.showBanner();
        idle(0);
        // After a hide, the next show builds a new container instead of reusing the old one.
        assertNotSame(container, button(content, "×").getParent().getParent());
    }

    @Test
    public void splashOpensItsScreenAndClosesWhenTheAdEnds() {
        AppActivity app = startGame();
        assertNull(splashStarted(app));  // not at start-up on a first launch
        int[] closed = {0};
        JAdManager.splash.show(app, () -> closed[0]++);
        ShadowActivity.IntentForResult request = splashStarted(app);
        // The splash screen is started for a result with request code 4001, carrying the unit id
        // as an intent extra.
        assertEquals(4001, request.requestCode);
        assertEquals("YOUR_SPLASH_AD_UNIT_ID", request.intent.getStringExtra("adUnitID"));
        JMainSplashAcitvity splash = open(JMainSplashAcitvity.class, request.intent);
        idle(0);
        // The container holds the single splash view and the show is tracked once.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        assertEquals(1, tracked("s_ad_show_success", "s_ad_type_splash"));
        assertFalse(splash.isFinishing());
        // When the display time runs out, the splash screen finishes and the close callback runs
        // once.
        idle(MMAdSplash.DISPLAY_DURATION_MS);
        assertTrue(splash.isFinishing());
        assertEquals(1, closed[0]);
    }

    @Test
    public void splashClosesOnSkipOrErrorIsHeldWhilePausedAndSkipsOneModel() {
        AppActivity app = startGame();
        int[] closed = {0};
        JAdManager.splash.show(app, () -> closed[0]++);
        Intent intent = splashStarted(app).intent;

        JMainSplashAcitvity skipped = open(JMainSplashAcitvity.class, intent);
        idle(0);
        // Skipping finishes the screen at once and calls the close callback.
        button(skipped.getWindow().getDecorView(), "跳过").performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(1, closed[0]);

        // Built through a controller so the test can pause and resume the screen itself.
        ActivityController<JMainSplashAcitvity> paused = Robolectric.buildActivity(JMainSplashAcitvity.class, intent).setup();
        idle(0);
        paused.pause();
        // The display time ends while the screen is paused, so the close is held back until the
        // resume below.
        idle(MMAdSplash.DISPLAY_DURATION_MS);
        assertFalse(paused.get().isFinishing());
        assertEquals(1, closed[0]);
        paused.resume();
        assertTrue(paused.get().isFinishing());
        assertEquals(2, closed[0]);

        // With an empty unit id the splash fails as soon as it opens, finishes and still calls the
        // close callback.
        JAdConfig.Splash.getInstance().adUnitId = "";
        JAdManager.splash.show(app, () -> closed[0]++);
        JMainSplashAcitvity failed = open(JMainSplashAcitvity.class, splashStarted(app).intent);
        idle(0);
        assertTrue(failed.isFinishing());
        assertEquals(3, closed[0]);

        // For this device model no splash screen is started, yet the close callback still runs so
        // the game goes on.
        ShadowBuild.setModel("SM-G9200");
        JAdManager.splash.show(app, () -> closed[0]++);
        assertNull(splashStarted(app));
        assertEquals(4, closed[0]);
    }

    /** The next splash screen the activity started for a result, or null. */
    private static ShadowActivity.IntentForResult splashStarted(Activity from) {
        // Drains the queue of activities started for a result and skips the ones that are not the
        // splash screen; each call consumes what it reads, so a later call only sees newer starts.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent() != null
                    && r.intent.getComponent().getClassName().equals(JMainSplashAcitvity.class.getName())) return r;
        }
        return null;
    }

    private static void idle(long millis) {
        // Runs main-looper tasks due within the given time; idle(0) runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** How many ThinkingData events of this name hold all the texts. */
    private static long tracked(String event, String... texts) {
        // The trailing space after the event name keeps a longer event name that starts with it
        // from matching.
        return analytics().stream().filter(line -> line.startsWith("track " + event + " ")
                && List.of(texts).stream().allMatch(line::contains)).count();
    }

    private static Button button(View view, String text) {
        // Searches depth-first and returns the first match in child order; contentEquals compares
        // the text whatever CharSequence type the button holds.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
