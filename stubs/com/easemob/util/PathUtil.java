/* Stand-in for the Easemob chat SDK's PathUtil: the directory on external storage where chat videos are kept
 * (created on demand). */
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {

    private static final PathUtil sInstance = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return sInstance;
    }

    public File getVideoPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "easemob/video");
        dir.mkdirs();
        return dir;
    }
}
