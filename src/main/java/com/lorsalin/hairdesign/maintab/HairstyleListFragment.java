/*
 * Shows the images of one type and tab in a four-column grid and, after a tap, gets a photo from
 * the camera or the media picker and opens HairstyleActivity with it. Factory.newInstance sets the
 * type and tab as arguments, and BaseHairFragment.onAttach reads them. Because the grid holds a
 * single group, the tapped position is already the position inside that group and is passed on
 * unchanged. selectedPosition carries it from the tap to the later photo callback.
 */
package com.lorsalin.hairdesign.maintab;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.lorsalin.hairdesign.entity.MediaModel;
import com.lorsalin.hairdesign.utils.BitmapFileWriter;
import com.lorsalin.hairdesign.utils.PermissionUtils;
import com.lorsalin.hairdesign.view.PickerMediaListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class HairstyleListFragment extends BaseHairFragment {

    /**
     * View id to view map; getCachedView fills it and clearCache empties it.
     */
    private HashMap viewCache;
    /**
     * 被选中的发型图片position
     */
    private int selectedPosition = 0;
    public static final HairstyleListFragment.Factory Companion = new HairstyleListFragment.Factory();

    /**
     * Create through Companion.newInstance so the arguments are always set; public only for the
     * fragment manager, which recreates the fragment.
     */
    public HairstyleListFragment() {
        super();
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * 对外封装的创建Fragment的工厂方法
         */
        public final HairstyleListFragment newInstance(int paramsType, int tabPosition) {
            // Values put in the arguments before attachment are what BaseHairFragment.onAttach
            // reads, and the fragment manager restores them when it recreates the fragment.
            final HairstyleListFragment fragment = new HairstyleListFragment();

            final Bundle arguments = new Bundle();
            arguments.putInt("paramsType", paramsType);
            arguments.putInt("paramsTabPosition", tabPosition);
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    /**
     * Creates an empty .jpg in the cache directory and offers it to the camera through a
     * FileProvider uri with write permission; the editor opens on its absolute path only when the
     * result is RESULT_OK.
     */
    private void takePhoto() {
        try {
            String prefix = BitmapFileWriter.createFileName();
            String photoDir = App.getContext().getCachePath();
            final File photoFile = File.createTempFile(prefix, ".jpg", new File(photoDir));
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri uri = FileProvider.getUriForFile(this.mContext, "com.lorsalin.hairdesign.fileprovider", photoFile);
            intent.putExtra("output", uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The callback keeps photoFile, so the path is still known when the camera returns.
            requireActivity().getActivityResultRegistry().register("takePhoto", new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult it) {
                    if (it.getResultCode() == Activity.RESULT_OK) {
                        String path = photoFile.getAbsolutePath();
                        HairstyleListFragment.this.openHairstyleEditor(path);
                    }
                }
            }).launch(intent);
        } catch (Throwable throwable) {
            // Checked exceptions such as the IOException from createTempFile are rethrown as they
            // are.
            throw sneakyThrow(throwable);
        }
    }

    private final void openHairstyleEditor(String path) {
        // Sends this fragment's type and tab with the tapped position, under the extra keys that
        // AllHairstylesFragment also sends after computing them.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this.requireActivity(), HairstyleActivity.class, new Pair[]{TuplesKt.to("paramsPath", path), TuplesKt.to("paramsType",this.getParamsType()), TuplesKt.to("paramsTabPosition", this.getTabPosition()), TuplesKt.to("paramsPosition", this.selectedPosition)});

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_tab_item;
    }

    @Override
    protected void initView() {
        // Ids for one group only, so a grid position equals the position within that group.
        final ArrayList<Integer> imagesIds = this.getImageIds();
        ImageIdAdapter allHairstyleAdapter = new ImageIdAdapter(imagesIds);

        allHairstyleAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View itemView, final int position) {
                // Stored before the menu appears, because both the camera result and the picker
                // result read it later.
                selectedPosition = position;
                com.qmuiteam.qmui.widget.dialog.QMUIDialog.MenuDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MenuDialogBuilder(HairstyleListFragment.this.getContext());
                builder.setTitle("请选择一张照片");
                String[] pickerTypes = new String[]{"拍照", "相册"};
                builder.addItems(pickerTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, int index) {
                        dialog.dismiss();
                        // Index 0 asks for the listed permissions and takes a photo only from
                        // onGranted; any other index opens the picker for one item and uses the
                        // first returned path.
                        if (index == 0) {
                            PermissionUtils.requestPermissions(HairstyleListFragment.this, new PermissionUtils.PermissionCallback() {
                                @Override
                                public final void onGranted() {
                                    HairstyleListFragment.this.takePhoto();
                                }
                            }, "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE");
                        } else {

                            PickerMediaActivity.Companion.start(HairstyleListFragment.this.mActivity, 1, new PickerMediaListener() {
                                @Override
                                public final void onPicker(ArrayList<MediaModel> it) {
                                    openHairstyleEditor(it.get(0).getPath());
                                }
                            });
                        }
                    }
                });
                builder.show();
            }
        });
        // Needs the fragment view to exist, since getCachedView returns null before that.
        RecyclerView recyclerView = (RecyclerView) this.getCachedView(ViewIds.recycler_main);
        recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        recyclerView.setAdapter(allHairstyleAdapter);
    }

    @Override
    public void clearCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    /**
     * Finds a view once under the fragment root and reuses it; with no root view it returns null
     * and caches nothing, and a stored null is searched again next call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /*不包装，直接抛出受检异常*/
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked throwable passes
        // without a throws clause and callers can write throw before the call.
        throw (T) thrown;
    }

}
