/*
 * Shows a consent dialog with decline and accept actions until the user accepts once. Acceptance
 * is stored as a flag in private preferences, so later calls return false without showing
 * anything. Both actions dismiss the dialog before calling the listener, but only accept writes
 * the flag, so after a decline the dialog shows again on the next call.
 */
package com.lorsalin.hairdesign.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * The consent dialog of the first start.
 */
public final class PrivacyDialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Shows the dialog and returns true, until the user has accepted it once; then returns false.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (preferences.getBoolean("accepted", false)) {
            return false;
        }
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setTitle("隐私政策与用户协议");
        builder.setMessage("请您阅读并同意《隐私政策》和《用户协议》后使用本应用。两份文件可随时在“我的”页面查看。");
        // Back presses and taps outside cannot close it, so the dialog only ends through one of
        // the two actions and the listener always hears of the choice.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.addAction("不同意", (dialog, index) -> {
            dialog.dismiss();
            listener.onNegativeClick();
        });
        builder.addAction("同意", (dialog, index) -> {
            dialog.dismiss();
            // The flag is stored before onPositiveClick runs, so a showPrivacy call made from the
            // listener already returns false.
            preferences.edit().putBoolean("accepted", true).apply();
            listener.onPositiveClick();
        });
        builder.show();
        return true;
    }

    private PrivacyDialog() {
    }
}
