/*
 * Hands a loaded bitmap and its key to the handle's listener, unless the handle was cancelled
 * before the task ran.
 */
package com.bridetia.core.util.cache;

import android.graphics.Bitmap;

final class DeliverBitmapTask implements Runnable {
    final ImageLoader.ImageLoadHandle callbacks;
    final Bitmap bitmap;
    final String key;

    DeliverBitmapTask(ImageLoader.ImageLoadHandle callbacks, Bitmap bitmap, String key) {
        this.callbacks = callbacks;
        this.bitmap = bitmap;
        this.key = key;
    }

    @Override
    public void run() {
        if (!callbacks.cancelled) {
            callbacks.listener.onImageLoaded(bitmap, key);
        }
    }
}
