/*
 * Writes bitmaps as JPEG files under time-based names, and draws an overlay onto a copy of a base
 * picture.
 */
package com.lorsalin.hairdesign.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Merging and saving of edited pictures.
 */
public final class ImageUtils {

    public static String createFileName() {
        return BitmapFileWriter.createFileName() + ".jpg";
    }

    /**
     * Writes the bitmap as a JPEG under a new name in dir and returns its path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        File file = new File(dir, createFileName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 95 on the 0–100 scale; try-with-resources closes the stream either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save " + file, e);
        }
        return file.getAbsolutePath();
    }

    /**
     * The base picture with the overlay drawn over it, the overlay stretched to the base's size
     * (overlays are drawn on a view that shows the base scaled down).
     */
    public static Bitmap mergeBitmap(Bitmap base, Bitmap overlay) {
        // Makes a mutable ARGB_8888 copy, because Canvas needs a mutable bitmap and base is left
        // untouched.
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        // A null source rect takes the whole overlay; a 750×1000 overlay on a 3000×4000 base is
        // scaled 4 times each way.
        new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        return result;
    }

    private ImageUtils() {
    }
}
