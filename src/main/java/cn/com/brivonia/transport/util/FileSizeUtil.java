/*
 * Loads a local file by path, either as raw bytes or as a decoded Bitmap. Both return null instead
 * of throwing when the path is not a regular file.
 */
package cn.com.brivonia.transport.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reading the question pictures and videos stored under the app's folder.
 */
public class FileSizeUtil {

    /** The file's bytes, or null when it is missing or unreadable. */
    public static byte[] getByteFromFileName(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // The buffer is sized from the length before reading. readFully must fill it exactly and
        // throws EOFException, an IOException, if the file is shorter, which gives null.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    /** The decoded picture, or null when the file is missing or no picture. */
    public static Bitmap getBitMapFromFileName(String path) {
        // isFile is false for directories as well as for missing paths. decodeFile gives null for
        // data that is not a picture.
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }
}
