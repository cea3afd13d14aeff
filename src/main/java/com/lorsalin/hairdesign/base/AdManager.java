/*
 * Lazily creates one shared instance that wraps the SDK's TTAdNative. It shows banner,
 * interstitial and full-screen video ads in whichever Activity was last passed to setActivity, so
 * callers set the activity before each show call. Results go back to pages through EventBus:
 * AdCloseEvent when a video or gate finishes, and AdDialogCloseEvent when an interstitial request
 * ends without showing an ad. showAdOrGate first offers a LoginDialog whose watch-ad choice plays
 * a full-screen video, using the one preloaded by loadFullScreenVideo(false) when there is one.
 * Closing a video sets AdBaseActivity.lastAdTime and starts preloading the next video.
 */
package com.lorsalin.hairdesign.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lorsalin.hairdesign.App;
import com.lorsalin.hairdesign.loginAndVip.ui.LoginCallback;
import com.lorsalin.hairdesign.loginAndVip.ui.LoginDialog;
import com.lorsalin.hairdesign.loginAndVip.ui.RegisterActivity;
import com.lorsalin.hairdesign.loginAndVip.ui.VipActivity;
import com.lorsalin.hairdesign.common.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 统一广告管理器，负责广告加载、展示、VIP逻辑、事件通知等
 * 使用单例模式
 */

public class AdManager {
    private TTAdNative adNative;
    /**
     * The static instance keeps a reference to the last Activity passed to setActivity.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;

    private Activity activity;
    private TTFullScreenVideoAd fullScreenAd;

    private AdManager() {
        // The native loader is built from the application context, not from the current activity.
        adNative = AdSdkHolder.getAdManager().createAdNative(App.getContext());
    }

    /**
     * 发送广告关闭事件
     */
    private void postAdCloseEvent() {
        EventBus.getDefault().post(new AdCloseEvent());
    }
    private void postAdDialogCloseEvent() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    /**
     * 获取单例实例
     *
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // If adNative is null, it is created again here before the instance is returned.
        if (instance.adNative == null) {
            instance.adNative = AdSdkHolder.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    /**
     * 显示已缓存的全屏视频广告，没有缓存时加载后立即展示
     */
    private void showFullScreenVideo() {
        // Without a preloaded ad, the request loads and shows in one step, and loadFullScreenVideo
        // handles its close.
        if (fullScreenAd == null) {
            loadFullScreenVideo(true); // 重新加载并立即展示
            return;
        }

        fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d("广告TAG", "Callback --> FullVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("广告TAG", "Callback --> FullVideoAd bar click");
            }

            @Override
            public void onAdClose() {
                Log.d("广告TAG", "Callback --> FullVideoAd close");
                // Cleared first so that the next show cannot reuse a consumed ad; a fresh one is
                // then preloaded.
                fullScreenAd = null;
                // This timestamp drives the spacing check in gateByAdInterval.
                AdBaseActivity.lastAdTime = System.currentTimeMillis();
                postAdCloseEvent();
                loadFullScreenVideo(false);
            }

            @Override
            public void onVideoComplete() {
                Log.d("广告TAG", "Callback --> FullVideoAd complete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d("广告TAG", "Callback --> FullVideoAd skipped");
            }
        });

