package com.bridetia.core.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps by URL off the main thread: from the {@link BitmapCache} when stored there,
 * otherwise over HTTP (then stored in the cache). Results are delivered on the main thread.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    /**
     * Runs the load tasks, the HTTP requests and the cache writes.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Starts loading the image at the URL. The returned handle cancels the delivery.
     */
    public ImageLoadHandle load(Context context, String url, int width, int height, Bitmap.Config config,
            ImageLoadCallback listener) {
        LoadTask task = new LoadTask(context, url, config, listener);
        executor.execute(task);
        return task.callbacks;
    }

    /**
     * Receives the result of a load on the main thread, with the URL it was loaded from.
     */
    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap, String key);

        void onImageFailed(String key);
    }

    /**
     * The listener of one load, with its cancelled flag.
     */
    public static final class ImageLoadHandle {
        final ImageLoadCallback listener;
        volatile boolean cancelled;

        ImageLoadHandle(ImageLoadCallback listener) {
            this.listener = listener;
        }

        /**
         * Nothing is delivered to the listener after this.
         */
        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Looks the image up in the cache, and requests it over HTTP when it is not there.
     */
    public final class LoadTask implements Runnable {
        final Context context;
        final String key;
        final Bitmap.Config config;
        final ImageLoadHandle callbacks;

        public LoadTask(Context context, String url, Bitmap.Config config, ImageLoadCallback listener) {
            this.context = context.getApplicationContext();
            this.key = url;
            this.config = config;
            this.callbacks = new ImageLoadHandle(listener);
        }

        @Override
        public void run() {
            if (callbacks.cancelled) {
                return;
            }
            Bitmap bitmap = BitmapCache.getInstance(context).loadBitmap(context, key, config);
            if (bitmap != null) {
                mainHandler.post(new DeliverBitmapTask(callbacks, bitmap, key));
            } else {
                executor.execute(new CacheRequest(ImageLoader.this, this));
            }
        }
    }
}
