/*
 * Provides the shared base for the photo-editing pages. checkPathValid reads the "paramsPath"
 * intent extra and stores it in mPath only when it names an existing file; otherwise it shows a
 * non-cancelable dialog whose button closes the page. getPath then returns that stored path, so
 * subclasses must call checkPathValid first and go on only when it returns false.
 * requestStoragePermission asks PermissionUtils for the manage-storage permission and hands
 * control to the subclass's onPermissionGranted once it is granted.
 */
package com.lorsalin.hairdesign.activity.edit;

import com.lorsalin.hairdesign.base.AdBaseActivity;
import com.lorsalin.hairdesign.utils.PermissionUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public abstract class BaseEditActivity extends AdBaseActivity {
    /**
     * Set only by checkPathValid, and only when the path passes; otherwise it stays null.
     */
    protected String mPath;

    protected final void requestStoragePermission() {
        PermissionUtils.requestPermissions(this,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        onPermissionGranted();
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    /**
     * Called from the permission callback, so subclasses decide what happens once storage access
     * is granted.
     */
    public abstract void onPermissionGranted();

    /**
     * Runs after a page switches its tool panel; nothing to do by default.
     */
    protected void onToolSwitched() {
    }

    protected final String getPath() {
        String path = this.mPath;
        // Throws instead of returning null, so calling this before a successful checkPathValid
        // fails at once.
        if (path == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPath");
        }

        return path;
    }

    /**
     * 返回 true 表示传入的图片路径为空或文件不存在（此时弹出提示框并在确认后关闭页面）
     */
    protected final boolean checkPathValid() {
        final String extraPath = this.getIntent().getStringExtra("paramsPath");
        boolean isEmpty;

        if (extraPath != null && extraPath.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        // Both an empty or missing extra and a path to a file that does not exist end in the
        // dialog branch.
        if (!isEmpty && new File(extraPath).exists()) {
            this.mPath = extraPath;
            return false;
        } else {
            final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.setMessage("图片有误或不存在！");
            builder.addAction("确定", new QMUIDialogAction.ActionListener() {
                @Override
                public final void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                    BaseEditActivity.this.finish();
                }
            });
            builder.show();
            return true;
        }
    }
}
