/*
 * Names new pictures from the clock, deletes directories recursively and copies files, replacing
 * any existing target.
 */
package com.lorsalin.hairdesign.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File names and file operations for the pictures the app writes.
 */
public final class BitmapFileWriter {

    /**
     * A name from the current time, without extension, such as IMG_20260801_120000_123.
     */
    public static String createFileName() {
        // Names have millisecond resolution, so two names made in the same millisecond are equal.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * Deletes the directory and everything in it.
     */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are deleted first because File.delete fails on a non-empty directory; its
        // result is not checked.
        file.delete();
    }

    public static void copyFile(String from, String to) {
        try {
            Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // The exception is wrapped as unchecked, so callers need no try block, but a failed
            // copy ends the call with an exception.
            throw new IllegalStateException("Cannot copy " + from + " to " + to, e);
        }
    }

    private BitmapFileWriter() {
    }
}
