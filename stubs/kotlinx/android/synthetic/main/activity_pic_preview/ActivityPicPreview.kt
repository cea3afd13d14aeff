// Stand-in for the Kotlin Android Extensions synthetic views of activity_pic_preview (the plugin
// does not run under Maven): one property a view that PreviewActivity names.
package kotlinx.android.synthetic.main.activity_pic_preview

import android.app.Activity
import com.github.chrisbanes.photoview.PhotoView
import com.lorsalin.hairdesign.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * No per-activity view cache here, unlike the plugin's properties.
 */
val Activity.top_bar: QMUITopBarLayout get() = findViewById(R.id.top_bar)!!
val Activity.photo_view: PhotoView get() = findViewById(R.id.photo_view)!!
val Activity.qib_boy: QMUIAlphaImageButton get() = findViewById(R.id.qib_boy)!!
val Activity.qib_girl: QMUIAlphaImageButton get() = findViewById(R.id.qib_girl)!!
val Activity.qib_edit: QMUIAlphaImageButton get() = findViewById(R.id.qib_edit)!!
