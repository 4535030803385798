/*
 * Routes analytics calls from the game to up to four optional tracking adapters, each found by
 * fully qualified class name at run time, so the app works whether or not each adapter is
 * packaged. initDataSDK must run first. For each adapter class it can load, it calls the static
 * getInstance and an init method with keys from JDataConfig, then records the class name in a
 * field. Every later method checks that field and logs and returns early when it is null.
 * Otherwise it reloads the class, fetches the singleton again and invokes one named method
 * reflectively, catching and logging failures rather than passing them to the caller.
 */
package com.zenviza.game.data;

import android.content.Context;
import android.util.Log;

import com.zenviza.game.common.utils.JLog;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The single shared instance holds only the four recorded class names. No adapter objects are
 * cached, so each call resolves its adapter again through reflection.
 */
public class JDataSDKContext {
    /**
     * Tag for both JLog and android.util.Log output; it evaluates to the simple class name,
     * JDataSDKContext.
     */
    private static final String TAG = JDataSDKContext.class.getSimpleName();


    /**
     * Private, so the only instance is the one built by SingletonHolder.
     */
    private JDataSDKContext() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, which
     * creates the instance lazily and once, without explicit locking.
     */
    private static class SingletonHolder {
        private static JDataSDKContext instance = new JDataSDKContext();
    }

    public static JDataSDKContext getInstance() {
        return JDataSDKContext.SingletonHolder.instance;
    }

    /**
     * Each name stays null until initDataSDK loads that adapter class and finds its getInstance. A
     * non-null value is the flag every forwarding method checks before doing any reflection.
     * Within this class they are written only by initDataSDK, so calls made before it has run log
     * and do nothing for that platform.
     */
    String  thinkingClassName = null,
            reyunClassName    = null,
            applogClassName   = null;
    /**
     * Same rule as the three names above. initDataSDK handles this adapter last, and it is the
     * only one whose init receives no distinct id.
     */
    String  janalyticsClassName = null;

    /**
     * 这个数据统计框架可以集成多家统计平台
     * 统计平台有数数接口、热云接口、巨量接口、迦游接口，
     * 如果没有集成统计渠道则不会执行，如果多家渠道都集成了则会同时调用
     * @param context
     * @param jDataConfig
     */
    public void initDataSDK(Context context, JDataConfig jDataConfig) {
        // The thinking block runs first because thDistinctId, called after it, checks
        // thinkingClassName. Moving this block later would hand a null distinct id to the next two
        // init calls.
        try {
            // A ClassNotFoundException here means the adapter is not packaged. Control jumps to
            // the catch at the end of this block and leaves thinkingClassName null.
            Class<?> thinkingClass = Class.forName("com.zenviza.game.data.thinking.JDataThinkingAdapter");
            // getDeclaredMethod also finds a non-public getInstance. In that case invoke throws
            // IllegalAccessException, which the inner catch only logs.
            Method instanceMethod = thinkingClass.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                // getInstance is static, so the receiver is null. A failure here only leaves
                // adapter null, which skips init but still records the class name below.
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                Log.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                // getMethod finds only public methods, including inherited ones. If init(Context,
                // String) is absent, the NoSuchMethodException skips the name assignment, so the
                // platform is treated as missing from then on.
                Method  thinkingInitMethod = thinkingClass.getMethod("init", new Class[]{Context.class, String.class});
                // thinkingAppID is passed as is, so a null value reaches the adapter's init
                // unchanged.
                String  ta_app_id = jDataConfig.thinkingAppID;
                try {
                    thinkingInitMethod.invoke(adapter, context, ta_app_id);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行数数平台初始化方法：" + throwable.getLocalizedMessage());
                }
            }
            // This line is reached whenever no lookup threw, even if init itself failed in the
            // inner catch. A platform can therefore be marked present after a failed init.
            thinkingClassName = "com.zenviza.game.data.thinking.JDataThinkingAdapter";
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // Logs and moves on, so one missing adapter does not stop the remaining blocks from
            // initializing the others.
            JLog.e(TAG,e.getLocalizedMessage());
        }

        /* 公用设备ID，可以与数数的 #distinct_id 配对*/
        String distinctId = thDistinctId();

