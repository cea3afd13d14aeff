/*
 * Shows one photo and keeps a linear history of edited versions in paths, with currentIndex
 * pointing at the one on screen. initView validates the incoming path, seeds the history with it
 * and displays it. In editBtnClick, the back and redo buttons step currentIndex through the list,
 * while the filter, graffiti and sticker buttons launch an editor for the current image and append
 * the returned path as the newest entry. The done button goes through the storage permission
 * request, and onPermissionGranted then either opens PreviewActivity or returns the current path
 * to the caller. View lookups go through findCachedView, which remembers each findViewById result.
 */
package com.lorsalin.hairdesign.activity.edit;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.lorsalin.hairdesign.R;
import com.lorsalin.hairdesign.ViewIds;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;


import java.util.ArrayList;
import java.util.HashMap;

public final class EditActivity extends BaseEditActivity {
    /**
     * Read from the "paramsType" extra; 0 means finishing opens the preview page, and any other
     * value returns the result to the caller.
     */
    private int paramsType;
    /**
     * Index into paths of the photo being shown; it starts at 0, the original image.
     */
    private int currentIndex;
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * Maps view ids to the views found by findCachedView; it is created on the first lookup.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_edit;
    }

    @Override
    protected void initView() {
        // checkPathValid returns true when the path is bad and the page is already closing, so
        // setup runs only on false.
        if (!this.checkPathValid()) {
            this.paths.add(this.getPath());
            // Keeps the default 0 when the extra is absent.
            this.paramsType = this.getIntent().getIntExtra("paramsType", this.paramsType);
            QMUIAlphaImageButton qib_edit_back = (QMUIAlphaImageButton) this.findCachedView(ViewIds.editBackButton);
            // Only one entry exists so far, so there is nothing to step back or forward to.
            qib_edit_back.setEnabled(false);
            QMUIAlphaImageButton qib_edit_reback = (QMUIAlphaImageButton) this.findCachedView(ViewIds.editRebackButton);
            qib_edit_reback.setEnabled(false);
            this.showCurrentPhoto();

            showBannerAd((FrameLayout) this.findCachedView(ViewIds.adContainer));
        }
    }

    @Override
    protected boolean useFullScreen() {
        return true;
    }

    @Override
    public void onPermissionGranted() {
        if (this.paramsType == 0) {
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("paramsPath", this.paths.get(this.currentIndex));
            intent.putExtra("paramsType", 0);
            ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult it) {
                    if (it.getResultCode() == RESULT_OK) {
                        EditActivity.this.finish();
                    }

                }
            };
            // Finishing when the preview reports RESULT_OK closes this editor together with the
            // preview.
            this.getActivityResultRegistry().register("preview", new ActivityResultContracts.StartActivityForResult(), callback).launch(intent);
        } else {
            // Index 0 is the untouched original, so a result path is set only while an edited
            // version is shown.
            if (this.currentIndex != 0) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("paramsPath", this.paths.get(this.currentIndex));
                this.setResult(RESULT_OK, resultIntent);
            }
            this.finish();
        }
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A view that was not found is stored as null, so the next call looks it up again.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    private void showCurrentPhoto() {
        try {
            // Glide loads the file path into the zoomable PhotoView; exceptions thrown while
            // setting up the request are only printed.
            Glide.with(this)
                    .load(this.paths.get(this.currentIndex))
                    .into((PhotoView) this.findCachedView(ViewIds.photoView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openEditor(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("paramsPath", this.paths.get(this.currentIndex));
        ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                if (it.getResultCode() == RESULT_OK) {
                    Intent data = it.getData();
                    String path = null;
                    if (data != null) {
                        path = data.getStringExtra("paramsPath");
                    }

                    boolean isEmpty;
                    if (path != null && path.length() != 0) {
                        isEmpty = false;
                    } else {
                        isEmpty = true;
                    }

                    // A result without a path leaves the history and the buttons unchanged.
                    if (!isEmpty) {
                        // The new path always goes to the end of the list; for example, editing
                        // entry 1 of [a, b, c] gives [a, b, c, d] with currentIndex 3.
                        EditActivity.this.paths.add(path);
                        EditActivity.this.currentIndex = EditActivity.this.paths.size() - 1;
                        EditActivity.this.showCurrentPhoto();
                        QMUIAlphaImageButton backButton = (QMUIAlphaImageButton) EditActivity.this.findCachedView(ViewIds.editBackButton);
                        backButton.setEnabled(true);
                        QMUIAlphaImageButton rebackButton = (QMUIAlphaImageButton) EditActivity.this.findCachedView(ViewIds.editRebackButton);
                        // The entry shown is now the last one, so redo has nothing ahead of it.
                        rebackButton.setEnabled(false);
                    }
                }

            }
        };
        this.getActivityResultRegistry().register("editor", new ActivityResultContracts.StartActivityForResult(), callback).launch(intent);
    }

    public final void editBtnClick(View v) {
        QMUIAlphaImageButton closeButton = (QMUIAlphaImageButton) this.findCachedView(ViewIds.editCloseButton);
        int backId = ViewIds.editBackButton;
        int rebackId = ViewIds.editRebackButton;
        QMUIAlphaImageButton button;
        if (v == closeButton) {
            this.finish();
        } else if (v == this.findCachedView(backId)) {
            // Example: with three entries and currentIndex 2, back moves to 1 and enables redo; a
            // second back reaches 0 and disables back.
            --this.currentIndex;
            if (this.currentIndex == 0) {
                button = (QMUIAlphaImageButton) this.findCachedView(backId);
                button.setEnabled(false);
            }

            button = (QMUIAlphaImageButton) this.findCachedView(rebackId);
            button.setEnabled(true);
            this.showCurrentPhoto();
        } else if (v == this.findCachedView(rebackId)) {
            ++this.currentIndex;
            // Redo disables itself when it reaches the last entry, for example index 2 of a
            // three-entry list.
            if (this.currentIndex == this.paths.size() - 1) {
                button = (QMUIAlphaImageButton) this.findCachedView(rebackId);
                button.setEnabled(false);
            }

            button = (QMUIAlphaImageButton) this.findCachedView(backId);
            button.setEnabled(true);
            this.showCurrentPhoto();
        } else {
            if (v == this.findCachedView(ViewIds.editDoneButton)) {
                // Done does not finish directly; the permission callback leads to
                // onPermissionGranted, which decides between preview and result.
                this.requestStoragePermission();
            } else if (v == this.findCachedView(ViewIds.editFilterButton)) {
                this.openEditor(FilterActivity.class);
            } else if (v == this.findCachedView(ViewIds.editGraffitiButton)) {
                this.openEditor(GraffitiActivity.class);
            } else if (v == this.findCachedView(ViewIds.editStickerButton)) {
                this.openEditor(StickerActivity.class);
            }
        }

    }
}
