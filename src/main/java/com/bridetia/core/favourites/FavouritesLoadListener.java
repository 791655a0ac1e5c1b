/*
 * Applies the outcome of a favourites load to FavouritesListActivity. Results replace the adapter
 * contents and decide whether the list or the empty view is shown; errors open an error dialog.
 * After a successful load it also shows a one-time prompt dialog, remembered through a flag in the
 * "setting" preferences.
 */
package com.bridetia.core.favourites;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.asiarooms.R;
import com.bridetia.core.config.UpdateMessageDialog;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;

import java.util.List;

final class FavouritesLoadListener implements FavouritesManager.FavouritesListener {
	final FavouritesListActivity activity;

	FavouritesLoadListener(FavouritesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded(List<FavouriteDetailsResponse.FavouriteDetailsResult> results) {
		this.activity.adapter.clear();
		this.activity.adapter.addAll(results);

		if (this.activity.adapter.getCount() == 0) {
			this.activity.favouritesList.setVisibility(View.GONE);
			this.activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			this.activity.favouritesList.setVisibility(View.VISIBLE);
			this.activity.emptyView.setVisibility(View.GONE);
		}

		this.activity.setProgressVisible(false);

		Context context = this.activity.context;
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		boolean promptMessageBoolean = settings.getBoolean("pref_favorites_prompt_message", false);
		// The flag is written even when a dialog with this tag already exists, so after the first
		// successful load this listener does not add the prompt again.
		if (promptMessageBoolean == false) {
			final Fragment promo_dialog = this.activity.getFragmentManager().findFragmentByTag("update_message_dialog");
			if (promo_dialog == null) {
				// commitAllowingStateLoss lets the transaction go through even if the load
				// finishes after the activity has saved its state.
				this.activity.getFragmentManager().beginTransaction().add(UpdateMessageDialog.newInstance(UpdateMessageDialog.PromptType.FAVORITES), "update_message_dialog").commitAllowingStateLoss();
			}
			SharedPreferences.Editor editor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
			editor.putBoolean("pref_favorites_prompt_message", true);
			editor.apply();
		}
	}

	@Override
	public final void onError(Throwable ex) {
		// Non-success HTTP replies get the fixed favourites error text; other failures, such as
		// network errors, go to the general handler with the exception. The progress indicator is
		// hidden in both cases.
		if (ex instanceof ErrorResponseException) {
			ErrorDialogs.showDialog(this.activity, true, R.string.favourites_list_error_title, R.string.favourites_list_error_message);
		} else {
			ErrorDialogs.showError(this.activity, true, ex);
		}
		this.activity.setProgressVisible(false);
	}
}
