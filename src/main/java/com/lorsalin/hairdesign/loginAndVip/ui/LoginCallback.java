/*
 * Receives which button the user pressed in LoginDialog.
 */
package com.lorsalin.hairdesign.loginAndVip.ui;

/**
 * The choice made in LoginDialog.
 */
public interface LoginCallback {
    void onSkip();

    void onWatchAd();
}
