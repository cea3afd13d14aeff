/*
 * Asks the media scanner to index one file as a JPEG; no completion callback is given.
 */
package com.lorsalin.hairdesign.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the system gallery that a picture was written.
 */
public final class GalleryNotifier {

    public static void notifyGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
    }

    private GalleryNotifier() {
    }
}
