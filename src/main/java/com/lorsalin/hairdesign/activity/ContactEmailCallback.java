/*
 * No-op ValueCallback shared through INSTANCE; PrivacyActivity passes it with the setQQ script and
 * drops the result.
 */
package com.lorsalin.hairdesign.activity;

import android.webkit.ValueCallback;

final class ContactEmailCallback implements ValueCallback<String> {
    public static final ContactEmailCallback INSTANCE = new ContactEmailCallback();

    ContactEmailCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
