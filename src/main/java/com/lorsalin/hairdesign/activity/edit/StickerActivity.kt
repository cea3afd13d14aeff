/*
 * Lets the user place stickers over an image loaded from `path`, then saves the merged picture and
 * hands its path back to the caller. `initView` builds the top bar and starts the image load. It
 * then fills a five-column grid of sticker thumbnails; tapping one adds the matching sticker to
 * `sticker_view`. Once the image arrives, `image_view` and `sticker_view` are both sized to the
 * same fitted rectangle. The complete button asks for storage permission, and
 * `onPermissionGranted` then merges the base bitmap with the rendered stickers on a worker thread
 * and saves the result.
 */
package com.lorsalin.hairdesign.activity.edit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorsalin.hairdesign.App
import com.lorsalin.hairdesign.R
import com.lorsalin.hairdesign.adapter.StickerAdapter
import com.lorsalin.hairdesign.utils.ImageUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.StickerView

class StickerActivity : BaseEditActivity() {

    override fun getLayoutId() = R.layout.activity_pic_sticker

    // Resolves the mipmap ids ic_sticker_d01..30 or ic_sticker_s01..30
    private fun getStickerIds(dark: Boolean): ArrayList<Int> {
        val ids = arrayListOf<Int>()
        // The name is built from the template and then formatted, so i = 7 gives "ic_sticker_d07".
        // `getIdentifier` yields 0 for a name with no matching resource.
        val fileName = if (dark) "ic_sticker_d" else "ic_sticker_s"
        for (i in 1..30) {
            ids.add(
                resources.getIdentifier(
                    "$fileName%02d".format(i),
                    "mipmap",
                    packageName
                )
            )
        }
        return ids
    }

    private fun loadStickerImage() {
        showLoading("加载图片中...")
        // Posting queues the load until after `fl_sticker` has been laid out. `onResourceReady`
        // relies on the frame's width and height to size the image.
        findViewById<FrameLayout>(R.id.fl_sticker).post {
            Glide.with(this)
                .asBitmap()
                .load(path)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        dismissLoading()
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        dismissLoading()
                        val imageView = findViewById<ImageView>(R.id.image_view)

                        // Fit the image inside the frame while keeping its aspect ratio
                        val params = imageView.layoutParams
                        val width = findViewById<FrameLayout>(R.id.fl_sticker).width
                        val imageWidth = resource.width
                        val imageHeight = resource.height

                        val widthHeightRate = imageWidth.toFloat() / imageHeight
                        // Compares aspect ratios to choose which side fills the frame. With a
                        // 1000x800 frame (1.25) and a 2000x1000 image (2.0), the image is wider,
                        // giving 1000x500. A 600x900 image (about 0.667) instead gives 533x800.
                        if (widthHeightRate > width.toFloat() / findViewById<FrameLayout>(R.id.fl_sticker).height) {
                            params.width = findViewById<FrameLayout>(R.id.fl_sticker).width
                            params.height =
                                (findViewById<FrameLayout>(R.id.fl_sticker).width / widthHeightRate).toInt()
                        } else {
                            params.width =
                                (findViewById<FrameLayout>(R.id.fl_sticker).height * widthHeightRate).toInt()
                            params.height = findViewById<FrameLayout>(R.id.fl_sticker).height
                        }
                        imageView.layoutParams = params

                        val stickerView = findViewById<StickerView>(R.id.sticker_view)
                        // Gives the sticker view exactly the image's rectangle, so stickers are
                        // placed over the picture area and not over the empty frame margins.
                        val param = stickerView.layoutParams
                        param.width = params.width
                        param.height = params.height
                        stickerView.layoutParams = param

                        imageView.setImageBitmap(resource)
                    }
                })
        }
    }

    private fun initStickerList() {
        val darkIds = getStickerIds(true)
        // Thumbnails show the "s" set, but a tap adds the "d" resource at the same index. Both
        // lists hold 30 ids in the same order, so the positions line up.
        val adapter = StickerAdapter(getStickerIds(false))
        adapter.setOnItemClickListener { _, _, position ->
            StickerHelper.addSticker(findViewById(R.id.sticker_view), darkIds[position])
        }
        findViewById<RecyclerView>(R.id.recycler_sticker).apply {
            // Five columns lay the 30 thumbnails out in six rows.
            layoutManager = GridLayoutManager(this@StickerActivity, 5)
            setAdapter(adapter)
        }
    }

    override fun initView() {
        // When `checkPathValid()` returns true, the whole setup is skipped, including the image
        // load and the sticker list.
        if (checkPathValid()) return

        findViewById<QMUITopBarLayout>(R.id.top_bar).apply {
            addLeftBackImageButton().setOnClickListener { finish() }
            setTitle("贴纸")
            addRightImageButton(R.mipmap.ic_complete, R.id.top_bar_right_image).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setOnClickListener {
                    // Saving does not happen here; it continues in `onPermissionGranted` once
                    // permission is granted.
                    requestStoragePermission()
                }
            }
        }

        loadStickerImage()
        initStickerList()

        showBannerAd(findViewById(R.id.banner_container))
    }

    override fun onPermissionGranted() {
        val stickerView = findViewById<StickerView>(R.id.sticker_view)
        // With no stickers placed, the activity closes without calling `setResult`, so the caller
        // receives no `paramsPath`.
        if (stickerView.isNoneSticker()) {
            finish()
            return
        }
        showLoading("应用中...")
        // Locked before the render so the sticker view is not edited while it is drawn into a
        // bitmap and saved.
        stickerView.setLocked(true)
        // Assumes onResourceReady has already set the loaded bitmap on image_view. The views are
        // read here on the main thread; only merging and saving run off it.
        val bitmapDrawable = findViewById<ImageView>(R.id.image_view).drawable as BitmapDrawable
        val bitmap = bitmapDrawable.bitmap
        val stickers = stickerView.createBitmap()
        // Merging and saving run on a plain background thread. Loading is dismissed and the result
        // is delivered back on the UI thread.
        Thread {
            val resultBitmap = ImageUtils.mergeBitmap(
                bitmap,
                stickers
            )
            val resultPath = ImageUtils.saveBitmap(this, resultBitmap, App.getContext().getSaveDir())
            runOnUiThread {
                dismissLoading()
                val data = Intent().apply {
                    // The caller reads the saved file's location under the "paramsPath" key.
                    putExtra("paramsPath", resultPath)
                }
                setResult(RESULT_OK, data)
                finish()
            }
        }.start()
    }
}
