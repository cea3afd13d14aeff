/*
 * Lets the user lay a hairstyle sticker over a photo, keep a trail of edited versions, and pass
 * the result to the preview screen. initView loads the photo from getPath(), sizes image_view and
 * sticker_view to the same aspect-fitted box, and builds boy and girl pagers of HairstyleFragment.
 * It can also preselect a style through a sticky CheckHairstyleEvent. HairstyleEvent swaps the
 * sticker, and images plus currentPosition form an undo/redo trail that EditActivity results
 * extend. On confirm, the photo and stickers are merged off the main thread, saved to the cache
 * and opened in PreviewActivity, whose OK result closes this screen too.
 */
package com.lorsalin.hairdesign.activity.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorsalin.hairdesign.App
import com.lorsalin.hairdesign.R
import com.lorsalin.hairdesign.adapter.HairPagerAdapter
import com.lorsalin.hairdesign.core.BaseFragment
import com.lorsalin.hairdesign.entity.CheckHairstyleEvent
import com.lorsalin.hairdesign.entity.ClearCheckHairstyleEvent
import com.lorsalin.hairdesign.entity.HairstyleEvent
import com.lorsalin.hairdesign.maintab.HairstyleFragment
import com.lorsalin.hairdesign.utils.ImageUtils
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.Sticker
import com.zero.magicshow.stickers.StickerHelper

