/*
 * No-op ValueCallback shared through INSTANCE; PrivacyActivity passes it with the textModify
 * script and drops the result.
 */
package com.lorsalin.hairdesign.activity;

import android.webkit.ValueCallback;

final class AppNameCallback implements ValueCallback<String> {
    public static final AppNameCallback INSTANCE = new AppNameCallback();

    AppNameCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
