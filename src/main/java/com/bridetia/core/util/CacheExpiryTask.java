/*
 * Deletes files older than one week from a FileCache's storage-type-2 directory, the same
 * directory that getEntryPath uses for entries. Newer files and the directory itself are kept.
 * This task is meant to run off the main thread, since it lists and touches every entry.
 */
package com.bridetia.core.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.File;

public final class CacheExpiryTask implements Runnable {

    final FileCache cache;
    final Context context;
    final long maxAgeMillis;

    public CacheExpiryTask(FileCache cache, Context context) {
        this.cache = cache;
        this.context = context;
        this.maxAgeMillis = DateUtils.DAY_IN_MILLIS * 7; // 1 week
    }

    @Override
    public final void run() {
        File cacheDir = cache.getCacheDirectory(context, 2);

        if (cacheDir != null) {
            for (String fileName : cacheDir.list()) {
                String entryPath = cacheDir.getAbsolutePath() + File.separator + fileName;
                File entryFile = new File(entryPath);
                // The age comes from the last-modified time. If that time reads as 0, the age
                // equals the current time, so the file counts as expired and is deleted.
                long age = System.currentTimeMillis() - entryFile.lastModified();

                if (age > maxAgeMillis) {
                    entryFile.delete();
                }
            }
        }
    }
}
