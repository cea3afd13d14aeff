/*
 * Home screen of the app: it builds a three-page hairstyle pager with tabs, shows ads to non-VIP
 * users, and turns four buttons into flows that either pick a photo or take one, then open an
 * editing screen with the photo's path. The edit button goes through the base class's
 * gateByAdInterval, and the onAdAllowed override opens a one-item picker that leads to
 * EditActivity. The camera flow asks for permissions, writes into a temp file in the app cache,
 * and opens PreviewActivity on success. onDestroy deletes that cache and releases the ad manager.
 * Every view lookup goes through one lazily built id-to-view map.
 */
package com.lorsalin.hairdesign.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorsalin.hairdesign.App;
import com.lorsalin.hairdesign.R;
import com.lorsalin.hairdesign.ViewIds;
import com.lorsalin.hairdesign.activity.edit.EditActivity;
import com.lorsalin.hairdesign.activity.edit.HairstyleActivity;
import com.lorsalin.hairdesign.activity.edit.PreviewActivity;
import com.lorsalin.hairdesign.adapter.MainPagerAdapter;
import com.lorsalin.hairdesign.base.AdBaseActivity;
import com.lorsalin.hairdesign.base.AdConfig;
import com.lorsalin.hairdesign.base.AdManager;
import com.lorsalin.hairdesign.core.BaseFragment;
import com.lorsalin.hairdesign.maintab.HairstyleTabsFragment;
import com.lorsalin.hairdesign.maintab.AllHairstylesFragment;
import com.lorsalin.hairdesign.entity.MediaModel;
import com.lorsalin.hairdesign.utils.BitmapFileWriter;
import com.lorsalin.hairdesign.utils.PermissionUtils;
import com.lorsalin.hairdesign.view.PickerMediaListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends AdBaseActivity {
    /**
     * Created on first lookup; maps a view id, boxed as Integer, to the view found for it.
     */
    private HashMap viewCache;

    /**
     * Static entry that the camera permission callback uses to start captureImage on the given
     * activity.
     */
    public static final void startCameraCapture(MainActivity activity) {
        activity.captureImage();
    }

    private final void setupViewPager() {
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_main_menu, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AnkoInternals.internalStartActivity(MainActivity.this, MineActivity.class, new Pair[0]);
            }
        });
        // The fragment order must match the title array two lines down: the recommended page, then
        // tab argument 2 under the women's title and tab argument 1 under the men's title.
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), CollectionsKt.arrayListOf(new BaseFragment[]{new AllHairstylesFragment(), HairstyleTabsFragment.Companion.newInstance(2), HairstyleTabsFragment.Companion.newInstance(1)}));
        ((QMUIViewPager) _$_findCachedViewById(ViewIds.pager)).setAdapter(adapter);
        ((SlidingTabLayout) _$_findCachedViewById(ViewIds.tabLayout)).setViewPager((QMUIViewPager) _$_findCachedViewById(ViewIds.pager), new String[]{"推荐", "女生发型", "男生发型"});
    }

    /**
     * VIP users get no video preload, no banner and no interstitial call.
     */
    private final void initAdBanner() {
        if (AdConfig.vipUser) {
            return;
        }
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(this);
        adManager.loadFullScreenVideo(false);
        adManager.showBanner((FrameLayout) _$_findCachedViewById(ViewIds.bannerContainer));
        showInterstitialOrSkip();
    }

    /**
     * Prepares a cache file, gives the camera app a content URI for it, and starts the capture
     * through the activity result registry. Any throwable, checked or not, leaves unchanged
     * through rethrow.
     */
    private final void captureImage() {
        try {
            String filename = BitmapFileWriter.createFileName();
            String cacheDir = App.getContext().getCachePath();
            // createTempFile adds a random part to the name, and it throws
            // IllegalArgumentException when the prefix is shorter than three characters.
            File file = File.createTempFile(filename, ".jpg", new File(cacheDir));
            Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the MediaStore.EXTRA_OUTPUT key. getUriForFile throws
            // IllegalArgumentException if the file lies outside the paths configured for the
            // provider with this authority.
            i.putExtra("output", FileProvider.getUriForFile(this, "com.lorsalin.hairdesign.fileprovider", file));
            // FLAG_GRANT_WRITE_URI_PERMISSION lets the camera app write to that
            // content URI.
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Registering by key without a lifecycle owner is allowed after the activity has
            // started, when registerForActivityResult may no longer be called. The key
            // "captureImage" is the same on every call.
            getActivityResultRegistry().register("captureImage", new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult it) {
                    // After a cancelled capture, the empty temp file stays until
                    // onDestroy clears the cache.
                    if (it.getResultCode() == RESULT_OK) {
                        // Type 3 is sent only from this camera path, while the hairstyle buttons
                        // send 1 and 2.
                        AnkoInternals.internalStartActivity(MainActivity.this, PreviewActivity.class, new Pair[]{TuplesKt.to("paramsPath", file.getAbsolutePath()), TuplesKt.to("paramsType", 3)});
                    }
                }
            }).launch(i);
        } catch (Throwable throwable) {
            // rethrow itself throws, so this throw is never reached; it only tells the language
            // that the catch block cannot complete normally.
            throw rethrow(throwable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setupViewPager();
        initAdBanner();
    }

    @Override
    protected void onAdAllowed() {
        super.onAdAllowed();
        // A single-item picker opens after the base hook. EditActivity receives the path of the
        // first picked entry, so an empty result list would throw IndexOutOfBoundsException from
        // get(0).
        PickerMediaActivity.Companion.start(this, 1, new PickerMediaListener() {
            @Override
            public final void onPicker(ArrayList<MediaModel> it) {
                AnkoInternals.internalStartActivity(MainActivity.this, EditActivity.class, new Pair[]{TuplesKt.to("paramsPath", it.get(0).getPath())});
            }
        });
    }

    /**
     * Returns the cached view for an id and calls findViewById only on a miss. A null result is
     * stored as well, and since get then returns null again, an absent view is looked up on every
     * call.
     */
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

    /**
     * Compares the clicked view by identity with the four cached buttons; a view matching none of
     * them is ignored.
     */
    public final void mainBtnClick(View v) {
        if (v == _$_findCachedViewById(ViewIds.btnEdit)) {
            // The edit flow does not open the picker here; it waits on the base class's ad gate,
            // and onAdAllowed opens it.
            gateByAdInterval();
        } else if (v == _$_findCachedViewById(ViewIds.btnMaleHairstyle)) {
            PickerMediaActivity.Companion.start(this, 1, new PickerMediaListener() {
                @Override
                public final void onPicker(ArrayList<MediaModel> it) {
                    // Type 1 here and 2 in the next branch follow the tab arguments in
                    // setupViewPager, where 1 is the men's list and 2 the women's.
                    AnkoInternals.internalStartActivity(MainActivity.this, HairstyleActivity.class, new Pair[]{TuplesKt.to("paramsPath", it.get(0).getPath()), TuplesKt.to("paramsType", 1)});
                }
            });
        } else if (v == _$_findCachedViewById(ViewIds.btnFemaleHairstyle)) {
            PickerMediaActivity.Companion.start(this, 1, new PickerMediaListener() {
                @Override
                public final void onPicker(ArrayList<MediaModel> it) {
                    AnkoInternals.internalStartActivity(MainActivity.this, HairstyleActivity.class, new Pair[]{TuplesKt.to("paramsPath", it.get(0).getPath()), TuplesKt.to("paramsType", 2)});
                }
            });
        } else if (v == _$_findCachedViewById(ViewIds.btnCamera)) {
            // The capture starts only from onGranted, never directly from this click.
            PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
                @Override
                public final void onGranted() {
                    MainActivity.startCameraCapture(MainActivity.this);
                }
            }, "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletion runs first, so if it throws, release is skipped. Any exception is only printed,
        // so destruction still completes. Deleting the cache directory also removes the photos
        // that captureImage wrote there.
        try {
            BitmapFileWriter.deleteDir(App.getContext().getCachePath());

            AdManager adManager = AdManager.getInstance();
            adManager.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic casts are erased, so this cast checks nothing and the original throwable
        // propagates unchanged. The declared RuntimeException return type lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
