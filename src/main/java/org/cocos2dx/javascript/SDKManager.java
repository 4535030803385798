/*
 * Runs the game's startup and runtime calls into the J* SDK wrappers through one shared instance
 * bound to a single Activity. init asks for privacy consent, and the permission callback then
 * starts crash reporting and the OAID lookup. The OAID callback or a 3-second timeout starts
 * analytics, and the analytics end callback starts ads and the channel SDK and then calls
 * SDKListener.toGame. A second chain, begun by connect_jServer, waits for the splash step to
 * finish, checks for an app update and then checks real-name status. Ad results go back to the
 * script side as strings through AppActivity.evalString.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenviza.game.ad.mi.api.JAdConfig;
import com.zenviza.game.ad.mi.api.JAdManager;
import com.zenviza.game.ad.mi.type.banner.JBannerAdListener;
import com.zenviza.game.ad.mi.type.fullscreen.JInterstitialAdLoadListener;
import com.zenviza.game.ad.mi.type.fullscreen.JInterstitialAdShowListener;
import com.zenviza.game.ad.mi.type.reward.JRewardAdLoadListener;
import com.zenviza.game.ad.mi.type.reward.JRewardAdShowListener;
import com.zenviza.game.ad.mi.type.splash.JSplashAdListener;
import com.zenviza.game.apkstore.JApkStoreInitConfig;
import com.zenviza.game.apkstore.JApkStoreManager;
import com.zenviza.game.apkstore.JApkStoreSuperAdapter;
import com.zenviza.game.common.JAppInfo;
import com.zenviza.game.common.JDeviceInfo;
import com.zenviza.game.common.JSPUtils;
import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.common.utils.JOAID;
import com.zenviza.game.common.JUtils;
import com.zenviza.game.data.JDataConfig;
import com.zenviza.game.data.JDataManager;
import com.zenviza.game.social.JFeedback;
import com.zenviza.game.social.JMislead;
import com.zenviza.game.social.JPrivacy;
import com.zenviza.game.social.JRealName;
import com.zenviza.game.social.JSocialHeart;
import com.zenviza.game.social.JSocialManager;
import com.zenviza.game.social.JUpdateApp;
import com.zenviza.game.social.bugly.JBuglyHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SDKManager {

    private static final String TAG = "SDKManager";
    private Activity activity = null;
    /*小米渠道配置用到的application*/
    private Application application = null;

    /* 处理异步 */
    private Handler mHandler = null;
    /* MSA_SDK线程超时的回调处理 */
    Runnable timeoutRunnable = null;

    /*用于应用注册的设备唯一标识*/
    private JOAID MSASDK = null;
    /*安卓设备隐私政策，以及动态拿权限*/
    private JPrivacy jPrivacy = null;
    /*游戏初始化完成的回调*/
    private SDKListener listener = null;

    /*是否已经展示完开屏页 只有展示完才能继续*/
    private SplashPlayStatusListener splashPlayStatusListener = null;
    /**
     * Set to true once the splash step is over, whether it was skipped or closed; connect_jServer
     * reads it to decide whether to run the update check at once or leave it to
     * splashPlayStatusListener.
     */
    private Boolean isSplashPlayEnd = false;

    /**
     * Private so that the only instance is the one handed out by getInstance.
     */
    private SDKManager() {
    }

    public static SDKManager getInstance() {
        return SDKManager.SingletonHolder.instance;
    }

    /**
     * The static initializer runs when getInstance first touches this holder class, so the JVM's
     * class-initialization rules create the single instance lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static SDKManager instance;

        static {
            instance = new SDKManager();
        }
    }

    /**
     * Must be called before init and before any show or load call, because nearly every method
     * passes activity straight to the SDK wrappers and initAdSDK calls activity.getApplication()
     * directly.
     */
    public void setActivity(Activity activity){
        this.activity = activity;
    }

    /**
     * listener is stored here and used only at the end of the analytics step, so toGame fires
     * after privacy, permission, OAID (or its timeout) and analytics have all completed.
     */
    public void init(SDKListener listener) {
        this.listener = listener;

        // The handler is bound to the main looper, so timeoutRunnable runs on the UI thread
        // whichever thread called init; it is created once and reused on later calls.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        /* 记录首次安装时间*/
        setInstallTime(activity);

        // Kept in a field so showPrivacy and showPrivacyStyle reuse the same object; those two
        // methods therefore need init to have run first.
        if (jPrivacy == null) {
            jPrivacy = new JPrivacy();
        }
        jPrivacy.getAgree(activity, new JPrivacy.Listener() {
            @Override
            public void result_privacy(Boolean agreed) {
                JLog.i(TAG, "获取隐私政策结果，只有当同意后才返回，失败不返回直接退出游戏");
                JLog.i(TAG, "当同意获取隐私后，sdk内部自动申请手机权限，无需接入方处理，会回调权限申请结果");
            }

            @Override
            public void result_permission(Boolean granted) {
                JLog.i(TAG, "申请电话权限结果:" + granted.toString());
                JLog.i(TAG, "在这个回调结果里，开始初始化需要电话权限结果的SDK。 如果不需要电话权限，在上一步隐私同意后即可开始初始化");
                // These two calls run only from the permission callback, for either granted value,
                // so nothing later in the startup chain starts until this result arrives.
                initBuglySDK();
                initOAIDSDK();
            }
        });
    }


    //1.初始化bugly上报SDK
    private void initBuglySDK() {
        JBuglyHelper.InitConfig initConfig = new JBuglyHelper.InitConfig();
        initConfig.appid = SDKArg.Bugly_Appid;
        JBuglyHelper.init(activity, initConfig);
    }

    //2.初始化OAID，唯一标识设备ID
    private void initOAIDSDK() {
        // JOAID is constructed on this thread below, so a background thread is given a Looper
        // first; checking myLooper beforehand avoids the exception Looper.prepare throws when the
        // thread already has one.
        if (!JUtils.isMainThread() && Looper.myLooper() == null) {
            Looper.prepare();   //完成Looper对象的创建
        }

        // Created fresh on each call, so the guard covers only the timer and OAID callback made by
        // this call.
        final AtomicBoolean analyticsStarted = new AtomicBoolean(false);
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                JLog.w(TAG, "oaid获取超时");
                if (analyticsStarted.compareAndSet(false, true)) initAnalyticsSDK();
            }
        };
        // This timer and the OAID callback both lead to initAnalyticsSDK; whichever fires first
        // drives the rest of the startup chain, and the other one then does nothing.
        mHandler.postDelayed(timeoutRunnable, 3000); //3秒如果没有回调，就超时直接走掉后面逻辑

        MSASDK = new JOAID(activity, new JOAID.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                JLog.d(TAG, "oaid结束 ids = " + oaid);
                if (analyticsStarted.compareAndSet(false, true)) initAnalyticsSDK();
                // If the timeout already fired, this removal does nothing and the guard above has
                // already blocked a second analytics start.
                mHandler.removeCallbacks(timeoutRunnable); // 停止线程 timeoutRunnable
            }
        });
    }

    //3.初始化事件日志上报sdk，在OAID回调或超时之后调用
    private void initAnalyticsSDK() {
        // All three keys come from SDKArg constants; JDataManager.initDataSDK reports back through
        // the end callback below.
        JDataConfig dataConfig = new JDataConfig();
        dataConfig.thinkingAppID = SDKArg.ThinkingData_Appid;
        dataConfig.trackingIOAppKey = SDKArg.Reyun_Appkey;
        dataConfig.applogAppKey = SDKArg.Applog_Appid;

        JDataManager.JDataListener jDataListener = new JDataManager.JDataListener() {
            @Override
            public void end() {
                //开始这个日志事件表示隐私权限结束
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put("scene", "privacy_rights");
                JDataManager.thinking.eventTracking("usr_game_scene", properties);

                // Ads start before the channel SDK, and toGame comes last; listener is whatever
                // init stored, so init must have been the entry point.
                initAdSDK();
                initApkstoreSDK();
                listener.toGame();
            }
        };
        JDataManager.initDataSDK(activity, dataConfig, jDataListener);
    }

    //5.初始化渠道sdk
    private void initApkstoreSDK() {
        // The four checks are independent; when ApkStore equals one constant, only that branch
        // fills apkConfig, and if it matches none, connect still runs with whatever apkConfig
        // already holds.
        if (SDKArg.ApkStore == SDKArg.ApkStore_VIVO) {
            initVivoConfig();
        }

        if (SDKArg.ApkStore == SDKArg.ApkStore_HUAWEI) {
            initHuaweiConfig();
        }

        if (SDKArg.ApkStore == SDKArg.ApkStore_OPPO) {
            initOppoConfig();
        }

        if (SDKArg.ApkStore == SDKArg.ApkStore_MI) {
            initMiConfig();
        }

        // On a successful connect the chain logs in, and after login it starts the async real-name
        // level check and shows the float ball; login cancel or failure does nothing further.
        sManager.connect(apkConfig, new JApkStoreSuperAdapter.InitListener() {
            @Override
            public void onSuccess() {
                sManager.login(new JApkStoreSuperAdapter.LoginListener() {
                    @Override
                    public void onSuccess() {
                        //异步获取用户实名等级
                        asyncApkStoreRealLevel();
                        showFloatBall();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFail() {

                    }
                });
            }

            @Override
            public void onFail(Integer code, String message) {
                JLog.e(TAG, SDKArg.ApkStore + " 渠道sdk初始化失败：" + code + message);
            }

            @Override
            public void onExit(String msg) {
                // An exit request from the channel SDK is passed back to it through exitGame with
                // true.
                sManager.exitGame(true, new JApkStoreSuperAdapter.ExitListerer() {
                    @Override
                    public void onCannel() {

                    }

                    @Override
                    public void onExited() {

                    }
                });
            }
        });
    }

    /**
     * Each init*Config method writes into the shared apkConfig, the same object
     * postSDK_applicataion_onCreator fills for the ApkStore_MI case.
     */
    private void initVivoConfig() {
        apkConfig.vivo_appid = "YOUR_VIVO_APP_ID";
        apkConfig.apkStore = JApkStoreInitConfig.ApkStore.ApkStore_Vivo;
        apkConfig.activity = activity;
    }

    private void initHuaweiConfig() {
        apkConfig.apkStore = JApkStoreInitConfig.ApkStore.ApkStore_Huawei;
        apkConfig.activity = activity;
    }

    private void initOppoConfig() {
        apkConfig.apkStore = JApkStoreInitConfig.ApkStore.ApkStore_Oppo;
        apkConfig.oppo_appSecret = "YOUR_OPPO_APP_SECRET";
        apkConfig.activity = activity;
    }

    private void initMiConfig() {
        apkConfig.xiaomi_appid = "YOUR_XIAOMI_APP_ID";
        apkConfig.xiaomi_key = "YOUR_XIAOMI_APP_KEY";
        apkConfig.apkStore = JApkStoreInitConfig.ApkStore.ApkStore_Xiaomi;
        // application is null unless postSDK_applicataion_onCreator ran earlier, because that
        // method is the only place it is set.
        apkConfig.application = application;
        apkConfig.activity = activity;
    }

    public void showPrivacy() {
        // jPrivacy is created in init, so this must come after init.
        jPrivacy.show(false);
    }

    public void showPrivacyStyle(int style) {
        jPrivacy.show(style);
    }

    /*渠道sdk*/

    JApkStoreInitConfig apkConfig = new JApkStoreInitConfig();
    /**
     * Both objects are created with the instance and shared by the startup chain, the lifecycle
     * forwarders, the exit path and postSDK_applicataion_onCreator.
     */
    JApkStoreManager sManager = new JApkStoreManager();

    public void showApkStoreRealNameView() {
        sManager.showRealNameView(new JApkStoreSuperAdapter.RealNameListener() {
            @Override
            public void onEnd(boolean isLimit) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    //异步获取实名成人状态，未实名时拉起实名认证页面，未成年时退出游戏
    public void asyncApkStoreRealLevel() {
        // Three outcomes: a real but non-adult user leads to exitGame, an unverified user is shown
        // the channel's real-name view, and a failed check does nothing.
        sManager.asyncCheckRealNameLevel(new JApkStoreSuperAdapter.CheckRealNameLevelListener() {
            @Override
            public void onReal(boolean isAdult) {
                if (!isAdult) {
                    sManager.exitGame(true, new JApkStoreSuperAdapter.ExitListerer() {
                        @Override
                        public void onCannel() {

                        }

                        @Override
                        public void onExited() {

                        }
                    });
                }
            }

            @Override
            public void onNotReal() {
                showApkStoreRealNameView();
            }

            @Override
            public void onFail() {

            }
        });
    }

    /*显示浮标球*/

    public void showFloatBall() {
        // Only the OPPO and HUAWEI stores show the float ball here; for HUAWEI it is shown again
        // after the splash ad closes in initAdSDK.
        if (SDKArg.ApkStore == SDKArg.ApkStore_OPPO) {
            sManager.showFoaltBall();
        }

        if (SDKArg.ApkStore == SDKArg.ApkStore_HUAWEI) {
            sManager.showFoaltBall();
        }
    }

    /* 关于渠道sdk在所在activity的生命周期回调 */
    public void onResume() {
        if (sManager != null) {
            // Forwards the host Activity's lifecycle to the channel SDK, which expects these calls
            // from the main activity.
            sManager.mainActivity_onResume();
        }
    }

    public void onPause() {
        if (sManager != null) {
            sManager.mainActivity_onPause();
        }
    }

    //通过渠道sdk退出游戏，没有渠道sdk时直接退出
    public void postSDKExitGame() {
        if (sManager != null) {
            // Exit is handed to the channel SDK, and its cancel and exit callbacks do nothing
            // here.
            sManager.exitGame(true, new JApkStoreSuperAdapter.ExitListerer() {
                @Override
                public void onCannel() {

                }

                @Override
                public void onExited() {

                }
            });
        } else {
            // Ends the whole process at once with status 0.
            System.exit(0);
        }
    }

    private Application getAppcation() {
        // Returns null when setActivity has not been called.
        return activity != null ? activity.getApplication() : null;
    }


    /*用于判断启动广告是否播放完毕*/
    private interface SplashPlayStatusListener {
        void onEnd();
    }

    /********聚合广告************/

    private final static String Key_isCanShowSplash = "s_is_can_show_splash";  //是否显示开屏广告
    /**
     * These keys name the values stored through JSPUtils; each value is a string except the
     * first-open time, which is a long.
     */
    private final static String Key_isFirstOpen = "s_is_first_open";           //是否是首次打开
    private final static String Key_isFirstOpenTime = "s_is_first_open_time";           //首次打开的时间

    //这个方法理论上只能有一次能拿到值，所以用个值来做个标识
    private Boolean tempFirstOpenStatus = false;

    /**
     * Starts the ad SDK with the application context, then either skips the splash ad or shows it;
     * both paths end by setting isSplashPlayEnd and firing any installed hook.
     */
    private void initAdSDK() {
        String bundleId = JAppInfo.getBundleId(activity);
        JAdConfig jAdConfig = new JAdConfig();
        jAdConfig.banner.adUnitId = "YOUR_BANNER_AD_UNIT_ID";
        jAdConfig.appID = "YOUR_XIAOMI_APP_ID";
        jAdConfig.appName = "轻松乐消消";
        jAdConfig.interstitial.adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"; // 插屏广告
        jAdConfig.reward.adUnitId = "YOUR_REWARD_AD_UNIT_ID"; // 激励视频广告
        jAdConfig.splash.adUnitId = "YOUR_SPLASH_AD_UNIT_ID"; // 开屏
        JAdManager.initAdSDK(activity.getApplication(), jAdConfig);

        //检测启动广告
        if (isFirstOpen() || !gameCanShowSplash() || bundleId.contains("mi")) {
            //如果是第一次打开那么不展示开屏广告
            isSplashPlayEnd = true;
            // The splash is skipped when isFirstOpen() is true, when setGameCanShowSplash has
            // never stored "true", or when the bundle id contains "mi"; isFirstOpen runs first on
            // every call, so the first launch both records the flag and skips. The hook is null if
            // connect_jServer has not succeeded yet, and then isSplashPlayEnd lets it run the
            // update check immediately.
            if (splashPlayStatusListener != null) {
                splashPlayStatusListener.onEnd();
            }
            JLog.d(TAG, "toGame2");
            return;
        }

        // Only the close callback is handled, so the rest of the connect_jServer chain waits until
        // the user closes the splash ad.
        JAdManager.splash.show(activity, new JSplashAdListener() {

            @Override
            public void onSplashAdClosed() {
                JLog.d(TAG, "开屏广告结束");
                isSplashPlayEnd = true;
                if (splashPlayStatusListener != null) {
                    splashPlayStatusListener.onEnd();
                }
                if (SDKArg.ApkStore == SDKArg.ApkStore_HUAWEI) {
                    sManager.showFoaltBall();
                }
            }
        });
    }

    /**
     * An unset key reads as "false"; any stored value other than "false" counts as allowed.
     */
    private boolean gameCanShowSplash() {
        JSPUtils.getInstance().init(activity);
        String status = JSPUtils.getInstance().getString(Key_isCanShowSplash, "false");
        return status.equals("false") ? false : true;
    }

    //允许之后展示开屏广告
    public void setGameCanShowSplash() {
        // JSPUtils is initialized with the activity before each access, here and in the other
        // preference helpers.
        JSPUtils.getInstance().init(activity);
        JSPUtils.getInstance().putString(Key_isCanShowSplash, "true");
    }


    /***********实名认证*****************/

    /*用来实名认证*/
    JRealName jRealName = null;
    // 防止重复拉起实名认证页面
    private Boolean isShowRealnameView = false;

    /**
     * After the first call sets isShowRealnameView, every later call logs and returns, so only the
     * first call queries real-name status.
     */
    private void checkRealnameStatusAndShow(Boolean isSync) {
        JLog.w(TAG, "拉起实名认证 isSync = " + isSync);
        if (jRealName == null) {
            jRealName = new JRealName();
        }
        if (isShowRealnameView) {
            JLog.w(TAG, "不能重复拉起实名认证页面");
            return;
        }
        isShowRealnameView = true;
        // true selects the two-argument result, false the three-argument one that also carries
        // isLimit; checkAppUpdate always passes false.
        if (isSync) {
            jRealName.getRealStatusSync(activity, new JRealName.Listener() {
                @Override
                public void realResult(Boolean isReal, Boolean isAdult) {
                    JLog.i(TAG, "getRealStatusSync isReal = " + isReal + " isAdult = " + isAdult);
                    if (!isReal) {
                        // Bundles on the realname_is_require list get the mandatory view (type 1),
                        // all others the skippable one (type 0).
                        if (realname_is_require() == 1) {
                            showRealViewAction(1);
                        } else {
                            showRealViewAction(0);
                        }
                    } else {
                        // A verified user starts the social heartbeat instead of seeing any view.
                        JSocialHeart.getInstance().start(activity);
                    }
                }
            });
        } else {
            jRealName.getRealStatusAsync(activity, new JRealName.Listener3() {
                @Override
                public void realResult(Boolean isLimit, Boolean isReal, Boolean isAdult) {
                    if (!isLimit) {
                        // When the async result says isLimit is false, nothing is shown and the
                        // heartbeat is not started.
                        return;
                    }
                    JLog.i(TAG, "getRealStatusAsync isLimit = " + isLimit + ", isReal = " + isReal + ", isAdult = " + isAdult);
                    if (!isReal) {
                        if (realname_is_require() == 1) {
                            showRealViewAction(1);
                        } else {
                            showRealViewAction(0);
                        }
                    } else {
                        JSocialHeart.getInstance().start(activity);
                    }
                }
            });
        }

    }

    private void showRealViewAction(int type) {
        //1-弹出必须认证界面，0-弹出可不认证界面

        jRealName.show(type);
        //开始事件统计
        Map<String, Object> properties = new HashMap<String, Object>();
        // Each display logs the "identity" scene under the same event name that the analytics step
        // used for "privacy_rights".
        properties.put("scene", "identity");
        JDataManager.thinking.eventTracking("usr_game_scene", properties);
    }

    //以下包名必须完成实名认证，返回1，其他返回0
    private int realname_is_require() {
        // Matching is exact string equality through Arrays.asList(...).contains, so a bundle id
        // that only shares a prefix with one of these returns 0.
        String[] requiredBundleIds = {"com.fyjachi.pksbd", "com.uzurac.cxgesnxgq", "com.vsfnh.dompdbo", "com.ezzvs.ixgrbvs",
                "com.zulenz.hskibinrxg", "com.yqtcleb.gnzdbzki", "com.xgfmhyz.ledtiuncu", "com.acki.ioszzz",
                "com.bacecz.jdono", "com.vslesxgj.kicyyfcacf", "com.kjdvss.mhkikpzle", "com.xgqyszz.nmtkni",
                "com.bjibdz.sgrcacnc", "com.dyboo.vskiynq", "com.lekybn.vsoecvsvs", "com.aclexgd.rcleez",
                "com.yujp.nssrcni", "com.eaccgxgn.rjhtcon", "com.fletr.qcbunn", "com.gegrhg.qdtk"};
        String bundleId = JAppInfo.getBundleId(activity);
        if (Arrays.asList(requiredBundleIds).contains(bundleId)) {
            return 1;
        }
        return 0;
    }

    /*意见反馈*/
    private JFeedback feedback = null;

    //拉起意见反馈页面
    public void showFeedback() {
        JLog.d("拉起webview中");
        // Created on first use and reused for later calls.
        if (feedback == null) {
            feedback = new JFeedback();
        }
        feedback.show(activity);
    }

    //连接自有服务端
    private JSocialManager jSocialManager = null;
    // 上次插屏广告关闭的时间
    private long lastShowAdTime = 0;

    /**
     * Config values come from SDKArg; the update check and real-name check that follow need the
     * jSocialManager created here.
     */
    public void connect_jServer() {
        if (jSocialManager == null) {
            jSocialManager = new JSocialManager();
        }
        JSocialManager.JServerInitConfig config = new JSocialManager.JServerInitConfig();
        config.appkey = SDKArg.J_Appkey;
        config.gid = SDKArg.J_Gid;
        config.channel = SDKArg.J_Channel;

        jSocialManager.connectJServer(activity, config, new JSocialManager.Listener() {
            @Override
            public void onSuccess() {
                JLog.d(TAG, "connect_jServer 成功");
                // If the splash is already done, the update check runs now; otherwise the hook
                // runs it when initAdSDK ends the splash step. A later success replaces any hook
                // still waiting.
                if (isSplashPlayEnd) {
                    checkAppUpdate();
                } else {
                    splashPlayStatusListener = new SplashPlayStatusListener() {
                        @Override
                        public void onEnd() {
                            checkAppUpdate();
                        }
                    };
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    /** 广告展示频率限制，距上次展示超过间隔才能再次展示广告 */
    private boolean canShowNextAd(float minutes, long lastTime) {
        // lastShowAdTime is set from the same JUtils clock in showInsert, so both sides of the
        // comparison are in the same milliseconds.
        long nowLong = JUtils.getTimeStameLong();
        // The interval is minutes * 60 * 1000 ms past lastTime; with minutes = 1 that is 60,000
        // ms. lastTime starts at 0, so the first call always passes.
        if (nowLong - (long) (minutes * 60 * 1000) > lastTime) {
            JLog.d(TAG, "播放间隔 >" + String.valueOf(minutes) + "min");
            return true;
        } else {
            JLog.d(TAG, "播放间隔 <" + String.valueOf(minutes) + "min");
            return false;
        }
    }

    private void checkAppUpdate() {
        // If no update is needed, the real-name check runs; otherwise the update dialog is shown,
        // and the check runs only when its result isShow is true, so false stops the chain here.
        jSocialManager.checkAppVersionStatus(new JUpdateApp.Listener() {
            @Override
            public void isNeedUpdate(Boolean need) {
                JLog.d(TAG, "是否需要更新 need = " + need);
                if (!need) {
                    checkRealnameStatusAndShow(false);
                } else {
                    jSocialManager.showUpdateDialog(new JUpdateApp.Listener3() {
                        @Override
                        public void isShowResult(Boolean isShow) {
                            if (isShow) {
                                JLog.d(TAG, "放弃强制更新");
                                checkRealnameStatusAndShow(false);
                            }
                        }
                    });
                }
            }
        });
    }


    /* 推广试玩 */
    private JMislead mislead = null;

    public void showMisleadView() {
        // Created with the activity on first show and reused afterwards.
        if (mislead == null) {
            mislead = new JMislead(activity);
        }
        mislead.show();
    }

    public void hiddenMisleadView() {
        // Does nothing if showMisleadView was never called.
        if (mislead != null) {
            mislead.hidden();
        }
    }

    /*是否首次打开，首次打开后本次运行内一直返回true*/
    private Boolean isFirstOpen() {
        if (tempFirstOpenStatus == true) {
            return tempFirstOpenStatus;
        }

        JSPUtils.getInstance().init(activity);
        // "first" is returned only when the key is absent; "notfirst" is written at once, so later
        // process starts return false.
        String status = JSPUtils.getInstance().getString(Key_isFirstOpen, "first");
        if (status.equals("first")) {
            JSPUtils.getInstance().putString(Key_isFirstOpen, "notfirst");
            tempFirstOpenStatus = true;
            return tempFirstOpenStatus;
        } else {
            return false;
        }

    }

    /* 设备激活的时间 */
    public static void setInstallTime(Activity activity) {
        JSPUtils.getInstance().init(activity);
        // 1 is the marker for "not stored yet"; the current time is written only then, so the
        // first recorded time is kept for good.
        long installTime = JSPUtils.getInstance().getLong(Key_isFirstOpenTime, 1);
        if (installTime == 1) {
            JSPUtils.getInstance().putLong(Key_isFirstOpenTime, JUtils.getTimeStameLong());
        }
    }

    public static long getInstallTime() {
        // Returns 1 when no time was stored. It does not initialize JSPUtils itself, so it relies
        // on an earlier call having done so.
        return JSPUtils.getInstance().getLong(Key_isFirstOpenTime, 1);
    }

    public static long getNormalOneDayMillis() {
        // Computed in int as 86,400,000, which fits below 2^31 before being widened to long.
        return 1 * 24 * 60 * 60 * 1000;     //一天
    }

    public static int getCurrentDaySinceInstall() {
        // Integer division truncates: 36 hours after install gives 129,600,000 / 86,400,000 = 1,
        // so day 0 lasts the first full 24 hours.
        long afterInstall = JUtils.getTimeStameLong() - getInstallTime();
        long day = afterInstall / getNormalOneDayMillis();
        JLog.d(TAG, "day = " + day);
        return (int) day;
    }

    public interface SDKListener {
        void toGame();
    }

    /*true即可展示*/
    public boolean getReady() {
        return false;
    }

    public void loadInsert(String state) {

        // The caller's state string is echoed back unchanged under intersfullCallback on success
        // or intersfullCallbackFail on failure.
        JAdManager.interstitial.load(activity, new JInterstitialAdLoadListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                JLog.d(TAG, "插全屏load success");
                AppActivity.evalString("intersfullCallback", state);
            }

            @Override
            public void onInterstitialLoadFail(String error) {
                JLog.d(TAG, "插全屏load fail = " + error);
                AppActivity.evalString("intersfullCallbackFail", state);
            }
        });

    }

    public void showInsert(String param) {
        //小米渠道限制插屏广告的展示频率
        if (SDKArg.ApkStore == SDKArg.ApkStore_MI && !canShowNextAd(1f, lastShowAdTime)) {
            // Only the ApkStore_MI store enforces the one-minute interval; a blocked call replies
            // at once with result "0" and shows nothing, and every other store skips the check.
            Map<String, String> map = new HashMap<>();
            map.put("custom", param);
            map.put("result", "0");
            map.put("timetamp", "" + System.currentTimeMillis());

            JSONObject object = new JSONObject(map);
            AppActivity.evalString("adCallback", object.toString());
            return;
        }

        // Both close and show error reply with result "0"; only close updates lastShowAdTime, so a
        // failed show does not start a new interval.
        JAdManager.interstitial.show(activity, new JInterstitialAdShowListener() {
            @Override
            public void onInterstitialAdClosed() {
                JLog.e(TAG, "onInterstitialAdClosed");
                //事件统计 广告展示成功
                Map<String, Object> map = new HashMap<>();
                map.put("name", "ads_video_state");
                map.put("deviceId", JDeviceInfo.getJDid(activity));
                map.put("state", "success");
                map.put("time", "" + System.currentTimeMillis());
                JDataManager.thinking.eventTracking("ads_video_state", map);
                //回调
                Map<String, String> callbackData = new HashMap<>();
                callbackData.put("custom", param);
                callbackData.put("result", "0");
                callbackData.put("timetamp", "" + System.currentTimeMillis());

                JSONObject object = new JSONObject(callbackData);
                AppActivity.evalString("adCallback", object.toString());

                // Recording the close time starts the next one-minute interval for the ApkStore_MI
                // check.
                lastShowAdTime = JUtils.getTimeStameLong();
            }

            @Override
            public void onInterstitialAdClicked() {
            }

            @Override
            public void onInterstitialAdShowError(String error) {
                JLog.e(TAG, "onInterstitialAdShowError = " + error);
                //事件统计 广告展示失败
                Map<String, Object> map = new HashMap<>();
                map.put("name", "ads_video_state");
                map.put("deviceId", JDeviceInfo.getJDid(activity));
                map.put("state", "fail");
                map.put("time", "" + System.currentTimeMillis());
                JDataManager.thinking.eventTracking("ads_video_state", map);

                //回调
                Map<String, String> callbackData = new HashMap<>();
                callbackData.put("custom", param);
                callbackData.put("result", "0");
                callbackData.put("timetamp", "" + System.currentTimeMillis());

                JSONObject object = new JSONObject(callbackData);
                AppActivity.evalString("adCallback", object.toString());
            }
        });
    }

    /*华为包激励视频加载成功后不再重复加载*/
    Boolean loadReward = false;

    public void loadReward() {
        // For bundle ids containing "huawei", once a load has succeeded further calls return
        // early; other bundles load again on every call even though the flag is set for them too.
        if (JAppInfo.getBundleId(activity).contains("huawei")) {
            if (loadReward) {
                return;
            }
        }
        JAdManager.reward.load(activity, new JRewardAdLoadListener() {
            @Override
            public void onRewardAdLoadSuccess() {
                JLog.d(TAG, "=====rewardCallback=====");
                loadReward = true;
                String name = "reward";
                AppActivity.evalString("rewardCallback", name);
            }

            @Override
            public void onRewardAdLoadFail(String error) {
                JLog.d(TAG, "=====rewardCallbackFail=====");
                String name = "reward";
                AppActivity.evalString("rewardCallbackFail", name);
            }
        });
    }

    public void showReward(String rewardName, String param) {
        // result is "1" only when the close reports rewarded; hasAd is "1" on close and "0" on
        // show error. timetamp is put as a Long here, so it becomes a JSON number, while
        // showInsert sends it as a string.
        JAdManager.reward.show(activity, new JRewardAdShowListener() {
            @Override
            public void onRewardAdClosed(Boolean rewarded) {
                JLog.d(TAG, "onRewardAdClosed");
                Map<String, Object> callbackData = new HashMap<>();
                if (rewarded) {
                    callbackData.put("result", "1");
                } else {
                    callbackData.put("result", "0");
                }

                callbackData.put("custom", param);
                callbackData.put("hasAd", "1");
                callbackData.put("timetamp", System.currentTimeMillis());
                JSONObject object = new JSONObject(callbackData);
                AppActivity.evalString("adCallback", object.toString());
            }

            @Override
            public void onRewardAdShowSuccess() {
                JLog.d(TAG, "onRewardAdShowSuccess");
            }

            @Override
            public void onRewardAdClicked() {
                JLog.d(TAG, "onRewardAdShowSuccess");
            }

            @Override
            public void onRewardAdShowError(String error) {
                JLog.d(TAG, "onRewardAdShowError = " + error);

                //回调
                Map<String, Object> callbackData = new HashMap<>();
                callbackData.put("custom", param);
                callbackData.put("result", "0");
                callbackData.put("hasAd", "0");
                callbackData.put("timetamp", System.currentTimeMillis());

                JSONObject object = new JSONObject(callbackData);
                AppActivity.evalString("adCallback", object.toString());
            }
        });
    }

    public void showBanner() {
        JAdManager.banner.show(activity, new JBannerAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdLoadFailed(String error) {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    //屏幕像素到设备独立像素
    public int pxtodip4(Context context, float pxVal)
    {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest value: density
        // 3 and 100 px gives 33.33 + 0.5, which becomes 33; a density of 0 or below is treated as
        // 1.
        float density = context.getResources().getDisplayMetrics().density;
        JLog.d(TAG, "scale = "+density);
        if(density <= 0 ) density = 1;
        return (int)(pxVal / density + 0.5f);
    }
    //屏幕像素到设备独立像素
    public int px2dip2(Context context, float pxVal)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Densities above 2 are halved first: density 3 becomes 1.5, so 100 px gives 66.67 + 0.5,
        // which becomes 67; a density of exactly 2 is used as is.
        if(scale > 2){
            scale = scale/2;
        }
        if(scale <= 0 ) scale = 1;
        return (int) (pxVal / scale + 0.5f);
    }

    /*在Application创建时初始化渠道sdk*/
    public void postSDK_applicataion_onCreator(Application application) {
        // Stores the application for initMiConfig, which is why it is called first in the
        // ApkStore_MI branch; for that store connect runs here and again later from
        // initApkstoreSDK.
        this.application = application;

        if (SDKArg.ApkStore == SDKArg.ApkStore_MI) {
            initMiConfig();
        }

        if (sManager == null) {
            sManager = new JApkStoreManager();
        }

        if (SDKArg.ApkStore == SDKArg.ApkStore_HUAWEI) {
            // The store type is passed explicitly because initHuaweiConfig has not filled
            // apkConfig at this point.
            sManager.initAdapterImp(JApkStoreInitConfig.ApkStore.ApkStore_Huawei, apkConfig);
            sManager.application_onCreate(application);
        }
        if (SDKArg.ApkStore == SDKArg.ApkStore_MI) {
            sManager.connect(apkConfig, new JApkStoreSuperAdapter.InitListener() {
                @Override
                public void onSuccess() {
                    JLog.e(TAG, "小米渠道sdk初始化成功");
                }

                @Override
                public void onFail(Integer code, String message) {
                    JLog.e(TAG, "小米渠道sdk初始化失败：" + code + message);
                }

                @Override
                public void onExit(String msg) {
                    sManager.exitGame(true, new JApkStoreSuperAdapter.ExitListerer() {
                        @Override
                        public void onCannel() {
                        }

                        @Override
                        public void onExited() {
                        }
                    });
                }
            });
            sManager.application_onCreate(application);
        }
    }

    public void postSDK_applicataion_onPause() {
        if (sManager != null) {
            // Forwards the application's pause to the channel SDK.
            sManager.application_onPause();
        }
    }

    public void hiddenNative() {
    }

    public void hiddenBanner() {
        // Hides the banner shown by showBanner, using the same activity.
        JAdManager.banner.hidden(activity);
    }

    public void loadNative() {
    }

    public void showNative(int y,int screenWidth,int screenHeigth) {
    }

}
