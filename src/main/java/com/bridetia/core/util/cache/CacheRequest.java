package com.bridetia.core.util.cache;

import android.graphics.Bitmap;

import com.quatetia.DebugLog;

/**
 * Requests the image of a load job over HTTP, stores it in the {@link BitmapCache} and delivers
 * it; a failed request is delivered as a miss.
 */
final class CacheRequest implements Runnable {
    final ImageLoader loader;
    final ImageLoader.LoadTask job;

    CacheRequest(ImageLoader loader, ImageLoader.LoadTask job) {
        this.loader = loader;
        this.job = job;
    }

    @Override
    public void run() {
        if (job.callbacks.cancelled) {
            return;
        }
        try {
            Bitmap bitmap = (Bitmap) new BitmapRequest(job.key).load();
            loader.executor.execute(new SaveBitmapTask(this, bitmap));
            loader.mainHandler.post(new DeliverBitmapTask(job.callbacks, bitmap, job.key));
        } catch (Throwable t) {
            DebugLog.logCallerForced();
            loader.mainHandler.post(new DeliverMissTask(job.callbacks, job.key));
        }
    }
}
