/*
 * Thin wrappers over utilcode's FileUtils that list a directory's direct entries and delete a path
 * along with its contents.
 */
package com.evrirel.questionbank.utils;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.List;

public class Tools {
    /** The files and folders directly in dir; empty when it doesn't exist. */
    public static List<File> getFilesInDirectory(String dir) {
        return FileUtils.listFilesInDir(dir);
    }

    /** Deletes dir with everything in it. */
    public static void deleteDirectory(String dir) {
        FileUtils.delete(dir);
    }
}
