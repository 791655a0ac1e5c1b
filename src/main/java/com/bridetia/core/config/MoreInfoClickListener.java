/*
 * Neutral-button handler for the update dialog: tracks the "find_out_more" action and opens
 * MoreInfoActivity.
 */
package com.bridetia.core.config;

import android.content.DialogInterface;
import android.content.Intent;

import com.bridetia.core.MoreInfoActivity;

final class MoreInfoClickListener implements DialogInterface.OnClickListener {

    final UpdateMessageDialog dialog;

    MoreInfoClickListener(final UpdateMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        final UpdateMessageDialog messageDialog = this.dialog;
        UpdateMessageDialog.trackUpdateMessage(messageDialog.appContext, "find_out_more", false);
        // Uses the fragment's activity as the Intent context, while tracking above uses the
        // application context held in appContext.
        final Intent intent = new Intent(messageDialog.getActivity(), MoreInfoActivity.class);
        intent.putExtra("from_launch", false);
        messageDialog.startActivity(intent);
    }

}
