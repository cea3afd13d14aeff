/*
 * No-op ValueCallback shared through INSTANCE; PrivacyActivity passes it with the setqq script,
 * for type 2 only.
 */
package com.lorsalin.hairdesign.activity;

import android.webkit.ValueCallback;

final class QqNumberCallback implements ValueCallback<String> {
    public static final QqNumberCallback INSTANCE = new QqNumberCallback();

    QqNumberCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
