// Stand-in for the Kotlin Android Extensions synthetic views of activity_pic_hairstyle (the
// plugin does not run under Maven): one property a view that HairstyleActivity names.
package kotlinx.android.synthetic.main.activity_pic_hairstyle

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorsalin.hairdesign.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.zero.magicshow.stickers.StickerView

/**
 * Every access calls findViewById again and throws at once on a missing view, whereas the plugin
 * caches each view per activity and yields null.
 */
val Activity.qib_back: QMUIAlphaImageButton get() = findViewById(R.id.qib_back)!!
val Activity.qib_confirm: QMUIAlphaImageButton get() = findViewById(R.id.qib_confirm)!!
val Activity.qib_edit: QMUIAlphaImageButton get() = findViewById(R.id.qib_edit)!!
val Activity.qib_edit_back: QMUIAlphaImageButton get() = findViewById(R.id.qib_edit_back)!!
val Activity.qib_edit_reback: QMUIAlphaImageButton get() = findViewById(R.id.qib_edit_reback)!!
val Activity.qib_boy: QMUIAlphaImageButton get() = findViewById(R.id.qib_boy)!!
val Activity.qib_girl: QMUIAlphaImageButton get() = findViewById(R.id.qib_girl)!!
val Activity.fl_hairstyle: FrameLayout get() = findViewById(R.id.fl_hairstyle)!!
val Activity.image_view: ImageView get() = findViewById(R.id.image_view)!!
val Activity.sticker_view: StickerView get() = findViewById(R.id.sticker_view)!!
val Activity.ll_hairstyle_boy: LinearLayout get() = findViewById(R.id.ll_hairstyle_boy)!!
val Activity.ll_hairstyle_girl: LinearLayout get() = findViewById(R.id.ll_hairstyle_girl)!!
val Activity.tab_hairstyle_boy: QMUITabSegment get() = findViewById(R.id.tab_hairstyle_boy)!!
val Activity.tab_hairstyle_girl: QMUITabSegment get() = findViewById(R.id.tab_hairstyle_girl)!!
val Activity.qvp_hairstyle_boy: QMUIViewPager get() = findViewById(R.id.qvp_hairstyle_boy)!!
val Activity.qvp_hairstyle_girl: QMUIViewPager get() = findViewById(R.id.qvp_hairstyle_girl)!!
val Activity.banner_container: FrameLayout get() = findViewById(R.id.banner_container)!!
