/*
 * A pass-through page: it starts the ad SDK, opens MainActivity and closes itself.
 */
package com.lorsalin.hairdesign.activity;

import com.lorsalin.hairdesign.R;
import com.lorsalin.hairdesign.base.AdSdkHolder;
import com.lorsalin.hairdesign.core.BaseActivity;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * Opened once the privacy terms are accepted: starts the ad SDK, then the home screen.
 */
public final class LauncherActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        AdSdkHolder.init(getApplicationContext());
        // The empty Pair array means MainActivity is started with no extras.
        AnkoInternals.internalStartActivity(this, MainActivity.class, new Pair[0]);
        // Finishing removes this page from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
