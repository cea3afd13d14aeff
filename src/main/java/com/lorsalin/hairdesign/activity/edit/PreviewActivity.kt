/*
 * Shows a finished image from getPath() and saves a copy of it to the app's save directory. The
 * save button calls gateByAdInterval(); the onAdAllowed() override then requests storage
 * permission, and the onPermissionGranted() override copies the file on a worker thread, notifies
 * the gallery and returns RESULT_OK. Only when paramsType is 3 do the boy, girl and edit buttons
 * stay visible, and each reopens the image in HairstyleActivity or EditActivity.
 */
package com.lorsalin.hairdesign.activity.edit

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.lorsalin.hairdesign.App
import com.lorsalin.hairdesign.R
import com.lorsalin.hairdesign.utils.BitmapFileWriter
import com.lorsalin.hairdesign.utils.GalleryNotifier
import com.lorsalin.hairdesign.utils.ImageUtils

import kotlinx.android.synthetic.main.activity_pic_preview.*

import org.jetbrains.anko.startActivity

class PreviewActivity : BaseEditActivity() {
    private var paramsType = 0

    override fun getLayoutId(): Int = R.layout.activity_pic_preview

    override fun initView() {
        if (checkPathValid()) return

        top_bar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_right_image).setOnClickListener { finish() }
        top_bar.setTitle("预览").setTextColor(Color.BLACK)

        val saveButton = top_bar.addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image)
        saveButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        saveButton.setOnClickListener { gateByAdInterval() }

        paramsType = intent.getIntExtra("paramsType", paramsType)
        // Without the switch buttons, the photo drops its margins and is pinned to the parent's
        // bottom to fill the freed space.
        if (paramsType != 3) {
            // 隐藏切换按钮
            qib_boy.visibility = View.GONE
            qib_girl.visibility = View.GONE
            qib_edit.visibility = View.GONE
            val layoutParams = photo_view.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            photo_view.layoutParams = layoutParams
        }
        Glide.with(this).load(getPath()).into(photo_view)
    }

    override fun shouldShowTopBar(): Boolean {
        return true
    }

    override fun onAdAllowed() {
        super.onAdAllowed()
        requestStoragePermission()
    }

    override fun onPermissionGranted() {
        showLoading("保存中...")
        Thread {
            // The copy goes to a new name from ImageUtils.createFileName(), leaving the source
            // file in place.
            val path = App.getContext().getSaveDir() + "/" + ImageUtils.createFileName()
            BitmapFileWriter.copyFile(getPath(), path)
            Thread.sleep(1000)
            GalleryNotifier.notifyGallery(this, path)
            runOnUiThread {
                dismissLoading()
                Toast.makeText(this, "保存成功~", Toast.LENGTH_SHORT).show()
                // HairstyleActivity's preview launcher finishes itself when it sees RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }.start()
    }

    // ===============点击事件===========================
    fun previewBtnClick(v: View) {
        when (v) {
            qib_boy -> {
                // 1 and 2 match HairstyleActivity's boy and girl modes.
                startActivity<HairstyleActivity>("paramsPath" to getPath(), "paramsType" to 1)
            }
            qib_girl -> {
                startActivity<HairstyleActivity>("paramsPath" to getPath(), "paramsType" to 2)
            }
            qib_edit ->
                startActivity<EditActivity>("paramsPath" to getPath())
        }
        // Runs for any view passed in, so this screen closes after starting the next one, or even
        // when no branch matched.
        finish()
    }
}
