/*
 * Opens HairstyleActivity directly with a 400 by 300 blue photo and the same extras that the home
 * screen sends. open waits until the picture has been laid out and loaded, because that happens on
 * other threads, and list finds a style list by the type and tab in its fragment's arguments. The
 * tests cover a preset style placed and merged into a new file, stepping through edited versions,
 * a single check across lists, removing a style by its delete corner, restoring after recreation,
 * and a photo path that does not exist.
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

import androidx.recyclerview.widget.RecyclerView;

import com.lorsalin.hairdesign.activity.edit.EditActivity;
import com.lorsalin.hairdesign.activity.edit.HairstyleActivity;
import com.lorsalin.hairdesign.activity.edit.PreviewActivity;
import com.lorsalin.hairdesign.adapter.HairstyleAdapter;
import com.lorsalin.hairdesign.entity.CheckHairstyleEvent;
import com.lorsalin.hairdesign.maintab.HairstyleFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.zero.magicshow.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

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
public class TryOnTest {
    private String photo;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // A width of 400 lets the merged file's size be compared, and a pure blue photo makes the
        // style's reddish pixels easy to tell apart.
        photo = TestSupport.photo(400, 300, Color.BLUE);
    }

    private ActivityController<HairstyleActivity> open(Intent extras) throws Exception {
        // paramsPath is always the photo; putExtras lays the test's own extras on top, so a test
        // passes only the keys it needs.
        Intent intent = new Intent(App.getContext(), HairstyleActivity.class).putExtra("paramsPath", photo).putExtras(extras);
        ActivityController<HairstyleActivity> controller = Robolectric.buildActivity(HairstyleActivity.class, intent).setup();
        View image = controller.get().findViewById(R.id.image_view);
        // Both conditions must hold: a nonzero width means the view has been laid out, and a
        // drawable means the picture has loaded. waitFor fails if they do not both hold before its
        // time runs out.
        waitFor(() -> image.getWidth() > 0 && ((android.widget.ImageView) image).getDrawable() != null);
        return controller;
    }

    private static HairstyleAdapter list(HairstyleActivity page, int type, int tab) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Lists are matched by their arguments, not by fragment order; requireArguments throws
            // if a HairstyleFragment has none.
            if (f instanceof HairstyleFragment && f.requireArguments().getInt("paramsType") == type && f.requireArguments().getInt("paramsTabPosition") == tab) {
                return (HairstyleAdapter) ((RecyclerView) f.requireView().findViewById(R.id.recycler_hairstyle)).getAdapter();
            }
        }
        throw new AssertionError("no list " + type + "/" + tab);
    }

    @Test
    public void aPresetStyleIsPlacedOnThePhotoAndConfirmPreviewsTheMergedFile() throws Exception {
        // Type 2, tab 1, position 5 is the triple that the home grid sends for flat index 100.
        ActivityController<HairstyleActivity> controller = open(new Intent().putExtra("paramsType", 2).putExtra("paramsTabPosition", 1).putExtra("paramsPosition", 5));
        HairstyleActivity page = controller.get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_hairstyle_girl).getVisibility());
        assertEquals(1, ((QMUIViewPager) page.findViewById(R.id.qvp_hairstyle_girl)).getCurrentItem());
        assertEquals(5, list(page, 2, 1).getCheckedPosition());
        StickerView stickers = page.findViewById(R.id.sticker_view);
        // The style is already placed on the photo from the extras, with no tap.
        assertFalse(stickers.isNoneSticker());

        page.findViewById(R.id.qib_confirm).performClick();
        // Merging runs off the main thread, so the test waits for the start to appear. peek does
        // not consume it, so the next line reads the same intent.
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult preview = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(2, preview.intent.getIntExtra("paramsType", -1));
        String merged = preview.intent.getStringExtra("paramsPath");
        assertNotEquals(photo, merged);
        assertEquals(App.getContext().getCachePath(), new File(merged).getParent());
        Bitmap bitmap = BitmapFactory.decodeFile(merged);
        // The merged file keeps the photo's width of 400.
        assertEquals(400, bitmap.getWidth());
        // The photo stays in the corner; the style (a girl middle placeholder) sits in the middle.
        assertTrue(Color.blue(bitmap.getPixel(5, 5)) > 200);
        int stylePixels = 0;
        // Row 150 is the vertical middle of the 300-pixel picture. Sampling every fourth pixel
        // gives 100 samples, and more than 5 of them must be reddish rather than blue.
        for (int x = 0; x < 400; x += 4) {
            int pixel = bitmap.getPixel(x, 150);
            stylePixels += Color.red(pixel) > 140 && Color.blue(pixel) < 140 ? 1 : 0;
        }
        assertTrue(stylePixels > 5);

        shadowOf(page).receiveResult(preview.intent, Activity.RESULT_OK, null);
        // A RESULT_OK from the preview closes the try-on page.
        assertTrue(page.isFinishing());
        controller.destroy();
        // Once the page is destroyed, no sticky CheckHairstyleEvent may remain on the bus.
        assertNull(EventBus.getDefault().getStickyEvent(CheckHairstyleEvent.class));
    }

    @Test
    public void editedVersionsAreSteppedThroughAndConfirmWithoutAStylePreviewsTheShownOne() throws Exception {
        HairstyleActivity page = open(new Intent().putExtra("paramsType", 1)).get();
        View back = page.findViewById(R.id.qib_edit_back);
        View reback = page.findViewById(R.id.qib_edit_reback);
        // A new page has no edit history, so both history buttons start disabled.
        assertFalse(back.isEnabled() || reback.isEnabled());

        page.findViewById(R.id.qib_edit).performClick();
        tapInDialog("跳过");
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(photo, edit.intent.getStringExtra("paramsPath"));
        String edited = TestSupport.photo(400, 300, Color.GREEN);
        // The edit page returns the new version's path in its result data, which adds one step of
        // history.
        shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("paramsPath", edited));
        assertTrue(back.isEnabled());
        assertFalse(reback.isEnabled());

        // Back steps to the previous version and enables reback; reback then returns to the newest
        // version.
        back.performClick();
        assertFalse(back.isEnabled());
        assertTrue(reback.isEnabled());
        reback.performClick();
        assertTrue(back.isEnabled());
        assertFalse(reback.isEnabled());

        page.findViewById(R.id.qib_confirm).performClick();
        // With no style placed, confirm starts the preview at once, with no wait for a merge.
        ShadowActivity.IntentForResult preview = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        // The preview gets the version that is shown, which is the edited one after reback.
        assertEquals(edited, preview.intent.getStringExtra("paramsPath"));
    }

    @Test
    public void oneStyleIsCheckedAcrossListsAndDeletingTheStyleClearsTheCheck() throws Exception {
        HairstyleActivity page = open(new Intent().putExtra("paramsType", 2)).get();
        HairstyleAdapter shortList = list(page, 2, 0);
        HairstyleAdapter middleList = list(page, 2, 1);
        StickerView stickers = page.findViewById(R.id.sticker_view);

        shortList.getRecyclerView().getChildAt(2).performClick();
        assertEquals(2, shortList.getCheckedPosition());
        ((QMUIViewPager) page.findViewById(R.id.qvp_hairstyle_girl)).setCurrentItem(1, false);
        TestSupport.idle();
        middleList.getRecyclerView().getChildAt(4).performClick();
        // −1 means nothing is checked: checking a style in one list clears the check in every
        // other list.
        assertEquals(-1, shortList.getCheckedPosition());
        assertEquals(4, middleList.getCheckedPosition());
        assertFalse(stickers.isNoneSticker());

        // The style is centred at half the smaller side; its delete corner is its top left.
        int side = Math.min(stickers.getWidth(), stickers.getHeight()) / 2;
        // The touch lands 2 px inside the top-left corner. For a 400 by 300 view, for example,
        // side = 150 and the touch lands at (127, 77).
        float x = (stickers.getWidth() - side) / 2f + 2;
        float y = (stickers.getHeight() - side) / 2f + 2;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the delete corner is enough to remove the style.
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(stickers.isNoneSticker());
        // Removing the style also clears the list's check.
        assertEquals(-1, middleList.getCheckedPosition());
    }

    @Test
    public void theStyleListsAreRestoredWhenThePageIsRecreated() throws Exception {
        HairstyleActivity page = open(new Intent().putExtra("paramsType", 2)).recreate().get();
        // The restored page's women middle list still holds its 43 styles.
        assertEquals(43, list(page, 2, 1).getItemCount());
    }

    @Test
    public void aMissingPhotoIsReportedAndClosesThePage() {
        HairstyleActivity page = Robolectric.buildActivity(HairstyleActivity.class,
                new Intent(App.getContext(), HairstyleActivity.class).putExtra("paramsPath", "/no/such.jpg")).setup().get();
        assertTrue(TestSupport.findText(TestSupport.latestDialog().getWindow().getDecorView(), "图片有误或不存在！") != null);
        // Confirming the error dialog closes the page.
        tapInDialog("确定");
        assertTrue(page.isFinishing());
    }
}
