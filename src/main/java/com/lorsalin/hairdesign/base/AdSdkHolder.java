/*
 * Wraps the static TTAdSdk calls. LauncherActivity calls init before it opens the home screen, and
 * getAdManager returns the SDK's manager.
 */
package com.lorsalin.hairdesign.base;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once the user has accepted the privacy terms, and hands out its manager.
 */
public final class AdSdkHolder {

    public static void init(Context context) {
        TTAdSdk.init(context);
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    private AdSdkHolder() {
    }
}
