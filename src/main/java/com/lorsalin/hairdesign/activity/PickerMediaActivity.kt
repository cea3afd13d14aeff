/*
 * Shows the device's images in a four-column grid once read permission is granted. The user taps
 * pictures to toggle them, and the chosen ones go to a listener when their number reaches
 * maxCount. The listener lives in the companion object and is set by start() before the page
 * opens, because an Intent cannot carry it. Choices are compared by path through MediaModel's
 * data-class equality.
 */
package com.lorsalin.hairdesign.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorsalin.hairdesign.R
import com.lorsalin.hairdesign.core.BaseActivity
import com.lorsalin.hairdesign.entity.MediaModel
import com.lorsalin.hairdesign.utils.PermissionUtils
import com.lorsalin.hairdesign.view.PickerMediaListener

/**
 * The device's pictures, newest first; once maxCount are chosen they go to the listener.
 */
class PickerMediaActivity : BaseActivity() {

    companion object {
        /**
         * Static, so it outlives the page and keeps the last listener passed to start().
         */
        private var listener: PickerMediaListener? = null

        fun start(activity: Activity, maxCount: Int, listener: PickerMediaListener) {
            this.listener = listener
            activity.startActivity(Intent(activity, PickerMediaActivity::class.java).putExtra("maxCount", maxCount))
        }
    }

    private val chosen = ArrayList<MediaModel>()

    override fun getLayoutId() = R.layout.activity_picker_media

    override fun initView() {
        setupTopBar("选择图片")
        // API 33 and later ask for READ_MEDIA_IMAGES; earlier levels use READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        PermissionUtils.requestPermissions(this, { showImages() }, permission)
    }

    private fun showImages() {
        val paths = ArrayList<String>()
        // Only the DATA column is projected, hence getString(0); a null cursor leaves the list
        // empty.
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA), null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) paths.add(it.getString(0))
        }
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image, paths) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.itemView.isSelected = chosen.contains(MediaModel(item))
                Glide.with(holder.itemView).load(item).into(holder.getView(R.id.iv_image))
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val media = MediaModel(paths[position])
            // remove returns false when the path was not chosen, so each tap toggles: the first
            // tap adds it and the second removes it.
            if (!chosen.remove(media)) chosen.add(media)
            adapter.notifyItemChanged(position)
            // This fires only when the count equals maxCount exactly. With maxCount 3, the third
            // distinct pick sends the list and closes the page; without the extra, one pick is
            // enough.
            if (chosen.size == intent.getIntExtra("maxCount", 1)) {
                listener?.onPicker(chosen)
                finish()
            }
        }
        findViewById<RecyclerView>(R.id.recycler_media).apply {
            layoutManager = GridLayoutManager(this@PickerMediaActivity, 4)
            setAdapter(adapter)
        }
    }
}