        // distinctId is null when the thinking adapter is absent, when its getInstance fails or
        // when getIdentify throws. That null is passed unchanged to the next two init calls.
        try {
            Class<?> reyunClass = Class.forName("com.zenviza.game.data.tracking.JDataReyunAdapter");
            Method instanceMethod = reyunClass.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                Log.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                // This looks up four parameters: context, app key, oaid and distinct id. The order
                // must match the arguments passed to initMethod.invoke below.
                Method initMethod = reyunClass.getMethod("init", new Class[]{Context.class, String.class, String.class, String.class});
                String app_key  = jDataConfig.trackingIOAppKey;
                String oaid     = jDataConfig.trackingOaid;
                // A null OAID becomes the four-character string "null", so the adapter never
                // receives a null here. For example, trackingOaid = null reaches init as "null".
                oaid = (oaid == null)?"null":oaid;
                try {
                    // distinctId may still be null at this point, unlike oaid.
                    initMethod.invoke(adapter, context,app_key,oaid,distinctId);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行热云平台初始化方法：" + throwable.getLocalizedMessage());
                }
            }
            reyunClassName = "com.zenviza.game.data.tracking.JDataReyunAdapter";
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            JLog.e(TAG,e.getLocalizedMessage());
        }

        try {
            // Same pattern as the thinking block, but this init takes three parameters: context,
            // app key and the shared distinct id.
            Class<?> applogClass = Class.forName("com.zenviza.game.data.rangersapplog.JDataAppLogAdapter");
            Method instanceMethod = applogClass.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                Log.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                Method initMethod = applogClass.getMethod("init", new Class[]{Context.class, String.class, String.class});
                // applogAppKey is passed as is, with no null substitution like the one applied to
                // the OAID above.
                String app_key  = jDataConfig.applogAppKey;
                try {
                    initMethod.invoke(adapter, context,app_key,distinctId);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行巨量平台初始化方法：" + throwable.getLocalizedMessage());
                }
            }
            applogClassName = "com.zenviza.game.data.rangersapplog.JDataAppLogAdapter";
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            JLog.e(TAG,e.getLocalizedMessage());
        }

        try {
            // This block does not use distinctId. Its init receives the app key, gid and channel
            // from JDataConfig, in that order.
            Class<?> janalyticsClass = Class.forName("com.zenviza.game.data.janalytics.JDataJAnalyticsAdapter");
            Method instanceMethod = janalyticsClass.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                Log.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                // This init also has four parameters, but the fourth is the channel string, not a
                // distinct id.
                Method initMethod = janalyticsClass.getMethod("init", new Class[]{Context.class, String.class, String.class, String.class});
                String appKey   = jDataConfig.jAppKey;
                String gid      = jDataConfig.jGid;
                String channel  = jDataConfig.jChannel;
                try {
                    initMethod.invoke(adapter, context, appKey,gid,channel);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行迦游平台初始化方法：" + throwable.getLocalizedMessage());
                }
            }
            janalyticsClassName = "com.zenviza.game.data.janalytics.JDataJAnalyticsAdapter";
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            JLog.e(TAG,e.getLocalizedMessage());
        }


    }

    /**
     * 数数平台的事件统计，非数数平台则不生效
     * @param event
     * @param params
     */
    public void theventTracking(String event, Map<String, Object> params){
        // A null name means initDataSDK has not run yet or the thinking adapter could not be
        // resolved. The event is then dropped after its name is logged.
        if (thinkingClassName == null) {
            JLog.i(TAG, "theventTracking 未包含数数统计平台，此方法无效!!! event = " + event);
            return;
        }
        try {
            // The class and singleton are looked up again on every call; only the class name is
            // kept between calls.
            Class<?> claz = Class.forName(thinkingClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                // The lookup uses Map.class, so any Map implementation matches. params may be null
                // and is forwarded unchanged.
                Method thinkingEventTrackingMethod = claz.getMethod("eventTracking", String.class, Map.class);
                try {
                    thinkingEventTrackingMethod.invoke(adapter, event, params);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行数数平台eventTracking方法：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            // Any reflection failure outside the inner catches, such as a missing eventTracking
            // method, ends here. It prints the stack trace and logs, so the Exception never
            // reaches the caller.
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
    }

    /**
     * 获取数数平台的设备ID
     * @return
     */
    public String thDistinctId() {
        // Returns null rather than an empty string when the platform is missing. initDataSDK
        // passes that null straight on to the other adapters.
        if (thinkingClassName == null) {
            JLog.i(TAG, "thDistinctId 未包含数数统计平台，此方法无效!!!");
            return null;
        }
        try {
            Class<?> claz = Class.forName(thinkingClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                Method getIdentifyMethod = claz.getMethod("getIdentify");
                try {
                    // String.valueOf turns a null result from getIdentify into the string "null",
                    // so a non-null return does not prove a real id was obtained.
                    return String.valueOf(getIdentifyMethod.invoke(adapter));
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行数数平台getIdentify方法：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
        // Reached when the adapter is null or any step failed, so the result is null in all those
        // cases.
        return null;
    }

    /**
     * 保存用户信息，数数
     * @param params
     */
    public void thUserSet(Map<String, Object> params) {
        // Same flag check as theventTracking: without the thinking adapter, user properties are
        // not sent, and the call only logs and returns.
        if (thinkingClassName == null) {
            JLog.i(TAG, "thUserSet 未包含数数统计平台，此方法无效!!!");
            return;
        }
        try {
            Class<?> claz = Class.forName(thinkingClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);//getInstance 是静态方法 所以这里为null
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                // userSet is looked up with a single Map parameter. The same map reference the
                // caller passed is handed to the adapter.
                Method userSetMethod = claz.getMethod("userSet", Map.class);
                try {
                    userSetMethod.invoke(adapter, params);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行数数平台userSet方法：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
    }

    /**
     * 热云平台的事件统计，非热云平台则不生效
     * @param event
     * @param params
     */
    public void ryTracking(String event, Map<String, Object> params){
        // reyunClassName is set by initDataSDK even when that adapter's init failed, so events can
        // still be forwarded to an adapter whose init did not complete.
        if (reyunClassName == null) {
            JLog.i(TAG, "ryTracking 未包含热云统计平台，此方法无效!!! eventName = " + event);
            return;
        }
        try {
            Class<?> claz = Class.forName(reyunClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                // Looks up event(String, Map) on this adapter's class. The applog and janalytics
                // adapters are called through the same method name, each on its own recorded
                // class.
                Method eventMethod = claz.getMethod("event", String.class, Map.class);
                try {
                    eventMethod.invoke(adapter, event, params);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行数数平台event方法：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
    }
    /**
     * Forwards an ad click as adType and adId to adClick(String, String). When the platform is
     * missing, only adType is logged.
     */
    public void ryAdClick(String adType, String adId){
        if (reyunClassName == null) {
            JLog.i(TAG, "ryAdClick 未包含热云统计平台，此方法无效!!! adPlatform = " + adType);
            return;
        }
        try {
            Class<?> claz = Class.forName(reyunClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                Method adClickMethod = claz.getMethod("adClick", String.class, String.class);
                try {
                    adClickMethod.invoke(adapter, adType, adId);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行热云adClick：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
    }
    /**
     * Forwards an ad impression with an extra string. Any of the three values may be null and is
     * passed on unchanged.
     */
    public void ryAdShow(String adType, String adId, String extra){
        if (reyunClassName == null) {
            JLog.i(TAG, "ryAdShow 未包含热云统计平台，此方法无效!!! adPlatform = " + adType);
            return;
        }
        try {
            Class<?> claz = Class.forName(reyunClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                // The argument order is adType, adId, extra and must match the adapter's
                // parameter order.
                Method adShowMethod = claz.getMethod("adShow", String.class, String.class, String.class);
                try {
                    adShowMethod.invoke(adapter, adType, adId, extra);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行热云adShow：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
    }
    /**
     * Returns the device id as a string, or "" when the platform is missing or any step fails.
     * thDistinctId returns null in those cases instead.
     */
    public String ryDeviceID(){
        if (reyunClassName == null) {
            JLog.i(TAG, "ryDeviceID 未包含热云统计平台，此方法无效!!!");
            return "";
        }
        try {
            Class<?> claz = Class.forName(reyunClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                Method deviceIdMethod = claz.getMethod("rydeviceID");
                try {
                    // A null result from rydeviceID becomes "null" through String.valueOf, not the
                    // "" returned on failure.
                    return String.valueOf(deviceIdMethod.invoke(adapter));
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行热云rydeviceID：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
        return "";
    }

    /**
     * 巨量平台的设置用户ID
     * @param uUid
     */
    public void applogUserID(String uUid){
        // Sets the user id on the applog adapter. When that platform is missing, the call only
        // logs and returns without sending the id anywhere.
        if (applogClassName == null) {
            JLog.i(TAG, "applogUserID 未包含巨量统计平台，此方法无效!!!");
            return;
        }
        try {
            Class<?> claz = Class.forName(applogClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                Method setUserIDMethod = claz.getMethod("setUserID", String.class);
                try {
                    setUserIDMethod.invoke(adapter, uUid);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行巨量setUserID：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
    }
    /**
     * 巨量平台的广告点击
     * @param scene
     */
    public void applogAdClick(String scene){
        // Reports an ad click with only a scene string, while ryAdClick sends a type and an id.
        if (applogClassName == null) {
            JLog.i(TAG, "applogAdClick 未包含巨量统计平台，此方法无效!!!");
            return;
        }
        try {
            Class<?> claz = Class.forName(applogClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                Method adClickMethod = claz.getMethod("adClick", String.class);
                try {
                    adClickMethod.invoke(adapter, scene);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行巨量adClick：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
    }
    /**
     * 巨量平台的广告播放开始
     * @param scene
     */
    public void applogAdShowStart(String scene){
        // Pairs with applogAdShowEnd: this method calls adShow_start(scene) and the other calls
        // adShow_end(scene, status). Nothing in this class checks that start precedes end.
        if (applogClassName == null) {
            JLog.i(TAG, "applogAdShowStart 未包含巨量统计平台，此方法无效!!!");
            return;
        }
        try {
            Class<?> claz = Class.forName(applogClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                Method adShowStartMethod = claz.getMethod("adShow_start", String.class);
                try {
                    adShowStartMethod.invoke(adapter, scene);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行巨量adShow_start：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
    }
    /**
     * 巨量平台的事件统计
     * @param event
     * @param params
     */
    public void applogEvent(String event, Map<String, Object> params) {
        // Uses the same event(String, Map) name as ryTracking, but resolves it on the class
        // recorded in applogClassName.
        if (applogClassName == null) {
            JLog.i(TAG, "applogEvent 未包含巨量统计平台，此方法无效!!! event = " + event);
            return;
        }
        try {
            Class<?> claz = Class.forName(applogClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                Method eventMethod = claz.getMethod("event", String.class, Map.class);
                try {
                    eventMethod.invoke(adapter, event, params);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行巨量event：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
    }
    /**
     * Calls the no-argument register method, so the only ways it can fail are a null flag or a
     * reflection error.
     */
    public void applogRegister() {
        if (applogClassName == null) {
            JLog.i(TAG, "applogRegister 未包含巨量统计平台，此方法无效!!!");
            return;
        }
        try {
            Class<?> claz = Class.forName(applogClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                Method registerMethod = claz.getMethod("register");
                try {
                    registerMethod.invoke(adapter);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行巨量register：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
    }
    /**
     * status is sent as a second string after scene, matching the adShow_end(String, String)
     * lookup.
     */
    public void applogAdShowEnd(String scene, String status){
        if (applogClassName == null) {
            JLog.i(TAG, "applogAdShowEnd 未包含巨量统计平台，此方法无效!!!");
            return;
        }
        try {
            Class<?> claz = Class.forName(applogClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                Method adShowEndMethod = claz.getMethod("adShow_end", String.class, String.class);
                try {
                    adShowEndMethod.invoke(adapter, scene, status);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行巨量adShow_end：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
    }
    /**
     * price is passed as a plain int with no unit conversion here. For example,
     * applogPurchase("shop", "gem", 600) hands 600 to the adapter's purchase.
     */
    public void applogPurchase(String scene, String goodId, int price){
        if (applogClassName == null) {
            JLog.i(TAG, "applogPurchase 未包含巨量统计平台，此方法无效!!!");
            return;
        }
        try {
            Class<?> claz = Class.forName(applogClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                // The third parameter is the primitive int type, not Integer. Method.invoke
                // unboxes the autoboxed price to match it.
                Method purchaseMethod = claz.getMethod("purchase", String.class, String.class, int.class);
                try {
                    purchaseMethod.invoke(adapter, scene, goodId, price);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行巨量purchase：" + throwable.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
    }
    /**
     * Returns the result of the adapter's applogDid as a string, or "" if the platform is missing
     * or any step fails. A null from the adapter becomes "null".
     */
    public String applogDid() {
        if (applogClassName == null) {
            JLog.i(TAG, "applogDid 未包含巨量统计平台，此方法无效!!!");
            return "";
        }
        try {
            Class<?> claz = Class.forName(applogClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                Method applogDidMethod = claz.getMethod("applogDid");
                try {
                    return String.valueOf(applogDidMethod.invoke(adapter));
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行巨量applogDid：" + throwable.getLocalizedMessage());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }
        return "";
    }

    /**
     * Forwards an event to the janalytics adapter's event(String, Map). Its outer catch logs only
     * the message and, unlike the other methods, prints no stack trace.
     */
    public void jaTracking(String eventName, Map<String, Object> params) {
        if (janalyticsClassName == null) {
            JLog.i(TAG, "jaTracking 未包含ja统计平台，此方法无效!!! eventName = " + eventName);
            return;
        }
        try {
            Class<?> claz = Class.forName(janalyticsClassName);
            Method instanceMethod = claz.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = instanceMethod.invoke(null);
            } catch (Throwable throwable) {
                JLog.i(TAG, throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                Method eventMethod = claz.getMethod("event", String.class, Map.class);
                try {
                    eventMethod.invoke(adapter, eventName, params);
                } catch (Throwable throwable) {
                    JLog.i(TAG, "未能执行ja平台event方法：" + throwable.getLocalizedMessage());
                }

            }
        } catch (Exception e) {
            JLog.i(TAG,e.getMessage());
        }
    }


}
