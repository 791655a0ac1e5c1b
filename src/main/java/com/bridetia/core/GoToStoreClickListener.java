/*
 * Handles the download button on the update-message screen. It records a go_to_store event, then
 * opens the configured store URI with a VIEW intent.
 */
package com.bridetia.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.asiarooms.R;
import com.bridetia.core.config.ConfigurationStore;
import com.bridetia.core.config.UpdateMessageDialog;

final class GoToStoreClickListener implements View.OnClickListener {

    final MoreInfoActivity activity;

    GoToStoreClickListener(MoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpdateMessageDialog.trackUpdateMessage(activity.getApplicationContext(), "go_to_store", activity.forceUpdate);
        try {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(ConfigurationStore.load(activity.context).configurationURLs.getStoreUri());
            activity.startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.context, R.string.update_app_error, Toast.LENGTH_LONG).show();
        }
    }
}
