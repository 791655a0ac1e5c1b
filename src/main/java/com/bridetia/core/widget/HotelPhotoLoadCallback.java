package com.bridetia.core.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bridetia.core.util.cache.ImageLoader;

/**
 * Applies ImageLoader results to a HotelPhoto only when the reported URL equals the photo's
 * current imageUrl, so a late result for an earlier URL is dropped.
 */
final class HotelPhotoLoadCallback implements ImageLoader.ImageLoadCallback {
    final HotelPhoto photo;

    HotelPhotoLoadCallback(HotelPhoto hotelPhotoView) {
        this.photo = hotelPhotoView;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String url) {
        // Only apply the result if it is still the current photo
        if (photo.imageUrl.equals(url)) {
            // The bitmap is wrapped using the view's resources, which gives the drawable the
            // screen's density.
            photo.setHotelPhotoWithFade(new BitmapDrawable(photo.getResources(), bitmap));
            photo.setTag(null);
        }
    }

    @Override
    public final void onImageFailed(String url) {
        // Failed loading the current photo
        if (photo.imageUrl.equals(url)) {
            // The tag is cleared once the current URL has finished, whether it loaded or failed.
            photo.setTag(null);
        }
    }
}
