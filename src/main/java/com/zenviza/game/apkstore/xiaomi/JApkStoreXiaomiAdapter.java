package com.zenviza.game.apkstore.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.MiGameCenterSdk;
import com.zenviza.game.apkstore.JApkStoreInitConfig;
import com.zenviza.game.apkstore.JApkStoreSuperAdapter;
import com.zenviza.game.common.utils.JLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 小米渠道适配器，found by JApkStoreManager by reflection. The game-centre SDK is initialised once
 * per adapter; later connects only keep the newer config. Listener callbacks arrive on the main
 * thread.
 */
public class JApkStoreXiaomiAdapter extends JApkStoreSuperAdapter {

    private static final String TAG = "JApkStoreXiaomiAdapter";

    private static final int INIT_NONE = 0;
    private static final int INIT_RUNNING = 1;
    private static final int INIT_DONE = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();

    private volatile JApkStoreInitConfig config = null;
    // The newest connect listener; its onExit is called when the SDK asks the game to leave.
    private volatile InitListener initListener = null;
    private int initState = INIT_NONE;
    // Connect listeners waiting for the running init.
    private final List<InitListener> waitingInit = new ArrayList<>();

    public JApkStoreXiaomiAdapter() {
    }

    @Override
    public void connect(JApkStoreInitConfig initParams, final InitListener listerer) {
        if (initParams == null) {
            JLog.e(TAG, "connect: initParams 为空");
            if (listerer != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listerer.onFail(null, "initParams is null");
                    }
                });
            }
            return;
        }

        synchronized (lock) {
            config = initParams;
            if (listerer != null) {
                initListener = listerer;
            }

            if (initState == INIT_DONE) {
                // Already initialised: only the newer config (activity) is kept.
                JLog.d(TAG, "小米sdk已初始化，更新配置");
                if (listerer != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listerer.onSuccess();
                        }
                    });
                }
                return;
            }

            if (listerer != null) {
                waitingInit.add(listerer);
            }
            if (initState == INIT_RUNNING) {
                return;
            }
            initState = INIT_RUNNING;
        }

        Application application = initParams.application;
        if (application == null && initParams.activity != null) {
            application = initParams.activity.getApplication();
        }

        MiGameCenterSdk.init(application, initParams.xiaomi_appid, initParams.xiaomi_key, new MiGameCenterSdk.InitCallback() {
            @Override
            public void onInitSuccess() {
                JLog.d(TAG, "小米sdk初始化成功");
                for (InitListener l : finishInit(INIT_DONE)) {
                    l.onSuccess();
                }
            }

            @Override
            public void onInitFailed(int code, String message) {
                JLog.e(TAG, "小米sdk初始化失败：" + code + " " + message);
                // A later connect tries again.
                for (InitListener l : finishInit(INIT_NONE)) {
                    l.onFail(code, message);
                }
            }

            @Override
            public void onExitRequested(String message) {
                JLog.w(TAG, "小米sdk要求退出游戏：" + message);
                InitListener l = initListener;
                if (l != null) {
                    l.onExit(message);
                }
            }
        });
    }

    @Override
    public void login(final LoginListener listerer) {
        final Activity activity = getActivity();
        boolean initDone;
        synchronized (lock) {
            initDone = initState == INIT_DONE;
        }
        if (!initDone || activity == null) {
            JLog.w(TAG, "login: 未初始化或没有activity，无法登录");
            post(new Runnable() {
                @Override
                public void run() {
                    listerer.onFail();
                }
            });
            return;
        }

        MiGameCenterSdk.login(activity, new MiGameCenterSdk.LoginCallback() {
            @Override
            public void onSignedIn(String guestUid) {
                JLog.d(TAG, "小米登录成功：" + guestUid);
                listerer.onSuccess();
            }

            @Override
            public void onDeclined() {
                // The SDK then asks the game to leave through the kept InitListener.onExit.
                JLog.w(TAG, "玩家取消小米登录");
                listerer.onCancel();
            }
        });
    }

    @Override
    public void logout() {
        JLog.d(TAG, "logout: 小米sdk无需登出");
    }

    @Override
    public void exitGame(boolean isEnabledUI, final ExitListerer listerer) {
        final Activity activity = getActivity();
        if (activity == null) {
            // Nothing to show the dialog on or to finish: the game keeps running.
            JLog.w(TAG, "exitGame: 没有activity，无法退出");
            post(new Runnable() {
                @Override
                public void run() {
                    listerer.onCannel();
                }
            });
            return;
        }

        if (!isEnabledUI) {
            post(new Runnable() {
                @Override
                public void run() {
                    listerer.onExited();
                    activity.finishAffinity();
                }
            });
            return;
        }

        MiGameCenterSdk.exit(activity, new MiGameCenterSdk.ExitCallback() {
            @Override
            public void onExitConfirmed() {
                JLog.d(TAG, "确认退出游戏");
                listerer.onExited();
                activity.finishAffinity();
            }

            @Override
            public void onExitCancelled() {
                JLog.d(TAG, "取消退出游戏");
                listerer.onCannel();
            }
        });
    }

    @Override
    public void asyncCheckRealNameLevel(final CheckRealNameLevelListener listerer) {
        MiGameCenterSdk.queryRealName(new MiGameCenterSdk.RealNameCallback() {
            @Override
            public void onVerified(boolean isAdult) {
                JLog.d(TAG, "已实名，成年：" + isAdult);
                listerer.onReal(isAdult);
            }

            @Override
            public void onNotVerified() {
                JLog.d(TAG, "未实名");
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
        Activity activity = getActivity();
        if (activity == null) {
            JLog.w(TAG, "showRealNameView: 没有activity，无法拉起实名页面");
            post(new Runnable() {
                @Override
                public void run() {
                    listerer.onCancel();
                }
            });
            return;
        }

        MiGameCenterSdk.showRealNamePage(activity, new MiGameCenterSdk.RealNamePageCallback() {
            @Override
            public void onCancelled() {
                listerer.onCancel();
            }
        });
    }

    @Override
    public void showFoaltBall() {
        JLog.d(TAG, "小米sdk没有悬浮球");
    }

    @Override
    public void application_onCreate(Application application) {
        MiGameCenterSdk.onApplicationCreate(application);
    }

    @Override
    public void mainActivity_onPause() {
        JApkStoreInitConfig c = config;
        if (c != null && c.activity != null) {
            MiGameCenterSdk.onPause(c.activity);
        } else {
            JLog.d(TAG, "mainActivity_onPause: 没有activity");
        }
    }

    @Override
    public void mainActivity_onResume() {
        JApkStoreInitConfig c = config;
        if (c != null && c.activity != null) {
            MiGameCenterSdk.onResume(c.activity);
        } else {
            JLog.d(TAG, "mainActivity_onResume: 没有activity");
        }
    }

    @Override
    public void mainActivity_onActivityResult(int requestCode, int resultCode, Intent data) {
        JLog.d(TAG, "mainActivity_onActivityResult: " + requestCode + " " + resultCode);
    }

    @Override
    public void application_onPause() {
        JLog.d(TAG, "application_onPause");
    }

    @Override
    public String getVersion() {
        return "xiaomi_1.0.0";
    }

    // Sets the init state and hands back the connect listeners that waited for it.
    private List<InitListener> finishInit(int state) {
        synchronized (lock) {
            initState = state;
            List<InitListener> waiting = new ArrayList<>(waitingInit);
            waitingInit.clear();
            return waiting;
        }
    }

    // The config's activity, or null when there is none or it is finishing.
    private Activity getActivity() {
        JApkStoreInitConfig c = config;
        if (c == null || c.activity == null || c.activity.isFinishing()) {
            return null;
        }
        return c.activity;
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
