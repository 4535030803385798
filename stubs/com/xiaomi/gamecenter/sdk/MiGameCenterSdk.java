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
 * Plain stand-in: no network, no real accounts. Results are posted to the main looper; dialogs
 * are shown on the main thread.
 */
public class MiGameCenterSdk {

    private static final String TAG = "MiGameCenterSdk";

    public static final int ERROR_INVALID_PARAMS = -101;
    public static final int ERROR_NO_APPLICATION = -102;
    public static final int ERROR_REAL_NAME_QUERY = -201;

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

    private static volatile InitCallback sInitCallback = null;
    private static volatile String sAppId = null;

    // Test switches: only a test's own call changes them.
    private static volatile boolean sPlayerDeclinesSignIn = false;
    private static volatile RealNameAnswer sRealNameAnswer = RealNameAnswer.NOT_VERIFIED;

    private MiGameCenterSdk() {
    }

    /** Test switch: true makes the player decline sign-in at login. Default false (signs in). */
    public static void setPlayerDeclinesSignIn(boolean declines) {
        sPlayerDeclinesSignIn = declines;
    }

    /** Test switch: the answer of queryRealName. Default NOT_VERIFIED; null resets it. */
    public static void setRealNameAnswer(RealNameAnswer answer) {
        sRealNameAnswer = answer != null ? answer : RealNameAnswer.NOT_VERIFIED;
    }

    /** Fails for a null application or an empty app id/key; on success keeps the callback for onExitRequested. */
    public static void init(Application application, String appId, String appKey, final InitCallback callback) {
        if (callback == null) {
            return;
        }
        if (application == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitFailed(ERROR_NO_APPLICATION, "application is null");
                }
            });
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitFailed(ERROR_INVALID_PARAMS, "appId or appKey is empty");
                }
            });
            return;
        }
        sAppId = appId;
        sInitCallback = callback;
        Log.i(TAG, "init appId=" + appId);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onInitSuccess();
            }
        });
    }

    /** Signs the player in as a guest; if the player declines, also asks the game to leave. */
    public static void login(Activity activity, final LoginCallback callback) {
        Log.i(TAG, "login on " + activity);
        if (sPlayerDeclinesSignIn) {
            final InitCallback initCallback = sInitCallback;
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDeclined();
                    }
                    if (initCallback != null) {
                        initCallback.onExitRequested("玩家取消登录，请退出游戏");
                    }
                }
            });
            return;
        }
        final String guestUid = "guest_" + Integer.toHexString(String.valueOf(sAppId).hashCode());
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSignedIn(guestUid);
                }
            }
        });
    }

    /** The store's exit confirmation dialog. */
    public static void exit(final Activity activity, final ExitCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("退出游戏")
                        .setMessage("确定要退出游戏吗？")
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
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.onExitCancelled();
                            }
                        })
                        .show();
            }
        });
    }

    /** Answers whatever setRealNameAnswer chose (NOT_VERIFIED by default). */
    public static void queryRealName(final RealNameCallback callback) {
        final RealNameAnswer answer = sRealNameAnswer;
        post(new Runnable() {
            @Override
            public void run() {
                switch (answer) {
                    case VERIFIED_ADULT:
                        callback.onVerified(true);
                        break;
                    case VERIFIED_MINOR:
                        callback.onVerified(false);
                        break;
                    case QUERY_FAILED:
                        callback.onQueryFailed(ERROR_REAL_NAME_QUERY, "real-name query failed");
                        break;
                    default:
                        callback.onNotVerified();
                        break;
                }
            }
        });
    }

    /** The store's real-name page: verification happens in the store, so it can only be closed. */
    public static void showRealNamePage(final Activity activity, final RealNamePageCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("实名认证")
                        .setMessage("请在小米游戏中心完成实名认证。")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onCancelled();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.onCancelled();
                            }
                        })
                        .show();
            }
        });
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

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }
}
