/*
 * Finds the app's storage root and creates folders under it. getInternal prefers the app-specific
 * external files folder and falls back to internal files, so the mount point can change between
 * runs with the storage state.
 */
package cn.com.brivonia.transport.util;

import android.content.Context;

import java.io.File;

/**
 * The app's storage: the folder "chexuetang" (question pictures in img/, the face reference
 * photo) lies under the mount point of getInternal.
 */
public class SDCardUtils {

    public static class StorageInfo {
        private final String mountPoint;

        StorageInfo(String mountPoint) {
            this.mountPoint = mountPoint;
        }

        public String getMountPoint() {
            return mountPoint;
        }
    }

    public static StorageInfo getInternal(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not mounted.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new StorageInfo(dir.getAbsolutePath());
    }

    /** Creates the folder under the mount point and returns its path. */
    public static String makeDirecotry(Context context, String dirName) {
        File dir = new File(getInternal(context).getMountPoint(), dirName);
        // The result of mkdirs is ignored, since a folder that already exists also gives false.
        // The path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
