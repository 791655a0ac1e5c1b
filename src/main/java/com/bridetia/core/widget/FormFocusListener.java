package com.bridetia.core.widget;

import android.view.View;

import com.bridetia.core.util.StringUtils;

final class FormFocusListener implements View.OnFocusChangeListener {
    final FormEditText editText;

    FormFocusListener(FormEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Icon visibility follows focus. On focus it shows only for non-blank text; on focus loss
        // it is always hidden.
        if (hasFocus) {
            // We want to add a clear-text icon if we have text in the box
            editText.setClearIconVisible(!StringUtils.isBlank(editText.getText().toString()));

        } else {
            editText.setClearIconVisible(false);
        }
    }
}
