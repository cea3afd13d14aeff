/*
 * Test helpers shared by every Robolectric test here. reset clears the static state of the app and
 * its libraries and must run first in each setUp; photo and mediaStore then write pictures and
 * publish them to the app's MediaStore queries. follow, tapText and tapInDialog drive the pages,
 * and after each tap idle and waitFor run the main looper so that posted and background work lands
 * before the asserts.
 */
package com.lorsalin.hairdesign;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lorsalin.hairdesign.base.AdBaseActivity;
import com.lorsalin.hairdesign.base.AdConfig;
import com.lorsalin.hairdesign.base.AdManager;
import com.lorsalin.hairdesign.base.AdSdkHolder;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        // With the field set to null, the next EventBus.getDefault call builds a new bus, which
        // drops the sticky events and subscribers left behind by an earlier test.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(AdManager.class, "instance", null);
        // FileProvider keeps the paths of the first data directory it saw; each test has its own.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        AdConfig.vipUser = false;
        AdConfig.adsEnabled = true;
        AdConfig.downloadMode = 0;
        AdConfig.interstitialCounter = 0;
        AdBaseActivity.lastAdTime = 0L;
        AdBaseActivity.lastActivityName = null;
        // Every pay call answers unpaid until a test passes true here.
        billing.BillingService.answerPaidForTest(false);
        AdSdkHolder.init(App.getContext());
    }

    /**
     * Writes a private static field through reflection; the null instance works only because the
     * field is static. A renamed field throws NoSuchFieldException, which fails reset and so every
     * test's setUp.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Starts the activity that the given one started last, through its whole setup.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // This takes the oldest started intent that has not yet been consumed. A start of any
        // other page fails with that intent in the message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
        }
        // Building the activity with the started intent carries its extras into the new page, and
        // setup runs it through resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds; pictures load and save on other threads.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds with a 20 ms sleep each, about six seconds, idling the looper before
        // every check so that callbacks posted from other threads run.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // One last idle and check after the loop, so a condition that became true during the final
        // sleep still passes.
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view showing exactly this text inside the root, or the ancestor that takes its taps.
     */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        // performClick returns false when no listener took the tap, so the search climbs through
        // the ancestors until one handles it or the parent is no longer a View.
        while (!view.performClick() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // The looper is idled so that work posted by the tap, such as dismissing the dialog or
        // starting a page, is done before the caller asserts.
        idle();
    }

    public static View findText(View root, String text) {
        // The match is exact: "AB" does not match a view showing "ABC". The tree is searched depth
        // first in child order, and the first match wins.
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

    /**
     * A JPEG of one colour in the app's cache, as a photo on the device.
     */
    public static String photo(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // createTempFile gives a unique name, so two photos in one test never overwrite each
        // other.
        File file = File.createTempFile("photo", ".jpg", App.getContext().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * The device's pictures in MediaStore, oldest first, added one second apart.
     */
    public static void mediaStore(String... paths) {
        // The list is cleared first, so each call replaces the pictures instead of adding to them.
        MediaStoreProvider.paths.clear();
        for (String path : paths) {
            MediaStoreProvider.paths.add(path);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public static class MediaStoreProvider extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Selection and its arguments are ignored. Each row carries one value, so the caller's
            // projection must have exactly one column, or MatrixCursor.addRow throws
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean newestFirst = "date_added DESC".equals(sortOrder);
            for (int i = 0; i < paths.size(); i++) {
                // With paths [a, b], the sort "date_added DESC" gives the rows b, a; any other
                // sort, null included, gives a, b.
                cursor.addRow(new Object[]{paths.get(newestFirst ? paths.size() - 1 - i : i)});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    public static Dialog latestDialog() {
        // ShadowDialog.getLatestDialog returns null when no dialog has been shown, and tapInDialog
        // then throws NullPointerException.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps the dialog's button or item showing this text.
     */
    public static void tapInDialog(String text) {
        // Searching from the window's decor view reaches both the dialog's own layout and its
        // button bar.
        tapText(latestDialog().getWindow().getDecorView(), text);
    }

    private TestSupport() {
    }
}
