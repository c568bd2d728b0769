/*
 * Static file helpers that turn I/O failures into a false return or silence instead of exceptions.
 */
package com.elvevik.media;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class FileHelper {
    /** Makes sure the file exists, creating its folders and the file itself when missing. */
    public static boolean ensureFile(File file) {
        try {
            File parent = file.getParentFile();
            // The result of mkdirs is ignored; if the folders cannot be made, createNewFile throws
            // and the catch returns false.
            if (parent != null && !parent.exists()) parent.mkdirs();
            // An existing file returns true untouched, and createNewFile only runs when the file
            // is missing.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // A null closeable is accepted and does nothing.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static File getFile(String path) {
        return new File(path);
    }
}
