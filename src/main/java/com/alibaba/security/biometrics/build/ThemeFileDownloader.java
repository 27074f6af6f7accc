package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches the files of a face theme for FaceThemeManager, each on a thread of its own, and reports
 * on the main thread.
 */
public class ThemeFileDownloader {

    /**
     * checkFile's answer for a file that is complete on disk.
     */
    public static final int FILE_READY = 0;

    /**
     * Where the relative urls of the theme manifests, e.g. "ic_orange/face_top_back.png", point:
     * the folder of the theme file server, such as "http://127.0.0.1:8080/theme/". Blank, none is
     * set and only absolute urls can be fetched.
     */
    public static String baseUrl = "";

    public interface OnDownloadListener {
        /**
         * fileInfo carries the file's "path".
         */
        void onFinished(boolean success, String errMessage, Bundle fileInfo);
    }

    private final Handler mainHandler;

    /**
     * The handler is bound to the main looper, so listeners run on the main thread whichever
     * Context is passed.
     */
    public ThemeFileDownloader(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * FILE_READY when the file is there and, for a size of 0 or more, holds that many bytes; -1
     * otherwise.
     */
    public static int checkFile(String path, int size) {
        File file = new File(path);
        // A negative size skips the length check, so checkFile(path, -1) only asks that a file
        // exists.
        return file.isFile() && (size < 0 || file.length() == size) ? FILE_READY : -1;
    }

    /**
     * Saves url at path through a partial file, so that an unfinished download is never taken for
     * the file. md5 is the file's digest as the manifest gives it; callers pass null and it is
     * not checked.
     */
    public void download(final String url, final String path, final int size, final String md5,
            final OnDownloadListener listener) {
        // Each call starts a thread of its own, so calls for several files run side by side.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                // The partial file sits next to its target, e.g. "face_top_back.png.part", so the
                // rename below stays within one folder.
                File part = new File(path + ".part");
                try {
                    // The folders are made first because FileOutputStream fails when they are
                    // missing. A failure to make them shows up as the IOException below.
                    part.getParentFile().mkdirs();
                    // A relative url resolves against baseUrl: "ic_orange/face_top_back.png" on
                    // ".../theme/" gives ".../theme/ic_orange/face_top_back.png". An absolute url
                    // ignores baseUrl.
                    URL source = baseUrl.isEmpty() ? new URL(url) : new URL(new URL(baseUrl), url);
                    try (InputStream in = source.openStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int read; (read = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // The check is made on the target after the rename. Both a failed rename and a
                    // length other than size count as failure.
                    if (!part.renameTo(new File(path)) || checkFile(path, size) != FILE_READY) {
                        error = "file incomplete: " + path;
                    }
                } catch (IOException e) {
                    // Any I/O failure ends here with its text as the message. This includes a
                    // malformed url, since MalformedURLException is an IOException.
                    error = e.toString();
                }
                final boolean success = error == null;
                final String errMessage = error;
                // The path is sent on success and failure alike, so the listener can tell which
                // file of the theme has finished.
                final Bundle fileInfo = new Bundle();
                fileInfo.putString("path", path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished(success, errMessage, fileInfo);
                    }
                });
            }
        }).start();
    }
}
