/*
 * Robolectric tests for the photo editors. EditActivity opens the filter, graffiti and sticker
 * editors for a result, and each editor returns a new picture file in its paramsPath extra.
 * EditActivity keeps those files as versions that its back and forward buttons step through.
 * PreviewActivity either saves a copy to the gallery behind the ad gate or offers the try-on page.
 * Helpers build each editor from the intent EditActivity started, wait for its image to load and
 * lay out, and decode the picture it returns on complete.
 */
package com.lorsalin.hairdesign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsalin.hairdesign.activity.edit.EditActivity;
import com.lorsalin.hairdesign.activity.edit.FilterActivity;
import com.lorsalin.hairdesign.activity.edit.GraffitiActivity;
import com.lorsalin.hairdesign.activity.edit.HairstyleActivity;
import com.lorsalin.hairdesign.activity.edit.PreviewActivity;
import com.lorsalin.hairdesign.activity.edit.StickerActivity;
import com.zero.magicshow.graffiti.GraffitiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.lorsalin.hairdesign.TestSupport.tapInDialog;
import static com.lorsalin.hairdesign.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private String photo;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The 400×300 blue photo sets the coordinates used below: (200, 150) is its centre.
        photo = TestSupport.photo(400, 300, Color.BLUE);
    }

    /**
     * paramsPath carries the picture's file path into and out of every page tested here.
     */
    private static Intent page(Class<?> type, String path) {
        return new Intent(App.getContext(), type).putExtra("paramsPath", path);
    }

    private EditActivity edit(int paramsType) {
        return Robolectric.buildActivity(EditActivity.class, page(EditActivity.class, photo).putExtra("paramsType", paramsType)).setup().get();
    }

    /** Opens the editor that the button of EditActivity starts, with the picture shown. */
    private <T extends Activity> T openEditor(EditActivity edit, int button, Class<T> type) throws Exception {
        // The editor is built from the intent EditActivity actually started, so it gets exactly
        // the extras EditActivity passed.
        edit.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T editor = Robolectric.buildActivity(type, started.intent).setup().get();
        // The filter editor shows the picture in magic_image, while the other editors use
        // image_view.
        ImageView image = editor.findViewById(type == FilterActivity.class ? R.id.magic_image : R.id.image_view);
        // Waits until the picture is set and the view has been laid out, since strokes and merges
        // need real view sizes.
        waitFor(() -> image.getDrawable() != null && image.getWidth() > 0);
        return editor;
    }

    /** Taps complete and returns the picture the editor hands back. */
    private static Bitmap complete(Activity editor) throws Exception {
        // Waits for finishing because the editor may produce its picture after the click returns,
        // then requires RESULT_OK and decodes the file at the returned path.
        editor.findViewById(R.id.top_bar_right_image).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getStringExtra("paramsPath"));
    }

    /**
     * Sends down, one move and up 10 ms apart, so a drag from (x, y) to (toX, toY) is one straight
     * stroke.
     */
    private static void tap(View view, float x, float y, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void aFilteredVersionIsAddedAndDonePreviewsItThenCloses() throws Exception {
        EditActivity edit = edit(0);
        FilterActivity filter = openEditor(edit, R.id.qib_filter, FilterActivity.class);
        ((RecyclerView) filter.findViewById(R.id.recycler_filter)).getChildAt(1).performClick();
        Bitmap gray = complete(filter);
        int pixel = gray.getPixel(200, 150);
        assertEquals(400, gray.getWidth());
        // Gray check: red and blue within 8 of each other and blue under 60 mean the blue photo
        // turned dark gray, and a width of 400 shows the size was kept.
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8 && Color.blue(pixel) < 60);

        String version = shadowOf(filter).getResultIntent().getStringExtra("paramsPath");
        // Feeding the result back adds a version to EditActivity, which enables its back button.
        shadowOf(edit).receiveResult(filter.getIntent(), Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertTrue(edit.findViewById(R.id.qib_edit_back).isEnabled());
        // Done previews the newest version, and an OK result from the preview finishes
        // EditActivity.
        edit.findViewById(R.id.qib_done).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(version, preview.intent.getStringExtra("paramsPath"));
        shadowOf(edit).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aPenStrokeInTheChosenColourIsMergedOverThePhoto() throws Exception {
        GraffitiActivity graffiti = openEditor(edit(0), R.id.qib_graffiti, GraffitiActivity.class);
        assertEquals(21, ((RecyclerView) graffiti.findViewById(R.id.recycler_graffiti_color)).getAdapter().getItemCount());
        ((RecyclerView) graffiti.findViewById(R.id.recycler_graffiti_color)).getChildAt(1).performClick();
        GraffitiView canvas = graffiti.findViewById(R.id.graffiti_view);
        // A drag across the full width at mid height crosses the picture's centre row.
        tap(canvas, 0, canvas.getHeight() / 2f, canvas.getWidth(), canvas.getHeight() / 2f);
        Bitmap merged = complete(graffiti);
        // The centre turns dark in the chosen colour, while (200, 20) stays blue, so the stroke is
        // drawn over the photo and does not replace it.
        assertTrue(Color.red(merged.getPixel(200, 150)) < 40 && Color.blue(merged.getPixel(200, 150)) < 40);
        assertTrue(Color.blue(merged.getPixel(200, 20)) > 200);
    }

    @Test
    public void aPlacedStickerIsMergedOverThePhoto() throws Exception {
        StickerActivity sticker = openEditor(edit(0), R.id.qib_sticker, StickerActivity.class);
        RecyclerView grid = sticker.findViewById(R.id.recycler_sticker);
        // 30 stickers laid out in 5 columns; the first one is placed.
        assertEquals(30, grid.getAdapter().getItemCount());
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        grid.getChildAt(0).performClick();
        Bitmap merged = complete(sticker);
        // Samples every fourth pixel of the centre row, 100 in all; more than 5 green-dominant
        // samples show the sticker was merged over the blue photo.
        int greenPixels = 0;
        for (int x = 0; x < 400; x += 4) {
            greenPixels += Color.green(merged.getPixel(x, 150)) > 100 && Color.blue(merged.getPixel(x, 150)) < 100 ? 1 : 0;
        }
        assertTrue(greenPixels > 5);
        // The merged picture is written into the app's save directory.
        assertEquals(App.getContext().getSaveDir(), new File(shadowOf(sticker).getResultIntent().getStringExtra("paramsPath")).getParent());
    }

    @Test
    public void completeWithNothingChosenReturnsNoPicture() throws Exception {
        EditActivity edit = edit(0);
        int[] buttons = {R.id.qib_filter, R.id.qib_graffiti, R.id.qib_sticker};
        Class<?>[] editors = {FilterActivity.class, GraffitiActivity.class, StickerActivity.class};
        // The same EditActivity is reused, since each openEditor takes the next started intent,
        // and every editor finishes with RESULT_CANCELED when nothing was chosen.
        for (int i = 0; i < 3; i++) {
            Activity editor = openEditor(edit, buttons[i], editors[i].asSubclass(Activity.class));
            editor.findViewById(R.id.top_bar_right_image).performClick();
            assertTrue(editor.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        }
    }

    @Test
    public void versionsAreSteppedThroughAndDoneHandsBackTheShownOneUnlessItIsTheOriginal() throws Exception {
        EditActivity first = edit(1);
        first.findViewById(R.id.qib_done).performClick();
        // With only the original picture, done finishes without a result intent.
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getResultIntent());

        EditActivity edit = edit(1);
        View back = edit.findViewById(R.id.qib_edit_back);
        View reback = edit.findViewById(R.id.qib_edit_reback);
        assertFalse(back.isEnabled() || reback.isEnabled());
        String version = TestSupport.photo(40, 30, Color.RED);
        edit.findViewById(R.id.qib_sticker).performClick();
        // The sticker editor's result is answered at once with a small red picture, without
        // running StickerActivity, to add one version.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("paramsPath", version));
        // With one added version, back is on and forward is off; back then reaches the original
        // and swaps the two states, and forward returns to the version that done hands back.
        assertTrue(back.isEnabled());
        assertFalse(reback.isEnabled());
        back.performClick();
        assertFalse(back.isEnabled());
        assertTrue(reback.isEnabled());
        reback.performClick();
        edit.findViewById(R.id.qib_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(version, shadowOf(edit).getResultIntent().getStringExtra("paramsPath"));

        EditActivity closed = edit(1);
        // Close just finishes the page.
        closed.findViewById(R.id.qib_close).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void savingAPreviewPassesTheAdGateAndCopiesItIntoTheGallery() throws Exception {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, page(PreviewActivity.class, photo)).setup().get();
        // Without a paramsType extra, the try-on button is hidden and the photo stretches to the
        // parent's bottom.
        assertEquals(View.GONE, preview.findViewById(R.id.qib_girl).getVisibility());
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, ((ConstraintLayout.LayoutParams) preview.findViewById(R.id.photo_view).getLayoutParams()).bottomToBottom);

        View save = null;
        for (View v : preview.findViewById(R.id.top_bar).getTouchables()) {
            // The top bar can hold more than one view with this id, so the rightmost one by x is
            // taken as save.
            save = v.getId() == R.id.top_bar_right_image && (save == null || v.getX() > save.getX()) ? v : save;
        }
        save.performClick();
        // The ad dialog gates saving; after watching it the page finishes with RESULT_OK and a
        // success toast.
        tapInDialog("看广告");
        waitFor(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertEquals(App.getContext().getSaveDir(), new File(saved).getParent());
        assertNotEquals(photo, saved);
        // The scanned path lies in the save directory, differs from the source and has the same
        // byte length, so the photo was copied.
        assertEquals(new File(photo).length(), new File(saved).length());
    }

    @Test
    public void aCameraPreviewOffersTheTryOnsAndTheEditor() {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, page(PreviewActivity.class, photo).putExtra("paramsType", 3)).setup().get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.qib_girl).getVisibility());
        preview.findViewById(R.id.qib_girl).performClick();
        Intent girl = shadowOf(preview).getNextStartedActivity();
        assertEquals(HairstyleActivity.class.getName(), girl.getComponent().getClassName());
        // A preview with paramsType 3 shows the try-on button, which opens HairstyleActivity with
        // paramsType 2 on the same photo and finishes the preview.
        assertEquals(2, girl.getIntExtra("paramsType", -1));
        assertEquals(photo, girl.getStringExtra("paramsPath"));
        assertTrue(preview.isFinishing());
    }
}