        fullScreenAd.showFullScreenVideoAd(activity);
    }

    /**
     * 释放广告资源
     */
    public void release() {
        // Clearing instance makes the next getInstance build a new manager and loader.
        fullScreenAd = null;
        adNative = null;
        instance = null;
    }

    public void showInterstitial() {
        // Each early exit still posts AdDialogCloseEvent, so a waiting page's onAdSkipped runs.
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.vipUser) {
            postAdDialogCloseEvent();
            return;
        }
        // With interstitialInterval 8, call 1 loads an ad (counter 0→1) and calls 2 to 9 only post
        // the close event. Call 9 takes the counter to 9 = 8 + 1 and resets it, so call 10 loads
        // again.
        if (AdConfig.interstitialCounter == 0) {
            AdConfig.interstitialCounter += 1;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdConfig.getFullScreenCodeId())
                    .setDownloadType(AdConfig.downloadMode == 2 ? 0 : 1)
                    .setExpressViewAcceptedSize(500.0F, 500.0F)
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .build();
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                    postAdDialogCloseEvent();
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // No interaction listener is attached here, so closing this ad posts no event
                    // from this class and leaves lastAdTime unchanged.
                    ad.showFullScreenVideoAd(AdManager.this.activity);
                }
            });
        } else {
            AdConfig.interstitialCounter += 1;
            if (AdConfig.interstitialCounter == AdConfig.interstitialInterval + 1) {
                AdConfig.interstitialCounter = 0;
            }
            this.postAdDialogCloseEvent();
        }

    }


    /**
     * 加载全屏视频广告，可根据参数决定是否立即展示
     *
     * @param showImmediately 是否立即展示广告
     */
    public void loadFullScreenVideo(boolean showImmediately) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId())
                .setDownloadType(AdConfig.downloadMode == 2 ? 0 : 1)
                .build();

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // A failed preload stays silent; a failed show-now request posts AdCloseEvent so
                // the waiting page still proceeds.
                if (showImmediately){
                    postAdCloseEvent();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (!showImmediately) {
                    // Kept so that showFullScreenVideo can play it next time without loading.
                    fullScreenAd = ad;
                } else {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            AdBaseActivity.lastAdTime = System.currentTimeMillis();
                            postAdCloseEvent();
                            loadFullScreenVideo(false); // 重新预加载
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });

                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override public void onFullScreenVideoCached() {}
            @Override public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {}
        });
    }

    /**
     * 设置当前 Activity，用于广告页面展示
     * @param activity 当前页面
     */
    public AdManager setActivity(Activity activity) {
        // Returns this so that a show call can be chained.
        this.activity = activity;
        return this;
    }

    /**
     * 展示 Banner 模板广告，渲染成功后放入容器。
     *
     * @param adContainer 广告容器
     */
    public void showBanner(ViewGroup adContainer) {
        if (!(AdConfig.adsEnabled && !AdConfig.vipUser)) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setDownloadType(AdConfig.downloadMode == 2 ? 0 : 1)
                .setAdCount(3) // 返回广告数量
                .setExpressViewAcceptedSize(600f, 90f) // 广告容器尺寸
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Only the first returned ad is used.
                if (list.get(0) == null) return;

                TTNativeExpressAd ttNativeExpressAd = list.get(0);
                // Slide interval of 15000 ms, which is 15 s.
                ttNativeExpressAd.setSlideIntervalTime(15000);

                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (adContainer != null) {
                            // Clears any earlier banner before adding the rendered view.
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {}

                    @Override
                    public void onAdClicked(View view, int type) {}

                    @Override
                    public void onAdShow(View view, int type) {}
                });

                // 设置 Dislike 不喜欢回调（用户手动关闭广告）
                DislikeInfo dislikeInfo = ttNativeExpressAd.getDislikeInfo();
                if (dislikeInfo != null) {
                    List<FilterWord> filterWords = dislikeInfo.getFilterWords();
                    // The custom dialog is attached only when there are filter words to list;
                    // choosing one removes the banner from its container.
                    if (filterWords != null && !filterWords.isEmpty()) {
                        DislikeDialog dialog = new DislikeDialog(activity, dislikeInfo);
                        dialog.setListener(filterWord -> adContainer.removeAllViews());
                        ttNativeExpressAd.setDislikeDialog(dialog);
                    }
                }

                ttNativeExpressAd.render();  // 开始渲染广告视图
            }
        });
    }
    /**
     * 展示广告或引导逻辑
     * @param needVip 是否需要 VIP 才跳转
     * @param canClose 是否广告可关闭（可跳过）
     */
    public void showAdOrGate(boolean needVip, boolean canClose) {
        // Three outcomes: with ads on and vipUser unset, the login dialog is offered and needVip
        // is not consulted; with needVip and ads on, the user goes to VIP or registration;
        // otherwise the close event is posted at once so the page continues.
        if (AdConfig.adsEnabled && !AdConfig.vipUser) {
            LoginDialog.showDialog(activity, new LoginCallback() {
                @Override
                public void onSkip() {
                    postAdCloseEvent();
                }

                @Override
                public void onWatchAd() {
                    // AdCloseEvent follows only once the video is closed or fails to load.
                    showFullScreenVideo();
                }
            }, canClose);
        } else if (needVip && AdConfig.adsEnabled) {
            if (UserManager.getInstance().isLogin()) {
                activity.startActivity(new Intent(activity, VipActivity.class));
            } else {
                RegisterActivity.start(activity, true);
            }
        } else {
            postAdCloseEvent();
        }
    }
}
