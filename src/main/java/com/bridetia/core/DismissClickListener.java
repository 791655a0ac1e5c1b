/*
 * Handles the later button on the update-message screen. It records a dismiss event with that
 * screen's forceUpdate flag, then finishes the screen.
 */
package com.bridetia.core;

import android.view.View;

import com.bridetia.core.config.UpdateMessageDialog;

final class DismissClickListener implements View.OnClickListener {

    final MoreInfoActivity activity;

    DismissClickListener(MoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpdateMessageDialog.trackUpdateMessage(activity.getApplicationContext(), "dismiss", activity.forceUpdate);
        activity.finish();
    }
}
