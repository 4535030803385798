// Stand-in for the Xiaomi ad mediation SDK (not served): an ad error with a code and a message, and the load answer all loaders share.
package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Consumer;

public class MMAdError {

    private static final int ERROR_EMPTY_UNIT_ID = -100;

    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }

    /** Answers every loader on the main thread: an error for an empty unit id, else loaded. */
    public static void answerLoad(final String unitId, final Consumer<MMAdError> failed, final Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    failed.accept(new MMAdError(ERROR_EMPTY_UNIT_ID, "adUnitId is empty"));
                } else {
                    loaded.run();
                }
            }
        });
    }
}
