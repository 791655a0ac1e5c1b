/*
 * Reports a failed image load for a key to the handle's listener, unless the handle has been
 * cancelled.
 */
package com.bridetia.core.util.cache;

final class DeliverMissTask implements Runnable {
    final ImageLoader.ImageLoadHandle callbacks;
    final String key;

    @Override
    public final void run() {
        if (!callbacks.cancelled) {
            callbacks.listener.onImageFailed(key);
        }
    }

    DeliverMissTask(ImageLoader.ImageLoadHandle callbacks, String key) {
        this.callbacks = callbacks;
        this.key = key;
    }
}
