/*
 * Shows one bundled HTML document chosen by the int extra "type": 0 gives the privacy policy, 2
 * the purchase notice, and any other value the user agreement, each with its own title. JavaScript
 * is enabled so that, each time a page finishes loading, the client can call page functions that
 * fill in the company name, app name and contact address. For type 2 only, it also fills in the
 * VIP text and the configured QQ value. Each script gets a no-op callback, so script results are
 * discarded. Companion.start launches this screen with the type and does nothing for a null
 * context.
 */
package com.lorsalin.hairdesign.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsalin.hairdesign.R;
import com.lorsalin.hairdesign.ViewIds;
import com.lorsalin.hairdesign.common.AppConfig;
import com.lorsalin.hairdesign.core.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {
    public static final Companion Companion = new Companion();
    private HashMap viewCache;

    /**
     * Static shortcut that forwards to Companion.start, including its null-context check.
     */
    public static final void start(Context context, int type) {
        Companion.start(context, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void initView() {
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PrivacyActivity.this.finish();
            }
        });
        // A missing extra reads as 0, which loads the privacy policy. The value is captured by the
        // client below.
        final int type = getIntent().getIntExtra("type", 0);
        WebView webView = (WebView) _$_findCachedViewById(ViewIds.webView);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // onPageFinished fires for every finished load, so the scripts run again after any reload
        // or navigation in this view. evaluateJavascript runs them asynchronously.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebView webView = (WebView) PrivacyActivity.this._$_findCachedViewById(ViewIds.webView);
                webView.evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", CompanyNameCallback.INSTANCE);
                webView.evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", AppNameCallback.INSTANCE);
                webView.evaluateJavascript("setQQ('" + "contact@mail.example" + "')", ContactEmailCallback.INSTANCE);
                if (type == 2) {
                    webView.evaluateJavascript("setVipContent('" + "换发型，图片美化，丰富玩法，无广告打扰" + "')", VipContentCallback.INSTANCE);
                    webView.evaluateJavascript("setqq('" + AppConfig.qq + "')", QqNumberCallback.INSTANCE);
                }
            }
        });
        // Type 1 and unknown values both fall into the user agreement branch, since only 0 and 2
        // are tested.
        if (type == 0) {
            ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).setTitle("隐私政策");
            ((WebView) _$_findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
        } else if (type != 2) {
            ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).setTitle("用户协议");
            ((WebView) _$_findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
        } else {
            ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).setTitle("购买须知");
            ((WebView) _$_findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, int type) {
            // A null context returns without starting anything or throwing.
            if (context == null) {
                return;
            }
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", Integer.valueOf(type))});
        }
    }
}
