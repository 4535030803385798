package com.zenviza.game.data;

/**
 * Null fields are passed as-is to JDataSDKContext during init.
 */
public class JDataConfig {
    // * 数数
    public String thinkingAppID = null;
    // * TV - tracking.io
    public String trackingIOAppKey = null;
    public String trackingOaid = null;
    // * TT - applog tt
    public String applogAppKey = null;
    // * 极光 分析
    public String jAppKey = null;
    public String jGid = null;
    public String jChannel = null;
}
