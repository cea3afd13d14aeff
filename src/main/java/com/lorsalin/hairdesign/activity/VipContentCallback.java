/*
 * No-op ValueCallback shared through INSTANCE; PrivacyActivity passes it with setVipContent, for
 * type 2 only.
 */
package com.lorsalin.hairdesign.activity;

import android.webkit.ValueCallback;

final class VipContentCallback implements ValueCallback<String> {
    public static final VipContentCallback INSTANCE = new VipContentCallback();

    VipContentCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
