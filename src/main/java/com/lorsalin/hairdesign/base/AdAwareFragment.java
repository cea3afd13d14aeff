/*
 * Lets a page fragment learn over EventBus that an interstitial ad has closed. The fragment whose
 * class name matches AdBaseActivity.lastActivityName takes the event and runs onAdAllowed.
 * Subclasses override onAdAllowed to go on with the action the ad was gating.
 */
package com.lorsalin.hairdesign.base;

import android.os.Bundle;

import com.lorsalin.hairdesign.core.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles the same events as AdBaseActivity for pages built on BaseFragment, and shares its
 * lastActivityName.
 */
public abstract class AdAwareFragment extends BaseFragment {
    private boolean pendingDialog = false;

    protected void onAdAllowed() {
        // 交给子类覆盖（如打开工具、打开预览页等）
    }
    protected void onAdSkipped() {}

    // EventBus 接收器：用于接收插页广告关闭事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        String currentName = getClass().getName();
        // Matches by class name, and clearing the mark means only the first receiver acts.
        if (currentName.equals(AdBaseActivity.lastActivityName)) {
            AdBaseActivity.lastActivityName = null; // 清除标记
            onAdAllowed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (!pendingDialog) return;
        pendingDialog = false; // 标记已触发处理，防止二次执行
        onAdSkipped();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment stays registered for its whole life, because BaseFragment unregisters only
        // in onDestroy and not when the view is destroyed.
        registerEventBus();
    }
}
