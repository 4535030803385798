/*
 * Bridges the store adapter calls onto MiGameCenterSdk. connect stores the config and listener,
 * then runs the SDK init unless an earlier init already succeeded. Login, exit, real-name and
 * main-activity lifecycle calls reach the SDK through the activity held in that config, so connect
 * must run before any of them. The SDK's exit request goes to whichever InitListener the latest
 * connect supplied, while init success and failure go to the listener of the connect that started
 * that init.
 */
package com.zenviza.game.apkstore.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.xiaomi.gamecenter.sdk.MiGameCenterSdk;
import com.zenviza.game.apkstore.JApkStoreInitConfig;
import com.zenviza.game.apkstore.JApkStoreSuperAdapter;
import com.zenviza.game.common.utils.JLog;

/**
 * 小米渠道适配器，由 JApkStoreManager 反射创建。小米sdk只初始化一次，之后的 connect 只更新配置。
 */
public class JApkStoreXiaomiAdapter extends JApkStoreSuperAdapter {

    private static final String TAG = "JApkStoreXiaomiAdapter";

    /**
     * Set by every connect. login, exitGame, showRealNameView and the main-activity pause and
     * resume hooks read its activity, so calling them before the first connect throws a
     * NullPointerException.
     */
    private JApkStoreInitConfig config = null;
    /* 最近一次 connect 的回调，sdk 要求退出游戏时通知 onExit */
    private InitListener initListener = null;
    /**
     * Becomes true only in onInitSuccess. A failed init leaves it false, so the next connect calls
     * MiGameCenterSdk.init again.
     */
    private boolean isInit = false;

    @Override
    public void connect(JApkStoreInitConfig initParams, final InitListener listerer) {
        // The config and listener are replaced before the init check, so a repeat connect after
        // success still swaps in the new activity and the listener that will receive onExit.
        config = initParams;
        initListener = listerer;
        if (isInit) {
            listerer.onSuccess();
            return;
        }
        // Uses initParams.application when it is set, otherwise the Application of the given
        // activity.
        Application application = initParams.application != null ? initParams.application : initParams.activity.getApplication();
        MiGameCenterSdk.init(application, initParams.xiaomi_appid, initParams.xiaomi_key, new MiGameCenterSdk.InitCallback() {
            @Override
            public void onInitSuccess() {
                JLog.d(TAG, "小米sdk初始化成功");
                isInit = true;
                listerer.onSuccess();
            }

            @Override
            public void onInitFailed(int code, String message) {
                listerer.onFail(code, message);
            }

            @Override
            public void onExitRequested(String message) {
                // Reads the field rather than the captured listerer, so the exit request reaches
                // the listener of the most recent connect.
                initListener.onExit(message);
            }
        });
    }

    @Override
    public void login(final LoginListener listerer) {
        MiGameCenterSdk.login(config.activity, new MiGameCenterSdk.LoginCallback() {
            @Override
            public void onSignedIn(String guestUid) {
                JLog.d(TAG, "小米登录成功：" + guestUid);
                // The guest uid is only logged; the listener is told of success without it.
                listerer.onSuccess();
            }

            @Override
            public void onDeclined() {
                listerer.onCancel();
            }
        });
    }

    @Override
    public void logout() {
        JLog.d(TAG, "logout");
    }

    @Override
    public void exitGame(boolean isEnabledUI, final ExitListerer listerer) {
        final Activity activity = config.activity;
        // Without UI the game ends at once: the listener hears onExited first, then every activity
        // in the task is finished.
        if (!isEnabledUI) {
            listerer.onExited();
            activity.finishAffinity();
            return;
        }
        MiGameCenterSdk.exit(activity, new MiGameCenterSdk.ExitCallback() {
            @Override
            public void onExitConfirmed() {
                listerer.onExited();
                activity.finishAffinity();
            }

            @Override
            public void onExitCancelled() {
                // Cancelling leaves all activities running.
                listerer.onCannel();
            }
        });
    }

    @Override
    public void asyncCheckRealNameLevel(final CheckRealNameLevelListener listerer) {
        MiGameCenterSdk.queryRealName(new MiGameCenterSdk.RealNameCallback() {
            @Override
            public void onVerified(boolean isAdult) {
                // isAdult is passed on from the SDK as it is. An unverified player reaches
                // onNotReal instead, and a query error reaches onFail after its code and message
                // are logged.
                listerer.onReal(isAdult);
            }

            @Override
            public void onNotVerified() {
                listerer.onNotReal();
            }

            @Override
            public void onQueryFailed(int code, String message) {
                JLog.e(TAG, "实名查询失败：" + code + " " + message);
                listerer.onFail();
            }
        });
    }

    @Override
    public void showRealNameView(final RealNameListener listerer) {
        MiGameCenterSdk.showRealNamePage(config.activity, new MiGameCenterSdk.RealNamePageCallback() {
            @Override
            public void onCancelled() {
                listerer.onCancel();
            }
        });
    }

    @Override
    public void showFoaltBall() {
        // Nothing is shown; the call only logs.
        JLog.d(TAG, "小米sdk没有悬浮球");
    }

    @Override
    public void application_onCreate(Application application) {
        MiGameCenterSdk.onApplicationCreate(application);
    }

    @Override
    public void mainActivity_onPause() {
        MiGameCenterSdk.onPause(config.activity);
    }

    @Override
    public void mainActivity_onResume() {
        MiGameCenterSdk.onResume(config.activity);
    }

    @Override
    public void mainActivity_onActivityResult(int requestCode, int resultCode, Intent data) {
        JLog.d(TAG, "mainActivity_onActivityResult " + requestCode);
    }

    @Override
    public void application_onPause() {
        JLog.d(TAG, "application_onPause");
    }

    @Override
    public String getVersion() {
        return "xiaomi_1.0.0";
    }
}
