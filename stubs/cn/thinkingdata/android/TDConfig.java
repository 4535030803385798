// Stand-in for the ThinkingData analytics SDK (not served): configuration of one project (app id, server url, mode).
package cn.thinkingdata.android;

import android.content.Context;

/**
 * Holds the context, app id, server url and mode that {@link ThinkingAnalyticsSDK#sharedInstance}
 * reads.
 */
public class TDConfig {
    /** How events are sent; the stand-in only logs them, and logs the mode with the instance. */
    public enum ModeEnum {
        NORMAL,
        DEBUG
    }

    final Context context;
    final String appId;
    final String serverUrl;
    volatile ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public void setMode(ModeEnum mode) {
        if (mode != null) this.mode = mode;
    }
}
