/*
 * Reports and clears the app's two cache folders. Both methods walk the same pair from cacheDirs.
 * The external cache can be null when there is no external storage; size counting treats it as 0
 * and clearing skips it.
 */
package cn.com.brivonia.transport.manager;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's cache folders: the internal cache and, when there is one, the external cache.
 */
public class DataCleanManager {

    private static File[] cacheDirs(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    /** The size of both cache folders, e.g. "1.20MB" or "0.00B". */
    public static String getTotalCacheSize(Context context) throws Exception {
        double size = 0;
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is below 1024, stopping at GB. For example, 1258291
        // bytes becomes 1228.8 KB, then 1.20MB. 3 TB stays "3072.00GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.00").format(size) + units[unit];
    }

    /** Deletes everything inside both cache folders, keeping the folders. */
    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
    }

    /**
     * Deletes depth first, so a directory is emptied before its own delete is tried.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so its length is counted directly.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }
}
