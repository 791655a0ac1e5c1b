/*
 * Forwards a click to the options view's listener, if one is set, using the Integer stored in the
 * clicked view's tag as the option ID.
 */
package com.bridetia.core.hotel;

import android.view.View;

final class MapOptionsClickListener implements View.OnClickListener {
  final HotelDetailsMapOptionsView optionsView;

  MapOptionsClickListener(final HotelDetailsMapOptionsView optionsView) {
    this.optionsView = optionsView;
  }

  @Override
  public final void onClick(final View view) {
    if (optionsView.listener != null) {
      optionsView.listener.onOptionSelected((Integer) view.getTag());
    }
  }
}
