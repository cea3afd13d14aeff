/*
 * Lets the user pick a filter for one image and returns the filtered copy to the caller. initView
 * builds the top bar, loads the image from getPath() into a MagicImageView sized to fit a frame,
 * and fills a horizontal list whose taps call setFilter on that view. The complete button goes
 * through requestStoragePermission. onPermissionGranted then renders the filtered bitmap, saves it
 * to the cache path on a worker thread and finishes with RESULT_OK and the saved path in the
 * "paramsPath" extra.
 */
package com.lorsalin.hairdesign.activity.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorsalin.hairdesign.App
import com.lorsalin.hairdesign.R
import com.lorsalin.hairdesign.ViewIds
import com.lorsalin.hairdesign.adapter.FilterAdapter
import com.lorsalin.hairdesign.utils.ImageUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.core.widget.MagicImageView

class FilterActivity : BaseEditActivity() {

    /**
     * Assigned in initFilterList. It is read by the item click listener, and by
     * onPermissionGranted to check whether any filter was chosen.
     */
    private lateinit var adapter: FilterAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_pic_filter
    }

    override fun initView() {
        // When checkPathValid() returns true nothing below runs, so no top bar buttons, image or
        // filter list are set up.
        if (checkPathValid())
            return


        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("滤镜")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(
            R.mipmap.ic_complete,
            R.id.top_bar_right_image
        ).let {
            it.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // The button does not save directly; the save runs in onPermissionGranted.
            it.setOnClickListener {
                requestStoragePermission()
            }
        }

        setupContainer(findViewById(ViewIds.fl_container))
        loadImage()
        initFilterList()
    }

    private fun loadImage() {
        showLoading("加载图片中...")
        // The load is posted to the frame, so it starts after initView has returned. The frame's
        // width and height are read again when the bitmap arrives.
        findViewById<FrameLayout>(ViewIds.fl_filter).post {
            Glide.with(this@FilterActivity)
                .asBitmap()
                .load(getPath())
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    // On failure only the loading dialog is closed; the activity stays open with
                    // an empty image view.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        dismissLoading()
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        dismissLoading()
                        val view =
                            findViewById<MagicImageView>(ViewIds.magic_image)
                        view.setImageBitmap(resource)

                        // fit the image view inside the frame, keeping the bitmap's aspect ratio
                        val params = view.layoutParams
                        val w = resource.width
                        val h = resource.height
                        val ratio = w.toFloat() / h
                        // A bitmap wider than the frame takes the frame's width, otherwise its
                        // height. Example: a 4000x3000 bitmap (ratio 1.33) in a 1080x1440 frame
                        // (0.75) gets 1080x810. A 3000x4000 bitmap (0.75) in a 1080x1200 frame
                        // (0.9) gets 900x1200.
                        if (ratio > (findViewById<FrameLayout>(ViewIds.fl_filter).width.toFloat() / findViewById<FrameLayout>(
                                ViewIds.fl_filter
                            ).height)
                        ) {
                            params.width = findViewById<FrameLayout>(ViewIds.fl_filter).width
                            params.height =
                                (findViewById<FrameLayout>(ViewIds.fl_filter).width / ratio).toInt()
                        } else {
                            params.width =
                                (findViewById<FrameLayout>(ViewIds.fl_filter).height * ratio)
                                    .toInt()
                            params.height = findViewById<FrameLayout>(ViewIds.fl_filter).height
                        }
                        view.layoutParams = params
                    }

                })
        }
    }

    private fun initFilterList() {
        adapter = FilterAdapter()
        // Only positions the adapter reports as selectable change the filter on the image; taps on
        // other positions are ignored here.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.isSelectable(position)) {
                findViewById<MagicImageView>(ViewIds.magic_image).setFilter(
                    adapter.getItem(
                        position
                    )
                )
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_filter).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Change animations are turned off so an item whose selection changes is redrawn in place
        // without the default cross-fade.
        findViewById<RecyclerView>(ViewIds.recycler_filter).adapter = adapter
        (findViewById<RecyclerView>(ViewIds.recycler_filter).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
    }

    override fun onPermissionGranted() {
        // Nothing is rendered or saved when no filter is selected; the activity just finishes.
        if (adapter.selectedCount() == 0) {
            finish()
            return
        }
        showLoading("应用中...")

        // The filtered bitmap is rendered and read on the main thread; saving runs off it, and
        // dismissing the dialog, setting the result and finishing go back through runOnUiThread.
        findViewById<MagicImageView>(ViewIds.magic_image).renderFilteredBitmap()
        val bitmap = findViewById<MagicImageView>(ViewIds.magic_image).bitmap
        Thread {
            // saveBitmap returns the path that is handed back in the "paramsPath" extra.
            val path = ImageUtils.saveBitmap(this, bitmap, App.getContext().getCachePath())
            runOnUiThread {
                dismissLoading()
                val intent = Intent()
                intent.putExtra("paramsPath", path)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }.start()
    }

}
