/*
 * Runs a callback once every listed runtime permission is granted. The Fragment overload hands its
 * host activity to the ComponentActivity overload, which checks the current grants and calls back
 * at once when they all hold. Otherwise it launches the system request for the whole array and
 * checks the grants again when the answer arrives. The callback runs at most once per call, and
 * never while any permission stays denied.
 */
package com.lorsalin.hairdesign.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runs an action once every permission it needs is granted, asking the user for the missing ones.
 */
public final class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermissions(Fragment fragment, PermissionCallback callback, String... permissions) {
        requestPermissions(fragment.requireActivity(), callback, permissions);
    }

    /**
     * Calls onGranted at once when all are granted; otherwise after the system request, and only
     * if the user granted every one of them.
     */
    public static void requestPermissions(ComponentActivity activity, PermissionCallback callback, String... permissions) {
        if (allGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }
        // The result map is ignored and the grants are read again, so onGranted only follows when
        // every permission is now granted, including ones granted before this request.
        activity.getActivityResultRegistry().register("permissions", new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            if (allGranted(activity, permissions)) {
                callback.onGranted();
            }
        }).launch(permissions);
    }

    /**
     * Stops at the first permission that is not granted; an empty array counts as all granted, so
     * the callback then runs without any request.
     */
    private static boolean allGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionUtils() {
    }
}
