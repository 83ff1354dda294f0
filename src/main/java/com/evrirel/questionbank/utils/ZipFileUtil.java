/*
 * Unzips through utilcode's ZipUtils and turns its null result into an IOException that names the
 * archive.
 */
package com.evrirel.questionbank.utils;

import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.IOException;

public class ZipFileUtil {
    /** Unpacks every entry of zipFile into folderPath, making the folders it needs. */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        if (ZipUtils.unzipFile(zipFile, new File(folderPath)) == null) {
            throw new IOException("解压失败：" + zipFile);
        }
    }
}
