package com.bridetia.core.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.bridetia.core.util.StringUtils;

final class FormTextWatcher implements TextWatcher {
    final FormEditText editText;

    FormTextWatcher(FormEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Required by TextWatcher; nothing to do here.
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Required by TextWatcher; nothing to do here.
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Any edit clears the error flag, even if the new text is still invalid.
        if (editText.error) {
            editText.setError(false);
        }

        // Unfocused, the icon stays as FormFocusListener left it.
        if (editText.isFocused()) {
            // While focused, show the clear-text icon only if we have text in the box
            editText.setClearIconVisible(!StringUtils.isBlank(editText.getText().toString()));
        }

        // The optional listener is told only after the error and icon updates.
        if (editText.textChangedListener != null) {
            editText.textChangedListener.onTextChanged();
        }
    }
}
