/*
 * Gives media and PDF code a real file or URI for a content-package path. A path that the file
 * system resolves to an existing file is used in place. Otherwise the stream is copied into the
 * cache once, and later calls for the same path return that copy without reading the package
 * again.
 */
package com.raltalor.purple.storytellingengine.android;

import android.content.Context;
import android.net.Uri;

import app.files.FileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the content package as players and renderers need them: a file on the device. A file
 * the package keeps elsewhere is copied once into the app's cache, under the package's folder.
 */
public final class ContentFiles {

    private ContentFiles() {
    }

    /**
     * A URL with a scheme is used as it is; a file of the package is read through the file system.
     */
    public static Uri uri(Context context, FileSystem fileSystem, String url) throws IOException {
        return url.contains("://") && !url.startsWith("file://") ? Uri.parse(url) : Uri.fromFile(localFile(context, fileSystem, url));
    }

    public static File localFile(Context context, FileSystem fileSystem, String url) throws IOException {
        final File file = new File(fileSystem.getCanonicalPath(url));
        if (file.isFile()) {
            return file;
        }
        final File copy = new File(context.getCacheDir(), "storytelling/" + fileSystem.getContentDir().getName() + "/" + file.getPath());
        if (!copy.isFile()) {
            // The bytes go to a .part file first and are renamed into place at the end, so an
            // interrupted copy never passes the isFile check above.
            final File partial = new File(copy.getPath() + ".part");
            //noinspection ResultOfMethodCallIgnored
            copy.getParentFile().mkdirs();
            try (InputStream in = fileSystem.openStream(url); OutputStream out = new FileOutputStream(partial)) {
                final byte[] buffer = new byte[16 * 1024];
                for (int read; (read = in.read(buffer)) >= 0; ) {
                    out.write(buffer, 0, read);
                }
            }
            if (!partial.renameTo(copy)) {
                throw new IOException("Could not keep " + url);
            }
        }
        return copy;
    }
}
