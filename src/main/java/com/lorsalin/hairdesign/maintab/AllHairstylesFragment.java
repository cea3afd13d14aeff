/*
 * Shows every bundled hairstyle image in one four-column grid and, when a cell is tapped, gets a
 * photo from the camera or the media picker and opens HairstyleActivity with it. buildImageIds
 * fills the grid in a fixed group order. openHairstyleEditor uses the same order and the same six
 * counts to turn the flat grid position back into a type, a tab and a position inside the group.
 * selectedIndex carries the tapped position from the tap handler to the later camera or picker
 * callback.
 */
package com.lorsalin.hairdesign.maintab;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorsalin.hairdesign.App;
import com.lorsalin.hairdesign.R;
import com.lorsalin.hairdesign.ViewIds;
import com.lorsalin.hairdesign.activity.PickerMediaActivity;
import com.lorsalin.hairdesign.activity.edit.HairstyleActivity;
import com.lorsalin.hairdesign.adapter.ImageIdAdapter;
import com.lorsalin.hairdesign.core.BaseFragment;
import com.lorsalin.hairdesign.entity.MediaModel;
import com.lorsalin.hairdesign.utils.BitmapFileWriter;
import com.lorsalin.hairdesign.utils.PermissionUtils;
import com.lorsalin.hairdesign.view.PickerMediaListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class AllHairstylesFragment extends BaseFragment {

    /**
     * Image counts per group, used by buildImageIds and openHairstyleEditor, so changing one moves
     * both the grid length and every index boundary; together they give 205 cells.
     */
    private final int girlShortCount=39;
    private final int girlMiddleCount=43;
    private final int girlLongCount=25;
    private final int boyShortCount=56;
    private final int boyMiddleCount=32;
    private final int boyLongCount=10;

    /**
     * Flat grid position of the last tapped cell, read when the photo arrives; only a tap changes
     * it, so a result refers to the most recent tap.
     */
    private int selectedIndex=0;
    /**
     * Maps view ids to views found under the fragment root; getCachedView fills it lazily and
     * onDestroyView empties it.
     */
    private HashMap viewCache;

    /**
     * Looks up mipmap ids whose names are a group prefix plus a two-digit number from 1 to the
     * group count, e.g. girlmx_short05 for the fifth image. Groups are added as short, middle,
     * long, with girlmx before boymx at each length: positions 0-38 girlmx_short, 39-94
     * boymx_short, 95-137 girlmx_middle, 138-169 boymx_middle, 170-194 girlmx_long, 195-204
     * boymx_long. A name that is not found gives id 0 from getIdentifier, and that 0 is still
     * added.
     */
    private  ArrayList<Integer> buildImageIds() {
        ArrayList<Integer> list = new ArrayList<>();
        String format;
        int count;
        // add girlShort
        count = girlShortCount;
        format = "girlmx_short";
        // A count below 1 adds nothing for the group; otherwise the do-while runs exactly count
        // times and stops after adding the last number.
        if (1 <= count) {
            int image = 1;
            do {
                String string = format + "%02d";
                Resources resources = getResources();
                String str = String.format(string, image);
                Integer idInt = resources.getIdentifier(str, "mipmap", this.mContext.getPackageName());
                list.add(idInt);
                if (image == count) {
                    break;
                }
                image++;
            } while (true);
        }
        // add boyShort
        count = boyShortCount;
        format = "boymx_short";
        if (1 <= count) {
            int image = 1;
            do {
                String string = format + "%02d";
                Resources resources = getResources();
                String str = String.format(string, image);
                Integer idInt = resources.getIdentifier(str, "mipmap", this.mContext.getPackageName());
                list.add(idInt);
                if (image == count) {
                    break;
                }
                image++;
            } while (true);
        }
        // add girlMiddle
        count = girlMiddleCount;
        format = "girlmx_middle";
        if (1 <= count) {
            int image = 1;
            do {
                String string = format + "%02d";
                Resources resources = getResources();
                String str = String.format(string, image);
                Integer idInt = resources.getIdentifier(str, "mipmap", this.mContext.getPackageName());
                list.add(idInt);
                if (image == count) {
                    break;
                }
                image++;
            } while (true);
        }
        // add boyMiddle
        count = boyMiddleCount;
        format = "boymx_middle";
        if (1 <= count) {
            int image = 1;
            do {
                String string = format + "%02d";
                Resources resources = getResources();
                String str = String.format(string, image);
                Integer idInt = resources.getIdentifier(str, "mipmap", this.mContext.getPackageName());
                list.add(idInt);
                if (image == count) {
                    break;
                }
                image++;
            } while (true);
        }
        // add girlLong
        count = girlLongCount;
        format = "girlmx_long";
        if (1 <= count) {
            int image = 1;
            do {
                String string = format + "%02d";
                Resources resources = getResources();
                String str = String.format(string, image);
                Integer idInt = resources.getIdentifier(str, "mipmap", this.mContext.getPackageName());
                list.add(idInt);
                if (image == count) {
                    break;
                }
                image++;
            } while (true);
        }
        // add boyLong
        count = boyLongCount;
        format = "boymx_long";
        if (1 <= count) {
            int image = 1;
            do {
                String string = format + "%02d";
                Resources resources = getResources();
                String str = String.format(string, image);
                Integer idInt = resources.getIdentifier(str, "mipmap", this.mContext.getPackageName());
                list.add(idInt);
                if (image == count) {
                    break;
                }
                image++;
            } while (true);
        }
        return list;
    }
    /**
     * Creates an empty .jpg in the app cache directory and gives the camera app a FileProvider
     * content uri for it as the output target. The authority must match the provider declared for
     * this app, and the file must lie under one of its configured paths, or getUriForFile throws.
     */
    private void takePhoto() {
        try {
            String name = BitmapFileWriter.createFileName();
            String picDirPath = App.getContext().getCachePath();
            File file = File.createTempFile(name, ".jpg", new File(picDirPath));
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri uri = FileProvider.getUriForFile(this.mContext, "com.lorsalin.hairdesign.fileprovider", file);
            intent.putExtra("output", uri);
            // FLAG_GRANT_WRITE_URI_PERMISSION lets the camera app write to the
            // content uri passed as "output".
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Registers on the activity's registry under a fixed key and launches at once; the
            // callback keeps the file so its path is known when the result returns.
            requireActivity().getActivityResultRegistry().register("takePhoto", new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult it) {
                    // Cancelled or failed captures open nothing.
                    if (it.getResultCode() == Activity.RESULT_OK) {
                        openHairstyleEditor(file.getAbsolutePath());
                    }
                }
            }).launch(intent);
        } catch (Throwable throwable) {
            // Checked exceptions such as the IOException from createTempFile reach the caller
            // unchanged, without a throws clause here.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Finds the group by comparing selectedIndex with running sums of the counts, in the same
     * order buildImageIds used. Type is 2 for girlmx groups and 1 for boymx groups, tab is 0, 1 or
     * 2 for short, middle, long, and position is the offset inside the group. Example: 100 is not
     * below 39 or 95 but is below 138, so the result is type 2, tab 1, position 100 - 39 - 56 = 5.
     */
    private final void openHairstyleEditor(String path) {
        int tabPosition;
        int paramstype;
        int position;

        if (selectedIndex < girlShortCount) {
            paramstype = 2;
            position = selectedIndex;
            tabPosition = 0;
        } else if (selectedIndex < girlShortCount + boyShortCount) {
            paramstype = 1;
            position = selectedIndex - girlShortCount;
            tabPosition = 0;
        } else if (selectedIndex < girlShortCount + boyShortCount + girlMiddleCount) {
            paramstype = 2;
            position = selectedIndex - girlShortCount - boyShortCount;
            tabPosition = 1;
        } else if (selectedIndex < girlShortCount + boyShortCount + girlMiddleCount + boyMiddleCount) {
            paramstype = 1;
            position = selectedIndex  - girlShortCount - boyShortCount - girlMiddleCount;
            tabPosition = 1;
        } else if (selectedIndex < girlShortCount + boyShortCount + girlMiddleCount + boyMiddleCount + girlLongCount) {
            paramstype = 2;
            position = selectedIndex - girlShortCount - boyShortCount - girlMiddleCount - boyMiddleCount;
            tabPosition = 2;
        } else {
            paramstype = 1;
            position = selectedIndex - girlShortCount - boyShortCount - girlMiddleCount - boyMiddleCount - girlLongCount;
            tabPosition = 2;
        }
        // HairstyleActivity gets the four values as intent extras under these keys;
        // HairstyleListFragment sends the same keys.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this.requireActivity(), HairstyleActivity.class, new Pair[]{TuplesKt.to("paramsPath", path), TuplesKt.to("paramsType", paramstype), TuplesKt.to("paramsTabPosition", tabPosition), TuplesKt.to("paramsPosition", position)});

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_tab1;
    }

    @Override
    protected void initView() {
        // A tap records the position and shows a two-item menu; index 0 leads through a permission
        // request to the camera, and any other index opens the media picker for one item.
        final ArrayList<Integer> imagesIds = this.buildImageIds();
        ImageIdAdapter allHairstyleAdapter = new ImageIdAdapter(imagesIds);
        allHairstyleAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View itemView, final int position) {
                selectedIndex = position;
                com.qmuiteam.qmui.widget.dialog.QMUIDialog.MenuDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MenuDialogBuilder(AllHairstylesFragment.this.getContext());
                builder.setTitle("请选择一张照片");
                String[] pickerTypes = new String[]{"拍照", "相册"};
                builder.addItems(pickerTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int index){
                        dialog.dismiss();
                        if (index == 0) {
                            PermissionUtils.requestPermissions(AllHairstylesFragment.this, new PermissionUtils.PermissionCallback() {
                                @Override
                                public final void onGranted() {
                                    // takePhoto is reached only from onGranted.
                                    takePhoto();
                                }
                            }, "android.permission.CAMERA",  "android.permission.MANAGE_EXTERNAL_STORAGE");
                        } else {
                            PickerMediaActivity.Companion.start(AllHairstylesFragment.this.mActivity, 1, new PickerMediaListener(){
                                @Override
                                public final void onPicker(ArrayList<MediaModel> it){
                                    // Only the first returned item's path is used.
                                    openHairstyleEditor(it.get(0).getPath());
                                }
                            });
                        }
                    }
                });
                builder.show();
            }
        });
        // getCachedView returns null until the fragment has a view, so this needs the view to
        // exist.
        RecyclerView recyclerView = (RecyclerView) this.getCachedView(ViewIds.recycler_main);
        recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        recyclerView.setAdapter(allHairstyleAdapter);
    }

    /**
     * Called from onDestroyView so that a new view hierarchy is searched again and no views from
     * the destroyed one are reused.
     */
    public void clearViewCache(){
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Finds a view once under the fragment root and returns the cached instance afterwards. With
     * no root view it returns null and caches nothing; a null from findViewById is stored but
     * reads as a miss, so it is searched again next time.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /*不包装，直接抛出受检异常*/
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
