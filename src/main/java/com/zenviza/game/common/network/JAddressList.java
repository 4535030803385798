/*
 * Holds shared static strings: the host, the server paths appended to it, and app-wide
 * identifiers. These are mutable statics, so a value set once at startup is seen by every later
 * reader.
 */
package com.zenviza.game.common.network;

public class JAddressList {

    public static String HTTP           = "";
    String HTTPS                        = "https://";
    public static String HOST           = "";

    /**
     * Each path starts with a slash so it can be appended directly to the host.
     */
    public static String GETURL = "/showcn/geturl";
    public static String INIT = "/showcn/version";
    public static String EVENT = "/showcn/event";
    public static String HEART_BEAT = "/showcn/userheartbeat";
    public static String REALNAME_AUTH = "/showcn/authentication";
    public static String REALNAME_AUTH_STATUS = "/showcn/getrealunt";
    public static String FEEDBACK = "/showcn/feedback";


    public static String J_Appkey = "";
    public static String J_Channe = "";
    public static String J_Attribution = "";
    public static String J_tadata = "";

}
