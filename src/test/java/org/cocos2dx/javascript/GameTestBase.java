/*
 * Shared harness for the game tests. One GameServer is started when this class is initialised.
 * Each test resets the server, the SDK host settings and ANDROID_ID, and after each test the SDK's
 * singletons and static flags are replaced by reflection. Helpers launch activities with
 * Robolectric, take started intents, and poll with waitUntil while idling the main looper.
 * startGame plays a first launch through to the game, and the log helpers read what was logged
 * under a tag, with script callbacks decoded as JSON strings. Tests call startGame or launch,
 * drive screens with open and started, and call waitUntil after anything that runs on worker
 * threads.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.xiaomi.gamecenter.sdk.MiGameCenterSdk;
import com.zenviza.game.common.network.JAddressList;
import com.zenviza.game.social.JSocialHeart;
import com.zenviza.game.social.R;
import com.zenviza.game.social.activity.JPrivacyFristActivity;

import gameserver.GameServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each test is a fresh install: a new device id, the stand-in server back at its settings, and
 * the SDK's process-wide singletons made anew after the test (Robolectric keeps static state).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Started with 0; freshInstall points the SDK's host at whatever server.port() returns.
     */
    protected static final GameServer server = GameServer.start(0);
    /**
     * Counts tests run in this class loader, so each gets a distinct ANDROID_ID: android-1,
     * android-2, and so on.
     */
    private static int installs = 0;

    @Before
    public void freshInstall() {
        server.reset();
        // SDKArg.JServer_Host is set before JAddressList.HOST copies it; this also undoes tests
        // that point HOST at a closed port.
        SDKArg.JServer_Host = "localhost:" + server.port();
        JAddressList.HTTP = SDKArg.JServer_Http;
        JAddressList.HOST = SDKArg.JServer_Host;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "android-" + (++installs));
    }

    @After
    public void renewSingletons() throws Exception {
        // The old JSocialHeart is paused before the loop below replaces it.
        JSocialHeart.getInstance().onPause();
        String[] singletons = {"org.cocos2dx.javascript.SDKManager", "com.zenviza.game.social.JSocialHeart",
                "com.zenviza.game.data.JDataSDKContext", "com.zenviza.game.ad.mi.mediation.JAdSDKContext",
                "com.zenviza.game.ad.mi.type.banner.JBannerAdManager",
                "com.zenviza.game.ad.mi.type.fullscreen.JInterstitialAdManager",
                "com.zenviza.game.ad.mi.type.reward.JRewardAdManager",
                "com.zenviza.game.ad.mi.type.splash.JSplashAdManager",
                "com.zenviza.game.common.floatwindow.JFloatBallUtils",
                "com.zenviza.game.social.activity.JFloatBallUtils$Holder",
                "com.zenviza.game.ad.mi.api.JAdConfig$Interstitial$SingletonHolder",
                "com.zenviza.game.ad.mi.api.JAdConfig$Reward$SingletonHolder",
                "com.zenviza.game.ad.mi.api.JAdConfig$Splash$SingletonHolder"};
        // Each name is a holder class: a plain name gets $SingletonHolder appended, and a name
        // containing $ is used as written. The holder's first declared field is taken as the
        // instance and set to a new object from its type's no-arg constructor, so the next
        // getInstance returns a fresh one.
        for (String name : singletons) {
            Class<?> holder = Class.forName(name.contains("$") ? name : name + "$SingletonHolder");
            Field field = holder.getDeclaredFields()[0];
            Constructor<?> constructor = field.getType().getDeclaredConstructor();
            constructor.setAccessible(true);
            field.setAccessible(true);
            field.set(null, constructor.newInstance());
        }
        // Static flags and caches outside the holders are reset one by one.
        setStatic("com.zenviza.game.data.JDataManager$thinking", "isSetRyDid", false);
        setStatic("com.zenviza.game.data.JDataManager$thinking", "isSetTTDid", false);
        setStatic("com.zenviza.game.social.JFeedback", "lastClickTime", 0L);
        setStatic("com.zenviza.game.common.utils.JDownLoadUtils", "instance", null);
        setStatic("com.reyun.tracking.sdk.Tracking", "sDeviceId", null);
        // Restores the default answers of the SDK classes that tests configure.
        MdidSdkHelper.sServiceAnswers = true;
        MiGameCenterSdk.setPlayerDeclinesSignIn(false);
        MiGameCenterSdk.setRealNameAnswer(null);
    }

    /**
     * Sets a static field by class and field name, private or not.
     */
    private static void setStatic(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The launcher activity, created with the manifest's Application as Android would. */
    protected static AppActivity launch() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Opens the screen an activity started, as the system would. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next activity {@code from} started, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the main looper and waits for worker threads (network, OAID) until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is 15 seconds. Between checks it sleeps 20 ms, so worker threads can post
        // to the main looper, and the next idle runs those posts. With a condition that is already
        // true, it idles once and returns.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A first launch played through: agreement accepted, phone permission granted, until the game is released. */
    protected static AppActivity startGame() {
        AppActivity app = launch();
        // A first launch starts the privacy screen; accepting the agreement makes the activity
        // request permissions.
        open(JPrivacyFristActivity.class, started(app)).findViewById(R.id.j_privacy_first_agree_btn).performClick();
        // Robolectric records the request instead of prompting, so the grant and its result are
        // delivered by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        shadowOf(app.getApplication()).grantPermissions(request.requestedPermissions);
        // The result array holds one grant, matching a single requested permission.
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The game counts as released when the SDK has called the script's toGame function once.
        waitUntil(() -> callbacks("toGame").size() == 1);
        return app;
    }

    /** The arguments the SDK handed to the game script's function, in order. */
    protected static List<String> callbacks(String function) {
        List<String> args = new ArrayList<>();
        // The bridge logs each call as window.f && window.f(<json>). The text after the prefix,
        // without the closing parenthesis, is one JSON string: window.toGame &&
        // window.toGame("ok") gives ok.
        String prefix = "window." + function + " && window." + function + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix)) {
                try {
                    args.add((String) new JSONTokener(item.msg.substring(prefix.length(), item.msg.length() - 1)).nextValue());
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return args;
    }

    /** The events and user properties the ThinkingData stand-in recorded. */
    protected static List<String> analytics() {
        return log("ThinkingAnalyticsSDK");
    }

    /** The lines logged under a tag (the stand-ins log what reaches them). */
    protected static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The SDK's own preference file (JSPUtils). */
    protected static SharedPreferences prefs() {
        // Private-mode preferences named JSPUtils, read and written by the tests directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences("JSPUtils", Context.MODE_PRIVATE);
    }
}
