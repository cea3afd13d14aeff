// Stand-in for the MagicShow image editing library (not served in any registry): own code written
// from the app's calls.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable placed on a StickerView at its bounds.
 */
public class Sticker {
    Drawable drawable;
    final Rect bounds;

    Sticker(Drawable drawable, Rect bounds) {
        this.drawable = drawable;
        this.bounds = bounds;
    }

    void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    void draw(Canvas canvas) {
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }
}