import kotlinx.android.synthetic.main.activity_pic_hairstyle.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HairstyleActivity : BaseEditActivity() {
    /**
     * 1 selects the boy tools; any other value selects the girl tools in initView,
     * doHairstyleEvent does not read it, and it is forwarded to EditActivity and PreviewActivity.
     */
    private var paramsType = 1
    /**
     * Index into images of the version now shown; the undo and redo buttons move it, and addImage
     * jumps it to the last entry.
     */
    private var currentPosition = 0
    /**
     * Index 0 is the path from getPath(); later entries are paths returned by EditActivity, in the
     * order they arrived.
     */
    private val images = ArrayList<String>()

    // Launchers have to be registered before the activity is started
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Only a non-empty "paramsPath" is added, so a cancelled or empty result leaves the
            // history unchanged.
            val path = it.data?.getStringExtra("paramsPath")
            if (!path.isNullOrEmpty()) {
                addImage(path)
            }
        }
    }

    private val previewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // PreviewActivity sets RESULT_OK only after its save finishes, so this screen closes
            // as well once the picture is stored.
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_pic_hairstyle

    override fun initView() {
        if (checkPathValid()) return
        // The original photo becomes entry 0, the floor that undo stops at.
        images.add(getPath())
        paramsType = intent.getIntExtra("paramsType", paramsType)

        // With a single entry there is nothing to undo or redo yet.
        qib_edit_back.isEnabled = false
        qib_edit_reback.isEnabled = false

        // The load is posted, so the layout is sized before the image arrives, while the pagers
        // are set up immediately.
        loadBaseImage()
        setupViewPagers()

        // Set initial tool view based on paramsType
        if (paramsType == 1) {
            // Simulates a tap so the button's own selection and visibility handling runs instead
            // of repeating it here.
            qib_boy.performClick()
        } else {
            qib_girl.performClick()
        }

        // 判断是否有传值过来
        val paramsTabPosition = intent.getIntExtra("paramsTabPosition", -1)
        // -1 means no preselection was passed. Otherwise the pager jumps without animation to that
        // tab, and the event carries the item position for the fragments.
        if (paramsTabPosition != -1) {
            val paramsPosition = intent.getIntExtra("paramsPosition", -1)
            if (paramsType == 1) {
                qvp_hairstyle_boy.setCurrentItem(paramsTabPosition, false)
            } else {
                qvp_hairstyle_girl.setCurrentItem(paramsTabPosition, false)
            }
            // Posted as sticky so fragments that subscribe after this point, such as pager pages
            // created later, still receive it; onDestroy clears it.
            EventBus.getDefault().postSticky(CheckHairstyleEvent(paramsType, paramsTabPosition, paramsPosition))
        }

        showBannerAd(banner_container)
    }

    override fun shouldShowTopBar(): Boolean {
        return true
    }

    override fun onAdAllowed() {
        super.onAdAllowed()
        val intent = Intent(mContext, EditActivity::class.java)
        // The editor receives the version currently shown, not necessarily the newest one.
        intent.putExtra("paramsPath", images[currentPosition])
        intent.putExtra("paramsType", paramsType)
        editLauncher.launch(intent)
    }

    override fun onPermissionGranted() {
        // When isNoneSticker() is true, the shown file is previewed as is and no merge is done.
        if (sticker_view.isNoneSticker()) {
            // With no sticker the shown file needs no merge and is previewed directly.
            val path = images[currentPosition]
            openPreview(path)
        } else {
            showLoading("")
            // 锁住贴纸使其不能编辑
            sticker_view.setLocked(true)
            // The views are read on the main thread; merging and saving run off it. The loading
            // dialog covers the wait.
            val photo = (image_view.drawable as BitmapDrawable).bitmap
            // Both bitmaps are taken on the main thread before the worker starts, so the thread
            // never touches the views.
            val stickers = sticker_view.createBitmap()
            Thread {
                val bitmap = ImageUtils.mergeBitmap(photo, stickers)
                val path = ImageUtils.saveBitmap(this, bitmap, App.getContext().getCachePath())
                runOnUiThread {
                    dismissLoading()
                    sticker_view.setLocked(false)
                    openPreview(path)
                }
            }.start()
        }
    }

    private fun addImage(path: String) {
        images.add(path)
        // Always jumps to the new last entry, even if the user had undone to an earlier one. Undo
        // is enabled and redo disabled because nothing lies after the end.
        currentPosition = images.size - 1
        showCurrentImage()
        qib_edit_back.isEnabled = true
        qib_edit_reback.isEnabled = false
    }

    private fun setupViewPagers() {
        // One title per fragment index 0..2, shared by both pagers.
        val tabs = arrayListOf("短发", "中发", "长发")

        // Setup first ViewPager (boy)
        val boyFragments = arrayListOf<BaseFragment>(
            HairstyleFragment.newInstance(1, 0),
            HairstyleFragment.newInstance(1, 1),
            HairstyleFragment.newInstance(1, 2)
        )
        val boyPagerAdapter = HairPagerAdapter(supportFragmentManager, boyFragments, tabs)
        qvp_hairstyle_boy.adapter = boyPagerAdapter
        // With only three pages, a limit of 3 keeps every fragment alive while the user swipes.
        qvp_hairstyle_boy.offscreenPageLimit = 3
        tab_hairstyle_boy.setupWithViewPager(qvp_hairstyle_boy)

        // Setup second ViewPager (girl)
        val girlFragments = arrayListOf<BaseFragment>(
            HairstyleFragment.newInstance(2, 0),
            HairstyleFragment.newInstance(2, 1),
            HairstyleFragment.newInstance(2, 2)
        )
        val girlPagerAdapter = HairPagerAdapter(supportFragmentManager, girlFragments, tabs)
        qvp_hairstyle_girl.adapter = girlPagerAdapter
        qvp_hairstyle_girl.offscreenPageLimit = 3
        tab_hairstyle_girl.setupWithViewPager(qvp_hairstyle_girl)

        sticker_view.setOnStickerOperationListener(StickerOperationListener())
    }

    private fun showCurrentImage() {
        try {
            // Errors are only printed, so a failed load leaves the previous image on screen.
            Glide.with(this).load(images[currentPosition]).into(image_view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadBaseImage() {
        showLoading("加载图片中...")
        // Posting delays the work until fl_hairstyle has been laid out, so its width and height
        // used below are real, not zero.
        fl_hairstyle.post {
            Glide.with(this)
                .asBitmap()
                .load(getPath())
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        dismissLoading()
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        dismissLoading()
                        val layoutParams = image_view.layoutParams
                        // Aspect fit. A 1200x800 photo gives rate 1.5; in a 1080x1440 frame (0.75)
                        // it is wider, so it becomes 1080x720. A 600x1200 photo (0.5) is taller,
                        // so it becomes 720x1440.
                        val rate = resource.width / resource.height.toFloat()
                        if (rate > fl_hairstyle.width / fl_hairstyle.height.toFloat()) {
                            layoutParams.width = fl_hairstyle.width
                            layoutParams.height = (fl_hairstyle.width / rate).toInt()
                        } else {
                            layoutParams.width = (rate * fl_hairstyle.height).toInt()
                            layoutParams.height = fl_hairstyle.height
                        }
                        image_view.layoutParams = layoutParams

                        // The sticker layer gets exactly the photo's box, so sticker positions
                        // line up with the pixels merged in onPermissionGranted.
                        val stickerViewParams = sticker_view.layoutParams
                        stickerViewParams.width = layoutParams.width
                        stickerViewParams.height = layoutParams.height
                        sticker_view.layoutParams = stickerViewParams

                        image_view.setImageBitmap(resource)
                    }
                })
        }
    }

    /**
     * 打开预览页
     */
    private fun openPreview(path: String) {
        val intent = Intent(mContext, PreviewActivity::class.java)
        intent.putExtra("paramsPath", path)
        intent.putExtra("paramsType", paramsType)
        previewLauncher.launch(intent)
    }

    // ===================== 点击事件 ============================
    fun hairstyleBtnClick(v: View) {
        when (v) {
            qib_back -> finish()
            qib_boy -> {
                if (qib_boy.isSelected) return
                qib_boy.isSelected = true
                qib_girl.isSelected = false
                ll_hairstyle_boy.visibility = View.VISIBLE
                ll_hairstyle_girl.visibility = View.GONE
                onToolSwitched()
            }
            // Opening the editor goes through gateByVip(); the onAdAllowed() override is what
            // launches EditActivity.
            qib_edit -> gateByVip()
            qib_girl -> {
                if (qib_girl.isSelected) return
                qib_girl.isSelected = true
                qib_boy.isSelected = false
                ll_hairstyle_girl.visibility = View.VISIBLE
                ll_hairstyle_boy.visibility = View.GONE
                onToolSwitched()
            }
            qib_edit_back -> {
                // Example with three entries at position 2: one undo goes to 1 and enables redo, a
                // second goes to 0 and disables undo.
                if (--currentPosition == 0) {
                    qib_edit_back.isEnabled = false
                }
                qib_edit_reback.isEnabled = true
                showCurrentImage()
            }
            qib_edit_reback -> {
                // Redo stops at the last entry; reaching images.size - 1 disables further redo.
                if (++currentPosition == images.size - 1) {
                    qib_edit_reback.isEnabled = false
                }
                qib_edit_back.isEnabled = true
                showCurrentImage()
            }
            qib_confirm -> requestStoragePermission()
        }
    }

    // ===================事件========================
    class StickerOperationListener : StickerView.OnStickerOperationListener {
        /**
         * Only onStickerDeleted() reacts, posting ClearCheckHairstyleEvent with -1, -1. The other
         * callbacks do nothing.
         */
        override fun onStickerDeleted(sticker: Sticker?) {
            // A plain post, not sticky, so only subscribers registered at this moment receive it.
            EventBus.getDefault().post(ClearCheckHairstyleEvent(-1, -1))
        }

        override fun onStickerAdded(sticker: Sticker?) {}
        override fun onStickerReplaced(sticker: Sticker?) {}
        override fun onStickerClicked(sticker: Sticker?) {}
        override fun onStickerDragFinished(sticker: Sticker?) {}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doHairstyleEvent(event: HairstyleEvent) {
        // When a sticker already exists, the one at index 0 is replaced, so choosing another style
        // swaps it rather than stacking another sticker.
        if (!sticker_view.isNoneSticker()) {
            // event.hairstyle is used as a drawable resource id.
            val drawable = ContextCompat.getDrawable(this, event.hairstyle)
            sticker_view.replace(0, drawable)
        } else {
            StickerHelper.addSticker(sticker_view, event.hairstyle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every sticky event, including the preselection from initView, so it does not reach
        // a later screen that subscribes.
        EventBus.getDefault().removeAllStickyEvents()
    }
}
