/*
 * Shows the hotel's map pin once its image loads: the bitmap goes into the image view, then the
 * pin group is made visible.
 */
package com.bridetia.core.hotel;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.asiarooms.R;
import com.bridetia.core.util.cache.ImageLoader;

final class MapPinImageCallback implements ImageLoader.ImageLoadCallback {
  final HotelDetailsActivity activity;
  final ImageView imageView;

  MapPinImageCallback(final HotelDetailsActivity activity, final ImageView imageView) {
    this.activity = activity;
    this.imageView = imageView;
  }

  @Override
  public final void onImageLoaded(final Bitmap bitmap, final String s) {
    // Load the pin into an image view and show it.
    imageView.setImageBitmap(bitmap);
    // Visibility changes only after a successful load; on failure the pin group is left as it was.
    activity.findViewById(R.id.hotel_details_viewgroup_map_pin).setVisibility(View.VISIBLE);
  }

  @Override
  public final void onImageFailed(final String s) {
    // Do nothing.
  }
}
