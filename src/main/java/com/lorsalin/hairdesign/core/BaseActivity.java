/*
 * Gives every page the same lifecycle frame. The layout comes from getLayoutId() in onCreate,
 * setup runs in initView() after onCreate, the skin is registered while the page is started, and
 * the loading dialog and EventBus registration are cleaned up on destroy. Subclasses opt into full
 * screen, a titled top bar with a back button, and a single loading dialog through the helpers.
 */
package com.lorsalin.hairdesign.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsalin.hairdesign.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every page: sets getLayoutId() as the content, then runs initView() once the subclasses'
 * onCreate has finished (so a page is registered on EventBus before its setup posts events).
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Both fields refer to this page itself, for code that wants a Context or Activity reference.
     */
    protected Context mContext;
    protected Activity activity;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Pages that return true hide the status bar.
     */
    protected boolean useFullScreen() {
        return false;
    }

    /**
     * Pages that return true keep the status bar shown, even when they ask for full screen.
     */
    protected boolean shouldShowTopBar() {
        return false;
    }

    /**
     * Gives the container that holds the picture a dark backdrop.
     */
    protected void setupContainer(View container) {
        container.setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activity = this;
        // Full screen applies only when it is asked for and the top bar is not wanted. true/false
        // hides the status bar; true/true and false with either value keep it.
        if (useFullScreen() && !shouldShowTopBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initView();
    }

    /**
     * QMUI tints its top bar icons through the skin manager, so the page is registered while it is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        QMUISkinManager.defaultInstance(this).register(this);
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, mirroring the order used in onStart.
        QMUISkinManager.defaultInstance(this).unRegister(this);
        super.onStop();
    }

    /**
     * Registers this page's @Subscribe methods; it is unregistered again on destroy.
     */
    protected void registerEventBus() {
        // EventBus throws when the same subscriber registers twice, so the check makes repeated
        // calls do nothing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Titles the page's top bar and gives it a back button that closes the page.
     */
    protected void setupTopBar(String title) {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        // Requires a QMUITopBarLayout with id top_bar in the page's layout.
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle(title);
    }

    protected void showLoading(String text) {
        // Dismissing first keeps at most one loading dialog on screen; a second showLoading call
        // replaces the first dialog.
        dismissLoading();
        // create(false) builds a dialog that Back and outside taps cannot cancel, so only
        // dismissLoading closes it.
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(text)
                .create(false);
        loadingDialog.show();
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // The field is cleared so that a second dismissLoading call does nothing.
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so its window is gone while the page
        // still exists.
        dismissLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
