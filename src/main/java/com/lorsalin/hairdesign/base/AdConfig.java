/*
 * Holds process-wide ad settings as mutable statics: the code ids that AdManager reads when it
 * builds ad slots, the adsEnabled, vipUser and downloadMode switches, and the counters with their
 * intervals. None of the access is synchronized.
 */
package com.lorsalin.hairdesign.base;

public class AdConfig {
    // 广告代码位ID

    private static String splashCodeId = "YOUR_SPLASH_CODE_ID";
    private static String interstitialCodeId = "YOUR_INTERSTITIAL_CODE_ID";
    private static String feedCodeId = "YOUR_FEED_CODE_ID";
    private static String fullScreenCodeId = "YOUR_FULL_SCREEN_CODE_ID";
    private static String bannerCodeId = "YOUR_BANNER_CODE_ID";

    /*******************全局状态模块*******************/
    public static boolean adsEnabled = true;
    /**
     * AdManager maps 2 to download type 0 and any other value to 1; AdBaseActivity treats 0 as
     * skip the interstitial and add no full-screen ad after a banner.
     */
    public static int downloadMode = 0;

    public static boolean vipUser = false;

    /*******************激励广告次数与上限模块*******************/
    public static int rewardInterval = 8;
    public static int rewardCounter = 0;

    /*******************插屏广告次数与上限模块*******************/
    public static int interstitialInterval = 8;
    /**
     * Cycled by AdManager.showInterstitial: an ad is loaded only at 0, and the counter wraps back
     * to 0 after it reaches interstitialInterval + 1.
     */
    public static int interstitialCounter = 0;     // 计数器

    public static String getSplashCodeId() {
        return splashCodeId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public static String getInterstitialCodeId() {
        return interstitialCodeId;
    }

    public static String getFeedCodeId() {
        return feedCodeId;
    }
    public static void setSplashCodeId(String id) {
        splashCodeId = id;
    }

    public static void setBannerCodeId(String id) {
        bannerCodeId = id;
    }
    public static void setFullScreenCodeId(String id) {
        fullScreenCodeId = id;
    }
    public static void setInterstitialCodeId(String id) {
        interstitialCodeId = id;
    }

    public static void setFeedCodeId(String id) {
        feedCodeId = id;
    }

}
