/*
 * Lets the user draw over one image with a brush or eraser and returns the merged result to the
 * caller. The image from getPath() is shown in an ImageView fitted to a frame. A GraffitiView on
 * top is given the same width and height, so strokes cover the area the image occupies. Two
 * toggles pick brush or eraser mode, two seek bars set their widths, and a horizontal colour list
 * sets the brush colour. After the complete button leads to onPermissionGranted, the shown bitmap
 * and the GraffitiView's paintBit are merged and saved to the cache path on a worker thread. The
 * saved path is returned as the "paramsPath" extra with RESULT_OK.
 */
package com.lorsalin.hairdesign.activity.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorsalin.hairdesign.App
import com.lorsalin.hairdesign.R
import com.lorsalin.hairdesign.ViewIds
import com.lorsalin.hairdesign.adapter.ColorAdapter
import com.lorsalin.hairdesign.utils.ImageUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.graffiti.GraffitiView

/**
 * 涂鸦
 */
class GraffitiActivity : BaseEditActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_pic_graffiti
    }

    override fun initView() {
        // When checkPathValid() returns true the method returns before the top bar, image,
        // controls or container are set up.
        if (checkPathValid())
            return


        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("涂鸦")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(
            R.mipmap.ic_complete,
            R.id.top_bar_right_image
        ).let {
            it.scaleType = ImageView.ScaleType.CENTER_INSIDE
            it.setOnClickListener {
                // Saving is not done here; it runs in onPermissionGranted.
                requestStoragePermission()
            }
        }
        loadImage()
        initControls()
        setupContainer(findViewById(ViewIds.fl_container))

    }

    private fun loadImage() {
        showLoading("加载图片中...")
        // The load is posted to the frame, so it starts after initView has returned. The frame
        // size is read again in onResourceReady.
        findViewById<FrameLayout>(ViewIds.fl_graffiti).post {
            Glide.with(this@GraffitiActivity)
                .asBitmap()
                .load(getPath())
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    // On failure only the dialog is closed, and the activity stays open with an
                    // empty image view.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        dismissLoading()
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        dismissLoading()
                        // fit the image view inside the frame, keeping the bitmap's aspect ratio
                        val view = findViewById<ImageView>(ViewIds.image_view)
                        val params = view.layoutParams
                        val w = resource.width
                        val h = resource.height
                        val ratio = w.toFloat() / h
                        // A bitmap wider than the frame takes the frame's width, otherwise its
                        // height. Example: a 1200x1600 bitmap (ratio 0.75) in a 1080x1200 frame
                        // (0.9) takes the height and gets 900x1200. A 1600x900 bitmap (1.78) in
                        // the same frame gets 1080x607.
                        if (ratio > (findViewById<FrameLayout>(ViewIds.fl_graffiti).width.toFloat() / findViewById<FrameLayout>(
                                ViewIds.fl_graffiti
                            ).height)
                        ) {
                            params.width = findViewById<FrameLayout>(ViewIds.fl_graffiti).width
                            params.height =
                                (findViewById<FrameLayout>(ViewIds.fl_graffiti).width / ratio).toInt()
                        } else {
                            params.width =
                                (findViewById<FrameLayout>(ViewIds.fl_graffiti).height * ratio)
                                    .toInt()
                            params.height = findViewById<FrameLayout>(ViewIds.fl_graffiti).height
                        }
                        view.layoutParams = params

                        // the drawing layer gets the same size as the image
                        (findViewById<GraffitiView>(ViewIds.graffiti_view).layoutParams).let {
                            // Only the size is copied, so the drawing layer covers exactly the
                            // area the fitted image occupies.
                            it.width = params.width
                            it.height = params.height
                            findViewById<GraffitiView>(ViewIds.graffiti_view).layoutParams = it
                        }

                        // The bitmap is set last, after both views have their sizes.
                        // onPermissionGranted later reads it back from this view's drawable.
                        findViewById<ImageView>(ViewIds.image_view).setImageBitmap(resource)
                    }

                })
        }
    }


    /**
     * The list holds white and black first, then the 19 hex strings, 21 entries in all.
     * Color.parseColor throws IllegalArgumentException if a string is malformed.
     */
    private fun buildColorList(): ArrayList<Int> {
        val list = ArrayList<Int>()
        list.add(Color.WHITE)
        list.add(Color.BLACK)
        val colors = arrayOf(
            "#f44336",
            "#e91e63",
            "#9c27b0",
            "#673ab7",
            "#3f51b5",
            "#2196f3",
            "#03a9f4",
            "#00bcd4",
            "#009688",
            "#4caf50",
            "#8bc34a",
            "#cddc39",
            "#ffeb3b",
            "#ffc107",
            "#ff9800",
            "#ff5722",
            "#795548",
            "#9e9e9e",
            "#607d8b"
        )
        for (i in 0 until colors.size) {
            list.add(Color.parseColor(colors[i]))
        }
        return list
    }

    private fun initControls() {
        //画笔大小
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_graffiti_size).isSelected = true
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_graffiti_size).setOnClickListener {
            // Tapping the toggle that is already selected does nothing. Otherwise the two toggles
            // swap and the view leaves eraser mode.
            if (!findViewById<QMUIAlphaTextView>(ViewIds.qtv_graffiti_size).isSelected) {
                findViewById<QMUIAlphaTextView>(ViewIds.qtv_graffiti_size).isSelected = true
                findViewById<QMUIAlphaTextView>(ViewIds.qtv_eraser_size).isSelected = false
                findViewById<GraffitiView>(ViewIds.graffiti_view).setEraser(false)
            }
        }
        findViewById<SeekBar>(ViewIds.sb_graffiti_size)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Width is 5 plus the progress, so progress 0 gives 5 and progress 30 gives
                    // 35. It is applied on every change, whether or not the user made it.
                    findViewById<GraffitiView>(ViewIds.graffiti_view).setGraffitiWidth(5f + progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }

            })

        //橡皮大小
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_eraser_size).setOnClickListener {
            // This works like the brush toggle: selecting the eraser deselects the brush and turns
            // eraser mode on.
            if (!findViewById<QMUIAlphaTextView>(ViewIds.qtv_eraser_size).isSelected) {
                findViewById<QMUIAlphaTextView>(ViewIds.qtv_eraser_size).isSelected = true
                findViewById<QMUIAlphaTextView>(ViewIds.qtv_graffiti_size).isSelected = false
                findViewById<GraffitiView>(ViewIds.graffiti_view).setEraser(true)
            }
        }
        findViewById<SeekBar>(ViewIds.sb_eraser_size)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Eraser width follows the same 5 + progress rule and is set even while brush
                    // mode is active.
                    findViewById<GraffitiView>(ViewIds.graffiti_view).setEraserWidth(5f + progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }

            })

        //画笔颜色
        val colorAdapter = ColorAdapter(buildColorList())
        // Only positions the adapter reports as selectable set the brush colour.
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.isSelectable(position)) {
                findViewById<GraffitiView>(ViewIds.graffiti_view).setColor(
                    colorAdapter.getItem(
                        position
                    )
                )
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_graffiti_color).layoutManager = LinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL,
            false
        )
        // Change animations are turned off so an item whose selection changes is redrawn in place
        // without the default cross-fade.
        findViewById<RecyclerView>(ViewIds.recycler_graffiti_color).adapter = colorAdapter
        (findViewById<RecyclerView>(ViewIds.recycler_graffiti_color).itemAnimator
                as SimpleItemAnimator).supportsChangeAnimations = false

    }

    override fun onPermissionGranted() {

        // When hasGraffiti() returns false the activity closes without setting a result, so the caller
        // receives RESULT_CANCELED.
        if (!findViewById<GraffitiView>(ViewIds.graffiti_view).hasGraffiti()) {
            finish()
            return
        }

        showLoading("应用中...")
        // The shown bitmap and paintBit are both read inside the worker thread, then merged and
        // saved there; only the dialog, result and finish go back to the main thread.
        Thread {
            // ImageView.setImageBitmap wraps a bitmap in a BitmapDrawable, so this cast matches
            // the image set in onResourceReady.
            val origin = (findViewById<ImageView>(ViewIds.image_view).drawable as BitmapDrawable).bitmap
            val bitmap = ImageUtils.mergeBitmap(
                origin,
                findViewById<GraffitiView>(ViewIds.graffiti_view).paintBit
            )
            // The saved path is returned to the caller in the "paramsPath" extra.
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
