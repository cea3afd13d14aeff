/*
 * No-op ValueCallback shared through INSTANCE; PrivacyActivity passes it with the setCompany
 * script and drops the result.
 */
package com.lorsalin.hairdesign.activity;

import android.webkit.ValueCallback;

final class CompanyNameCallback implements ValueCallback<String> {
    public static final CompanyNameCallback INSTANCE = new CompanyNameCallback();

    CompanyNameCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
