/*
 * Builds and shows a QMUI message dialog that offers to watch an ad, plus a skip button when
 * canClose is true. Each button dismisses the dialog before it calls its callback method.
 */
package com.lorsalin.hairdesign.loginAndVip.ui;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * Asks a user without VIP to watch an ad before a feature; with canClose it may also be skipped.
 */
public final class LoginDialog {

    public static void showDialog(Activity activity, LoginCallback callback, boolean canClose) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setMessage("观看一段广告后即可使用，开通会员免广告");
        // With canClose false, the ad button is the only action.
        if (canClose) {
            builder.addAction("跳过", (dialog, index) -> {
                dialog.dismiss();
                callback.onSkip();
            });
        }
        builder.addAction("看广告", (dialog, index) -> {
            dialog.dismiss();
            callback.onWatchAd();
        });
        builder.show();
    }

    private LoginDialog() {
    }
}
