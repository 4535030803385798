/*
 * Requests READ_PHONE_STATE and delivers the answer through a single static listener slot.
 * getPhonePermission answers at once when the permission is already granted. Otherwise it stores
 * the listener and asks the system. The activity must forward onRequestPermissionsResult so that
 * the stored listener is called and cleared.
 */
package com.zenviza.game.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenviza.game.common.utils.JLog;

/**
 * Runtime permission of the phone state (READ_PHONE_STATE).
 * The launcher activity forwards its onRequestPermissionsResult here.
 */
public class JPermissionUtils {
    private static final String TAG = "JPermissionUtils";
    private static final int REQUEST_CODE_PHONE = 10086;

    public interface Listener {
        void onPermissionPhone(boolean agree);
    }

    // listener waiting for the system answer
    private static Listener phoneListener = null;

    public static void getPhonePermission(Activity activity, Listener listener) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionPhone(true);
            return;
        }
        // Only the latest listener is kept; a second request made before the answer arrives
        // replaces the first, and the first is never called.
        phoneListener = listener;
        JLog.d(TAG, "request READ_PHONE_STATE");
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE);
    }

    /**
     * Answers the kept listener once with the real result.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PHONE) {
            return;
        }
        Listener listener = phoneListener;
        // The slot is cleared before the call, so a repeated result for the same request code
        // finds null and answers no one.
        phoneListener = null;
        if (listener == null) {
            return;
        }
        // An empty grantResults array, which the system delivers when a request is interrupted,
        // counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        JLog.d(TAG, "READ_PHONE_STATE granted: " + granted);
        listener.onPermissionPhone(granted);
    }
}
