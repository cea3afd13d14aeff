// Stand-in for the MagicShow image editing library (not served in any registry): own code written
// from the app's calls.
package com.zero.magicshow.stickers;

import androidx.core.content.ContextCompat;

/**
 * Places drawable resources on a StickerView.
 */
public final class StickerHelper {

    /**
     * Adds the resource as a new current sticker.
     */
    public static void addSticker(StickerView view, int resId) {
        view.addSticker(ContextCompat.getDrawable(view.getContext(), resId));
    }

    private StickerHelper() {
    }
}
