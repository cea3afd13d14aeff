package com.lorsalin.hairdesign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsalin.hairdesign.base.AdBaseActivity;
import com.lorsalin.hairdesign.base.AdConfig;
import com.lorsalin.hairdesign.base.AdManager;
import com.lorsalin.hairdesign.base.AdSdkHolder;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the Robolectric tests: a clean app state, taps by text, and following started pages.
 */
public final class TestSupport {

    /**
     * Static state of the app and its libraries outlives a test; each test starts from scratch,
     * as the app does in a new process, with the ad SDK started as LauncherActivity does.
     */
    public static void reset() throws Exception {
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(AdManager.class, "instance", null);
        AdConfig.vipUser = false;
        AdConfig.adsEnabled = true;
        AdConfig.downloadMode = 0;
        AdConfig.interstitialCounter = 0;
        AdBaseActivity.lastAdTime = 0L;
        AdBaseActivity.lastActivityName = null;
        billing.BillingService.answerPaidForTest(false);
        AdSdkHolder.init(App.getContext());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Starts the activity that the given one started last, through its whole setup.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view showing exactly this text inside the root.
     */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        idle();
    }

    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps the dialog's button or item showing this text.
     */
    public static void tapInDialog(String text) {
        tapText(latestDialog().getWindow().getDecorView(), text);
    }

    private TestSupport() {
    }
}
