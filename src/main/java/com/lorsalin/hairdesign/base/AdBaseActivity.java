/*
 * Gives pages shared ad handling built on AdManager and two EventBus events. showBannerAd,
 * showFullScreenAd and showInterstitialOrSkip request ads unless AdConfig.vipUser, or a zero
 * downloadMode for the interstitial variant, sends them straight to onAdSkipped. The pendingDialog
 * flag lets adDialogClose call onAdSkipped once after such a request. gateByVip and
 * gateByAdInterval record the page's class name in lastActivityName before handing off to
 * AdManager.showAdOrGate, and adClose runs onAdAllowed only on the page whose name matches.
 * onCreate registers the page on the event bus so that these subscribers receive events.
 */
package com.lorsalin.hairdesign.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.lorsalin.hairdesign.core.BaseActivity;
import com.lorsalin.hairdesign.loginAndVip.ui.RegisterActivity;
import com.lorsalin.hairdesign.loginAndVip.ui.VipActivity;
import com.lorsalin.hairdesign.common.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用广告+VIP处理基类，统一拦截时间间隔 & 跳转逻辑
 */
public abstract class AdBaseActivity extends BaseActivity {

    /**
     * AdManager updates this when a full-screen video closes, and gateByAdInterval compares it
     * with adIntervalMillis.
     */
    public static long lastAdTime = 0L;
    protected boolean pendingDialog = false;

    /**
     * Two minutes: 2 × 60 × 1000 = 120000 ms.
     */
    public static long adIntervalMillis = 2 * 60 * 1000;
    /**
     * Class name of the page waiting for AdCloseEvent. AdAwareFragment shares it too.
     */
    public static String lastActivityName = null;

    /**
     * 回调接口：广告拦截通过后
     */
    protected void onAdAllowed() {}
    protected void onAdSkipped() {}

    /**
     * 非 VIP 且 downloadMode 不为 0 时展示插屏广告，否则直接调用 onAdSkipped()
     */
    protected void showInterstitialOrSkip() {
        if (AdConfig.vipUser || 0 == AdConfig.downloadMode) {
            onAdSkipped();
            return;
        }
        // Set before the request so that this page handles the AdDialogCloseEvent, even when
        // AdManager posts it straight away.
        pendingDialog = true;
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showInterstitial();
    }

    /**
     * VIP 时直接调用 onAdSkipped()，否则展示插屏广告
     */
    protected void showFullScreenAd() {
        if (AdConfig.vipUser) {
            onAdSkipped();
            return;
        }
        pendingDialog = true;
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showInterstitial();
    }
    protected void showBannerAd(ViewGroup adContainer) {
        if (AdConfig.vipUser) {
            return;
        }
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(this);
        adManager.showBanner(adContainer);

        // With a nonzero downloadMode, the banner is followed by a full-screen ad request.
        if (AdConfig.downloadMode != 0) {
            this.showFullScreenAd();
        }
    }

    /**
     * 广告展示请求，根据用户类型与设置决定播放广告或跳转 VIP / 登录提示
     */
    protected void gateByVip() {
        // When vipUser is set, no ad is shown: a logged-in VIP proceeds, a logged-in non-VIP is
        // sent to VipActivity, and a logged-out user is sent to registration.
        if (AdConfig.vipUser) {
            if (UserManager.getInstance().isLogin()) {
                if (UserManager.getInstance().isVip()) {
                    onAdAllowed();
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            } else {
                RegisterActivity.start(this, true);
            }
            return;
        }

        lastActivityName = getClass().getName();  // 记录当前 Activity
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showAdOrGate(true, true);
    }

    protected void gateByAdInterval() {
        if (AdConfig.vipUser) {
            onAdAllowed();
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Example: an ad that closed 60000 ms ago is within the 120000 ms interval, so the page
        // proceeds without another ad.
        if (currentTime - lastAdTime < adIntervalMillis) {
            onAdAllowed();
        } else {
            lastActivityName = getClass().getName();  // 记录当前 Activity
            AdManager adManager = AdManager.getInstance();
            adManager.setActivity(activity);
            adManager.showAdOrGate(false, false);
        }
    }


    // EventBus 接收器：用于接收插页广告关闭事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        String currentName = getClass().getName();
        // Every registered page receives the event, so the name check lets only the page that
        // asked for the ad proceed; clearing the name stops a repeat event from firing again.
        if (currentName.equals(lastActivityName)) {
            lastActivityName = null; // 清除标记
            onAdAllowed();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        // Ignores dialog-close events that no request from this page is waiting for.
        if (!pendingDialog) return;
        pendingDialog = false; // 标记已触发处理，防止二次执行
        onAdSkipped();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }
}
