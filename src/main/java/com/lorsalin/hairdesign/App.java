/*
 * Keeps the single Application instance in a static field so pages can reach it through
 * getContext(), and copies the stored VIP state into AdConfig at start-up. The two path getters
 * create their directory on demand and return its absolute path.
 */
package com.lorsalin.hairdesign;

import android.app.Application;
import android.os.Environment;

import com.lorsalin.hairdesign.base.AdConfig;
import com.lorsalin.hairdesign.common.UserManager;

import java.io.File;

/**
 * The application; pages reach its directories through getContext().
 */
public class App extends Application {
    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext() returns null until this line has run.
        context = this;
        // A signed-in VIP from an earlier run sees no ads from the first page on.
        AdConfig.vipUser = UserManager.getInstance().isVip();
    }

    /**
     * Working files: camera captures and edited versions. FileProvider serves this directory.
     */
    public String getCachePath() {
        return existing(getCacheDir());
    }

    /**
     * The gallery folder that saved pictures are copied into.
     */
    public String getSaveDir() {
        return existing(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name)));
    }

    // MainActivity deletes the cache directory on destroy, so each call makes it again if needed.
    private static String existing(File dir) {
        // mkdirs returns false when the directory already exists; the result is ignored, so the
        // path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
