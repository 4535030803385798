// Stand-in for the Xiaomi game-centre SDK (sign-in/store service, not served): init, guest login, exit dialog, real-name query/page, lifecycle.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Plain stand-in: no network, no real accounts. Results are posted to the main looper; the
 * dialogs are shown on the calling (main) thread.
 */
public class MiGameCenterSdk {

    private static final String TAG = "MiGameCenterSdk";

    public interface InitCallback {
        void onInitSuccess();

        void onInitFailed(int code, String message);

        /** The SDK asks the game to leave (the player declined sign-in). */
        void onExitRequested(String message);
    }

    public interface LoginCallback {
        void onSignedIn(String guestUid);

        void onDeclined();
    }

    public interface ExitCallback {
        void onExitConfirmed();

        void onExitCancelled();
    }

    public interface RealNameCallback {
        void onVerified(boolean isAdult);

        void onNotVerified();

        void onQueryFailed(int code, String message);
    }

    public interface RealNamePageCallback {
        void onCancelled();
    }

    /** What the stand-in's real-name query answers. */
    public enum RealNameAnswer {
        NOT_VERIFIED, VERIFIED_ADULT, VERIFIED_MINOR, QUERY_FAILED
    }

    private static InitCallback sInitCallback = null;

    // Test switches: only a test's own call changes them.
    private static boolean sPlayerDeclinesSignIn = false;
    private static RealNameAnswer sRealNameAnswer = RealNameAnswer.NOT_VERIFIED;

    /** Test switch: true makes the player decline sign-in at login. Default false (signs in). */
    public static void setPlayerDeclinesSignIn(boolean declines) {
        sPlayerDeclinesSignIn = declines;
    }

    /** Test switch: the answer of queryRealName. Default NOT_VERIFIED; null resets it. */
    public static void setRealNameAnswer(RealNameAnswer answer) {
        sRealNameAnswer = answer != null ? answer : RealNameAnswer.NOT_VERIFIED;
    }

    /** Fails for an empty app id or key; on success keeps the callback for onExitRequested. */
    public static void init(Application application, final String appId, String appKey, final InitCallback callback) {
        final boolean valid = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        if (valid) {
            sInitCallback = callback;
        }
        Log.i(TAG, "init appId=" + appId + " valid=" + valid);
        post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    callback.onInitSuccess();
                } else {
                    callback.onInitFailed(-101, "appId or appKey is empty");
                }
            }
        });
    }

    /** Signs the player in as a guest; a player who declines also makes the SDK ask the game to leave. */
    public static void login(final Activity activity, final LoginCallback callback) {
        final boolean declines = sPlayerDeclinesSignIn;
        final InitCallback initCallback = sInitCallback;
        post(new Runnable() {
            @Override
            public void run() {
                if (declines) {
                    callback.onDeclined();
                    initCallback.onExitRequested("玩家取消登录，请退出游戏");
                } else {
                    callback.onSignedIn("guest_" + Integer.toHexString(activity.getPackageName().hashCode()));
                }
            }
        });
    }

    /** The store's exit confirmation dialog. */
    public static void exit(Activity activity, final ExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirmed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancelled();
                    }
                })
                .show();
    }

    /** Answers whatever setRealNameAnswer chose (NOT_VERIFIED by default). */
    public static void queryRealName(final RealNameCallback callback) {
        final RealNameAnswer answer = sRealNameAnswer;
        post(new Runnable() {
            @Override
            public void run() {
                if (answer == RealNameAnswer.NOT_VERIFIED) {
                    callback.onNotVerified();
                } else if (answer == RealNameAnswer.QUERY_FAILED) {
                    callback.onQueryFailed(-201, "real-name query failed");
                } else {
                    callback.onVerified(answer == RealNameAnswer.VERIFIED_ADULT);
                }
            }
        });
    }

    /** The store's real-name page: verification happens in the store, so here it can only be closed. */
    public static void showRealNamePage(Activity activity, final RealNamePageCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setMessage("请在小米游戏中心完成实名认证。")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelled();
                    }
                })
                .show();
    }

    public static void onApplicationCreate(Application application) {
        Log.i(TAG, "onApplicationCreate " + application);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
