/*
 * Holds every SDK setting in one place: analytics and crash-report ids, the app's own server key,
 * game id and channel, the server address, and the store this build targets. All of these are
 * static fields read directly by other classes; only the two server-address fields can be
 * reassigned.
 */
package org.cocos2dx.javascript;

/**
 * SDK 参数配置：各第三方平台的 appid / appkey，渠道，以及自有服务端地址。
 */
public class SDKArg {

    /* 崩溃上报 */
    public static final String Bugly_Appid = "YOUR_BUGLY_APP_ID";

    /* 数据统计 */
    public static final String ThinkingData_Appid = "YOUR_THINKINGDATA_APP_ID";
    public static final String Reyun_Appkey = "YOUR_REYUN_APP_KEY";
    public static final String Applog_Appid = "YOUR_APPLOG_APP_ID";

    /* 自有服务端 */
    public static final String J_Appkey = "YOUR_J_APP_KEY";
    public static final String J_Gid = "YOUR_J_GID";
    /**
     * Holds the same value as ApkStore_MI, so the reported channel matches the store selected
     * below.
     */
    public static final String J_Channel = "mi";
    // 自有服务端地址，启动时写入 JAddressList.HTTP / HOST；指向本机
    public static String JServer_Http = "http://";
    /**
     * Joined with JServer_Http and a path in plain concatenation, so this field carries host and
     * port with no scheme and no trailing slash.
     */
    public static String JServer_Host = "localhost:18630";

    /* 渠道 */
    public static final String ApkStore_VIVO = "vivo";
    public static final String ApkStore_HUAWEI = "huawei";
    public static final String ApkStore_OPPO = "oppo";
    public static final String ApkStore_MI = "mi";
    // 小米包
    public static final String ApkStore = ApkStore_MI;
}
