/*
 * Advances the gallery one page with smooth scrolling, then asks the gallery to schedule the next
 * advance.
 */
package com.bridetia.core.hotel;

final class GalleryAutoScroll implements Runnable {
  final HotelDetailsGallery gallery;

  GalleryAutoScroll(final HotelDetailsGallery gallery) {
    this.gallery = gallery;
  }

  @Override
  public final void run() {
    gallery.setCurrentItem(gallery.getCurrentItem() + 1, true);
    gallery.scheduleNextPage();
  }
}
