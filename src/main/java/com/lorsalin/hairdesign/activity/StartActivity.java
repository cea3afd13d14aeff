/*
 * Entry screen gated by the privacy dialog: accepting opens LauncherActivity and finishes, while
 * declining only finishes.
 */
package com.lorsalin.hairdesign.activity;

import com.lorsalin.hairdesign.R;
import com.lorsalin.hairdesign.core.BaseActivity;
import com.lorsalin.hairdesign.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        // When showPrivacy returns false, the launcher opens at once and this screen finishes.
        // When it returns true, only the listener's buttons move on.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }

            @Override
            public void onNegativeClick() {
                StartActivity.this.finish();
            }
        })) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
