/*
 * Counts clicks on a BuildInformationView in its shared pendingClicks field, and on exactly the
 * fifth click calls access$5300 and then access$5400 on that view.
 */
package com.bridetia.core.widget;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a pressed or normal clear icon while the touch is over the right-hand compound drawable,
 * and empties the text when the touch is released there.
 */
final class ClearIconTouchListener implements View.OnTouchListener {
    final FormEditText editText;

    ClearIconTouchListener(FormEditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        // Index 2 of getCompoundDrawables is the right drawable; with no right drawable the touch
        // is left to the EditText.
        final Drawable clearDrawable = editText.getCompoundDrawables()[2];
        if (clearDrawable != null) {
            // The icon's left edge is measured from the right side. For example, width 400, right
            // padding 20 and an icon 32 wide give 348, so only x above 348 counts as a touch on
            // the icon.
            int drawableLeftBound = editText.getWidth() - editText.getPaddingRight() - clearDrawable.getIntrinsicWidth();
            if (event.getX() > drawableLeftBound) {
                // Touch is on the 'clear text' icon
                switch (event.getAction()) {
                    // ACTION_CANCEL, etc.
                    default:
                        // Cancel and any other action not listed below put back the normal icon,
                        // so the pressed look does not stay.
                        editText.setClearIcon(editText.clearIcon);
                        break;

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        editText.setClearIcon(editText.clearIconDown);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Only the release clears the text, so pressing and then moving off the
                        // icon before lifting leaves the text in place.
                        editText.setText("");
                        break;
                }
                // Returning true keeps icon touches away from the EditText's own handling, such as
                // moving the cursor.
                consumed = true;
            }
        }

        return consumed;
    }
}
