/*
 * Deletes each file in FileCache's directory for the given storage type, then the directory
 * itself. FileCache.clearDirectoryAsync runs this on a minimum-priority thread.
 */
package com.bridetia.core.util;

import android.content.Context;

import java.io.File;

final class CacheClearTask implements Runnable {

    final FileCache cache;
    final Context context;
    final int cacheType;

    CacheClearTask(FileCache cache, Context context, int cacheType) {
        this.cache = cache;
        this.context = context;
        this.cacheType = cacheType;
    }

    @Override
    public final void run() {
        File cacheDir = cache.getCacheDirectory(context, cacheType);

        if (cacheDir != null) {
            // Files go first, because File.delete on a directory succeeds only when the directory
            // is empty.
            for (String fileName : cacheDir.list()) {
                String entryPath = cacheDir.getAbsolutePath() + File.separator + fileName;
                new File(entryPath).delete();
            }

            cacheDir.delete();
        }
    }
}
