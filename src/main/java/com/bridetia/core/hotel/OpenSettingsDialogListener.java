/*
 * Opens the device location settings from the fragment's host activity, set by the constructor or
 * onAttach, when the dialog's settings button is pressed.
 */
package com.bridetia.core.hotel;

import android.content.DialogInterface;

import com.bridetia.core.util.location.LocationUtils;

final class OpenSettingsDialogListener implements DialogInterface.OnClickListener {
  final LocationDialogFragment fragment;

  OpenSettingsDialogListener(final LocationDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int i) {
    LocationUtils.openLocationSettings(fragment.activity);
  }
}
