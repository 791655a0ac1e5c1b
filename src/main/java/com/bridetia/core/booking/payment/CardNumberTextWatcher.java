package com.bridetia.core.booking.payment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A {@link TextWatcher} for use with {@link CardNumberEditText} that reformats the text after
 * each change.
 */
final class CardNumberTextWatcher implements TextWatcher {

    final CardNumberEditText editText;

    CardNumberTextWatcher(final CardNumberEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // If formatText changes the text, Android calls this again, so formatting must settle on
        // text it leaves unchanged.
        editText.formatText();
    }
}
