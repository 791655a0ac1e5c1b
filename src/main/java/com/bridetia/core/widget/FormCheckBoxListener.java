/*
 * Clears the check box's error state when its checked state changes, and calls setError only when
 * error is currently set.
 */
package com.bridetia.core.widget;

import android.widget.CompoundButton;

final class FormCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    final FormCheckBox checkBox;

    FormCheckBoxListener(FormCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkBox.error) {
            checkBox.setError(false);
        }
    }
}
