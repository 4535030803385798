// Stand-in for the Xiaomi ad mediation SDK (not served): SDK init, succeeds for a non-empty app ID and fails otherwise.
package com.xiaomi.ad.mediation.mimonew;

import android.app.Application;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    private static final int ERROR_EMPTY_APP_ID = -1;

    private MiMoNewSdk() {
    }

    public static void init(Application application, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            listener.onFailed(ERROR_EMPTY_APP_ID);
        } else {
            listener.onSuccess();
        }
    }
}
