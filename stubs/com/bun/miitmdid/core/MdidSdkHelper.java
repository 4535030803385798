// Stand-in for the MSA OAID SDK (not served): answers asynchronously with an OAID made once per install.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * InitSdk always returns {@link #INIT_INFO_RESULT_DELAY} and answers the listener on a worker
 * thread with OnSupport(true, supplier). The OAID is a 32-char hex string kept in the context's
 * SharedPreferences.
 */
public class MdidSdkHelper {
    /** Result code: the ids arrive later through the listener. */
    private static final int INIT_INFO_RESULT_DELAY = 1008614;
    private static final String PREFS = "MdidSdkHelper";

    // Tests may set this to false to stand for a vendor id service that never answers.
    public static boolean sServiceAnswers = true;

    private MdidSdkHelper() {}

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        Context appContext = context.getApplicationContext();
        final Context prefsContext = appContext != null ? appContext : context;
        if (listener != null && sServiceAnswers) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String oaid = storedOaid(prefsContext);
                    listener.OnSupport(true, new IdSupplier() {
                        @Override
                        public String getOAID() {
                            return oaid;
                        }
                    });
                }
            }, "MdidSdkHelper").start();
        }
        return INIT_INFO_RESULT_DELAY;
    }

    private static synchronized String storedOaid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("oaid", oaid).commit();
        }
        return oaid;
    }
}
