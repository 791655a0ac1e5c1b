/*
 * Positive-button handler for the update dialog: tracks the "go_to_store" action, then opens the
 * configured store link with a view intent.
 */
package com.bridetia.core.config;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.asiarooms.R;

final class StoreClickListener implements DialogInterface.OnClickListener {

    final UpdateMessageDialog dialog;

    StoreClickListener(final UpdateMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        final UpdateMessageDialog messageDialog = this.dialog;
        UpdateMessageDialog.trackUpdateMessage(messageDialog.appContext, "go_to_store", false);
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // The link is read from the stored configuration at click time, so it reflects any
            // configuration saved since the dialog was built; load falls back to the bundled base
            // configuration.
            intent.setData(ConfigurationStore.load(messageDialog.appContext).configurationURLs
                    .getStoreUri());
            messageDialog.startActivity(intent);
        } catch (final ActivityNotFoundException anfe) {
            //No app available to open the store link.
            Toast.makeText(messageDialog.appContext, R.string.update_app_error, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
