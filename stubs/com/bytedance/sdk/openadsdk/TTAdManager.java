// Stand-in for the Pangle ad SDK (not served in any registry): a plain local version that serves
// blank ads so that the app's ad code runs. It shows no real ads and makes no network calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
