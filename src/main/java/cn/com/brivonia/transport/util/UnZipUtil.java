/*
 * Extracts a zip archive into a folder on a new background thread and tells the caller through a
 * Handler once every entry is written. Before anything is written, each entry's path is checked
 * against the destination's canonical path, so a name that resolves outside the folder stops the
 * whole run.
 */
package cn.com.brivonia.transport.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the downloaded question bank.
 */
public class UnZipUtil {
    /** The message sent to the handler when the archive is unpacked. */
    public static final int UNZIP_DONE = 2;

    /**
     * Unpacks zip into destDir on a worker thread, then sends UNZIP_DONE to done. A failure is
     * logged and sends nothing.
     */
    public static void upZipFileDir(final File zip, final String destDir, final Handler done) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (ZipFile zipFile = new ZipFile(zip)) {
                    // The trailing separator stops a sibling folder from matching as a prefix:
                    // root "/a/dest/" rejects "/a/dest2/x".
                    String root = new File(destDir).getCanonicalPath() + File.separator;
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        File out = new File(destDir, entry.getName());
                        // getCanonicalPath resolves ".." and symbolic links, so "../x" becomes a
                        // path outside root and is refused.
                        if (!out.getCanonicalPath().startsWith(root)) {
                            // Thrown inside the loop, so entries already extracted stay on disk.
                            throw new IOException("entry outside the folder: " + entry.getName());
                        }
                        if (entry.isDirectory()) {
                            // Directory entries only create the folder. File entries create their
                            // parents too, since an archive need not list its folders.
                            out.mkdirs();
                            continue;
                        }
                        out.getParentFile().mkdirs();
                        try (InputStream in = zipFile.getInputStream(entry);
                             OutputStream os = new FileOutputStream(out)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            // read blocks until at least one byte or the end of the stream, so
                            // stopping at 0 or -1 copies the whole entry.
                            while ((n = in.read(buffer)) > 0) {
                                os.write(buffer, 0, n);
                            }
                        }
                    }
                    // Sent from the worker thread. The Handler's looper decides which thread
                    // handles the message.
                    done.sendEmptyMessage(UNZIP_DONE);
                } catch (IOException e) {
                    LogUtil.log("upZipFileDir: " + e);
                }
            }
        }).start();
    }
}
