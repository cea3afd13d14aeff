/*
 * Drives the home screen of MainActivity through Robolectric. Each test taps a grid cell or a home
 * button, answers the chooser dialog, and then either picks from PickerMediaActivity or feeds back
 * a camera result. It then checks the intent that opens the try-on, preview or edit page.
 * Robolectric keeps started intents in a queue that getNextStartedActivity consumes from the
 * oldest, and follow takes the picker's intent out first, so the next read is the page that the
 * pick led to.
 */
package com.lorsalin.hairdesign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorsalin.hairdesign.activity.MainActivity;
import com.lorsalin.hairdesign.activity.PickerMediaActivity;
import com.lorsalin.hairdesign.activity.edit.EditActivity;
import com.lorsalin.hairdesign.activity.edit.HairstyleActivity;
import com.lorsalin.hairdesign.activity.edit.PreviewActivity;
import com.lorsalin.hairdesign.maintab.AllHairstylesFragment;
import com.lorsalin.hairdesign.maintab.HairstyleListFragment;
import com.lorsalin.hairdesign.maintab.HairstyleTabsFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static com.lorsalin.hairdesign.TestSupport.follow;
import static com.lorsalin.hairdesign.TestSupport.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;
    private String photo;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Permissions are granted before the activity is built, so taps go straight to the picker
        // or the camera; the last test shows that a denial turns a tap into a permission request
        // instead.
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        // The absolute path of this 40 by 30 grey JPEG is the value that every album pick must
        // hand on as paramsPath.
        photo = TestSupport.photo(40, 30, Color.GRAY);
        // The photo is the only MediaStore row, so the picker's first cell is always this photo.
        TestSupport.mediaStore(photo);
        // setup runs the activity through resume and makes it visible, so the fragments' views
        // exist when the tests look them up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first fragment of the type in list order, and searches only the given list, not
     * child managers. When nothing matches it throws AssertionError naming the class, so the test
     * fails there rather than with a NullPointerException later.
     */
    private <T extends Fragment> T fragment(Class<T> type, java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * requireView throws IllegalStateException if the fragment has no view yet. Both the
     * recommended grid and the tab lists use this same id.
     */
    private static RecyclerView grid(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.recycler_main);
    }

    /** Picks the first picture in the picker that the page opened. */
    private void pickFirst(Activity opener) {
        // This consumes the picker's start from the opener's queue, which leaves the page opened
        // after the pick as the next intent.
        PickerMediaActivity picker = follow(opener, PickerMediaActivity.class);
        RecyclerView media = picker.findViewById(R.id.recycler_media);
        // Child 0 is the first laid-out cell, which is the newest picture because the picker asks
        // for newest first.
        media.getChildAt(0).performClick();
        // The picker finishes itself once a picture is chosen.
        assertTrue(picker.isFinishing());
    }

    /**
     * Absent int extras read as -1, so a missing type, tab or position fails against any expected
     * index of 0 or more.
     */
    private static void assertTryOn(Intent intent, String path, int type, int tab, int position) {
        assertEquals(HairstyleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("paramsPath"));
        assertEquals(type, intent.getIntExtra("paramsType", -1));
        assertEquals(tab, intent.getIntExtra("paramsTabPosition", -1));
        assertEquals(position, intent.getIntExtra("paramsPosition", -1));
    }

    @Test
    public void aRecommendedStyleWithAnAlbumPhotoOpensTheTryOn() {
        RecyclerView grid = grid(fragment(AllHairstylesFragment.class, main.getSupportFragmentManager().getFragments()));
        // The 205 cells are the six groups listed in the case table below: 39, 56, 43, 32, 25 and
        // 10 styles.
        assertEquals(205, grid.getAdapter().getItemCount());
        grid.getChildAt(5).performClick();
        tapInDialog("相册");
        pickFirst(main);
        // Flat index 5 lies in the first group (0 to 38), so it maps to type 2, tab 0, position 5.
        assertTryOn(shadowOf(main).getNextStartedActivity(), photo, 2, 0, 5);
    }

    @Test
    public void aRecommendedStyleWithACameraPhotoOpensTheTryOn() {
        grid(fragment(AllHairstylesFragment.class, main.getSupportFragmentManager().getFragments())).getChildAt(3).performClick();
        tapInDialog("拍照");
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The output Uri must come from the app's FileProvider, so the camera writes into a file
        // that the app owns.
        assertEquals("com.lorsalin.hairdesign.fileprovider", ((android.net.Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // The result data is null, so the app has to use the file it passed as EXTRA_OUTPUT, not
        // anything in the result.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent tryOn = shadowOf(main).getNextStartedActivity();
        String path = tryOn.getStringExtra("paramsPath");
        // The camera photo must be a .jpg directly inside the directory that
        // App.getContext().getCachePath() returns.
        assertTrue(path.endsWith(".jpg") && new File(path).getParent().equals(App.getContext().getCachePath()));
        assertTryOn(tryOn, path, 2, 0, 3);
    }

    @Test
    public void theFlatIndexSplitsIntoTypeTabAndPositionAtEachGroupBound() {
        RecyclerView grid = grid(fragment(AllHairstylesFragment.class, main.getSupportFragmentManager().getFragments()));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // Each row is {flat index, type, tab, position} and tests the first and last index of
        // every group. For example, 100 falls in the group that starts at 95, so it maps to type
        // 2, tab 1, position 100 − 95 = 5.
        int[][] cases = {{0, 2, 0, 0}, {38, 2, 0, 38}, {39, 1, 0, 0}, {94, 1, 0, 55}, {95, 2, 1, 0}, {100, 2, 1, 5},
                {137, 2, 1, 42}, {138, 1, 1, 0}, {169, 1, 1, 31}, {170, 2, 2, 0}, {194, 2, 2, 24}, {195, 1, 2, 0}, {204, 1, 2, 9}};
        for (int[] c : cases) {
            // The listener is called directly because most indices have no laid-out child view. It
            // gets a null view, so the index alone must drive the result.
            adapter.getOnItemClickListener().onItemClick(adapter, null, c[0]);
            tapInDialog("相册");
            pickFirst(main);
            // Each round consumes both the picker and the try-on intents, so the next round starts
            // with an empty queue.
            assertTryOn(shadowOf(main).getNextStartedActivity(), photo, c[1], c[2], c[3]);
        }
    }

    @Test
    public void theWomenTabListsEachLengthAndOpensTheTryOnWithItsOwnPosition() {
        QMUIViewPager pager = main.findViewById(R.id.qvp_main);
        pager.setCurrentItem(1, false);
        // Running the main looper lets the pager create and attach the women tab's fragment.
        TestSupport.idle();
        HairstyleTabsFragment women = fragment(HairstyleTabsFragment.class, main.getSupportFragmentManager().getFragments());
        assertEquals("中发", ((QMUIViewPager) women.requireView().findViewById(R.id.qvp_main_tab)).getAdapter().getPageTitle(1));
        // Index 1 among the child fragments is the second tab, the one whose title was checked
        // above.
        HairstyleListFragment middle = (HairstyleListFragment) women.getChildFragmentManager().getFragments().get(1);
        RecyclerView grid = grid(middle);
        // 43 matches the type 2, tab 1 group of the recommended grid (flat indices 95 to 137).
        assertEquals(43, grid.getAdapter().getItemCount());
        grid.getChildAt(3).performClick();
        tapInDialog("相册");
        pickFirst(main);
        // The tab sends its own position 3, not the flat index 98 that the same style has in the
        // recommended grid.
        assertTryOn(shadowOf(main).getNextStartedActivity(), photo, 2, 1, 3);

        grid.getChildAt(4).performClick();
        tapInDialog("拍照");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent tryOn = shadowOf(main).getNextStartedActivity();
        // The path is read back from the intent itself, so this camera case checks only type, tab
        // and position.
        assertTryOn(tryOn, tryOn.getStringExtra("paramsPath"), 2, 1, 4);
    }

    @Test
    public void theHomeTabsAreRestoredWhenThePageIsRecreated() {
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        HairstyleTabsFragment women = fragment(HairstyleTabsFragment.class, again.getSupportFragmentManager().getFragments());
        // Exactly three children after recreation; six would mean new tab fragments were added
        // beside the restored ones.
        assertEquals(3, women.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void theMenAndWomenButtonsOpenTheTryOnWithAnAlbumPhoto() {
        // The men's button opens the picker without a chooser dialog.
        main.findViewById(R.id.qib_boy).performClick();
        pickFirst(main);
        Intent boy = shadowOf(main).getNextStartedActivity();
        assertEquals(HairstyleActivity.class.getName(), boy.getComponent().getClassName());
        // The men's button sends type 1 and the women's button sends type 2, the same codes that
        // the grid's groups carry.
        assertEquals(1, boy.getIntExtra("paramsType", -1));
        main.findViewById(R.id.qib_girl).performClick();
        pickFirst(main);
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("paramsType", -1));
    }

    @Test
    public void theCameraButtonPreviewsTheCapturedPhoto() {
        main.findViewById(R.id.qib_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // A captured photo opens the preview with type 3, and the file must exist, not just be
        // named.
        assertEquals(3, preview.getIntExtra("paramsType", -1));
        assertTrue(new File(preview.getStringExtra("paramsPath")).exists());
    }

    @Test
    public void theEditButtonPassesTheAdGateThenEditsAnAlbumPhoto() {
        main.findViewById(R.id.qib_edit).performClick();
        // With the ads switched on by TestSupport.reset, the edit button first shows this gate,
        // and only then opens the picker.
        tapInDialog("看广告");
        pickFirst(main);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo, edit.getStringExtra("paramsPath"));
    }

    @Test
    public void thePickerShowsTheNewestPictureFirstAndHandsOnTheChosenOne() throws Exception {
        String newer = TestSupport.photo(40, 30, Color.RED);
        // This replaces the single-photo list from setUp; the newer photo is registered last, so
        // it is the newest by insertion order.
        TestSupport.mediaStore(photo, newer);
        main.findViewById(R.id.qib_boy).performClick();
        PickerMediaActivity picker = follow(main, PickerMediaActivity.class);
        RecyclerView media = picker.findViewById(R.id.recycler_media);
        assertEquals(2, media.getAdapter().getItemCount());
        media.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(newer, shadowOf(main).getNextStartedActivity().getStringExtra("paramsPath"));
    }

    /**
     * Drains every pending start-for-result and reports whether any of them was an image capture.
     * Because the queue is drained, a later call sees only the starts made after this one.
     */
    private boolean captureStarted() {
        boolean started = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(main).getNextStartedActivityForResult()) != null) {
            started |= MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction());
        }
        return started;
    }

    @Test
    public void theCameraStartsOnlyOnceEveryPermissionIsGranted() {
        // READ_MEDIA_IMAGES stays granted from setUp, so only these two are missing.
        shadowOf(App.getContext()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        main.findViewById(R.id.qib_camera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Only the two missing permissions are requested.
        assertEquals(2, request.requestedPermissions.length);
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PERMISSION_GRANTED and −1 is PERMISSION_DENIED. The shadow grant keeps
        // checkSelfPermission in step with this array, so the camera is granted and storage is
        // still denied, and no capture may start.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1});
        assertFalse(captureStarted());

        main.findViewById(R.id.qib_camera).performClick();
        request = shadowOf(main).getLastRequestedPermission();
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Both permissions are now granted, both in the shadow and in the result array, so the
        // capture starts.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertTrue(captureStarted());
    }
}
