/*
 * Reacts to the outcome of a favourite change: a result is applied through the activity's delayed
 * setter, while an error reverts to the old state and shows a dialog.
 */
package com.bridetia.core.hotel;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.favourites.FavouritesManager;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;

final class FavouriteCallback implements FavouritesManager.FavouriteChangeListener {
  final HotelDetailsActivity activity;

  FavouriteCallback(final HotelDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onResult(final boolean favourite) {
    activity.setFavouriteStateDelayed(favourite);
  }

  @Override
  public final void onError(final boolean oldState, final Throwable throwable) {
    // Return to previous state.
    activity.setFavouriteStateDelayed(oldState);

    // oldState true means the hotel was a favourite, so the failed change was a removal; false
    // means an add failed.
    if (oldState) {
      DebugLog.logCallerForced();
      showError(throwable, R.string.favourites_remove_error_title,
          R.string.favourites_remove_error_message);
    } else {
      DebugLog.logCallerForced();
      showError(throwable, R.string.favourites_add_error_title,
          R.string.favourites_add_error_message);
    }
  }

  private void showError(final Throwable t, final int titleId, final int messageId) {
    // Server errors get the fixed add or remove text; other throwables are shown generically. Both
    // pass false for the critical flag.
    if (t instanceof ErrorResponseException) {
      ErrorDialogs.showDialog(activity, false, titleId, messageId);
    } else {
      ErrorDialogs.showError(activity, false, t);
    }
  }
}
