/*
 * Writes a bitmap to the shared BitmapCache under the request job's key, using the job's context,
 * and ignores whether the save succeeded.
 */
package com.bridetia.core.util.cache;

import android.graphics.Bitmap;

final class SaveBitmapTask implements Runnable {
    final CacheRequest request;
    final Bitmap bitmap;

    SaveBitmapTask(CacheRequest request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        BitmapCache.getInstance(request.job.context).saveBitmap(request.job.context, request.job.key, bitmap);
    }
}
