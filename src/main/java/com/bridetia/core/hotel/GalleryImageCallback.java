package com.bridetia.core.hotel;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bridetia.core.util.cache.ImageLoader;

final class GalleryImageCallback implements ImageLoader.ImageLoadCallback {
  final HotelDetailsGallery gallery;
  final ImageView imageView;

  GalleryImageCallback(final HotelDetailsGallery gallery, final ImageView imageView) {
    this.gallery = gallery;
    this.imageView = imageView;
  }

  @Override
  public final void onImageLoaded(final Bitmap bitmap, final String imageUrl) {
    // Add the bitmap to the list of pre-loaded bitmaps if it's an edge of the swipe range.
    if (!gallery.bitmapCache.containsKey(imageUrl) &&
        (gallery.imageUrls.get(0).url.equals(imageUrl) ||
            gallery.imageUrls.get(gallery.imageUrls.size() - 1).url.equals(imageUrl))) {
      gallery.bitmapCache.put(imageUrl, bitmap);
    }

    imageView.setImageBitmap(bitmap);
  }

  @Override
  public final void onImageFailed(final String imageUrl) {
    // Do nothing.
  }
}
