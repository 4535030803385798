// Stand-in for the Reyun tracking SDK (not served): parameters passed to Tracking.initWithKeyAndChannelId.
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
    public String oaid;
}
