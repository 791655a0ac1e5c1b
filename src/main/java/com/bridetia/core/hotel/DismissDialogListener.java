/*
 * Handles the location dialog's OK button by doing nothing; an AlertDialog closes itself after a
 * button click, so no explicit dismiss is needed.
 */
package com.bridetia.core.hotel;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
  final LocationDialogFragment fragment;

  DismissDialogListener(final LocationDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int i) {
    // Do nothing.
  }
}
