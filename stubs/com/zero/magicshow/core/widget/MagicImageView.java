// Stand-in for the MagicShow image editing library (not served in any registry): own code written
// from the app's calls.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap through the chosen filter, and renders the filtered bitmap for getBitmap().
 */
public class MagicImageView extends AppCompatImageView {
    private Bitmap source;
    private Bitmap rendered;
    private MagicFilterType filter = MagicFilterType.NONE;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setFilter(MagicFilterType type) {
        filter = type;
        setColorFilter(new ColorMatrixColorFilter(type.getMatrix()));
    }

    /**
     * Draws the source bitmap through the filter, at full size, into the bitmap getBitmap() returns.
     */
    public void renderFilteredBitmap() {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(filter.getMatrix()));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        rendered = out;
    }

    public Bitmap getBitmap() {
        return rendered;
    }
}
