/*
 * Rewrites a CardDateEditText's text after each change into at most four digits shown as "MM /
 * YY", keeping the result in the field's formattedText. Deleting back over the separator also
 * removes the digit before it, and a first digit above 1 is padded to a two-digit month.
 */
package com.bridetia.core.booking.payment;

import android.text.Editable;
import android.text.TextWatcher;

final class CardDateWatcher implements TextWatcher {

  final CardDateEditText editText;

  CardDateWatcher(final CardDateEditText expiryDateEditText) {
    this.editText = expiryDateEditText;
  }

  @Override public final void onTextChanged(final CharSequence s, final int start, final int before,
      final int count) {
  }

  @Override public final void beforeTextChanged(final CharSequence s, final int start,
      final int count, final int after) {
  }

  @Override
  public final void afterTextChanged(final Editable s) {
    String text = editText.getText().toString();
    // setText below fires this watcher again, and matching the stored text ends that second pass.
    if (text.equals(editText.formattedText)) {
      return;
    }

    // Example: with "12 / " stored, a backspace leaves "12 /", so trailing non-digits are cut to
    // "12" and one more digit is dropped, giving "1".
    boolean ignoreLastChar = editText.formattedText != null
        && text.length() < editText.formattedText.length()
        && !isLastCharADigit(editText.formattedText);
    while (ignoreLastChar && text.length() > 0 && !Character.isDigit(text.charAt(
        text.length() - 1))) {
      text = text.substring(0, text.length() - 1);
    }
    if (ignoreLastChar && text.length() > 0) {
      text = text.substring(0, text.length() - 1);
    }

    text = text.replaceAll(" / ", "");

    String rawText = text.substring(0, Math.min(text.length(), 4));
    StringBuffer sb = new StringBuffer(rawText);
    if (sb.length() == 1) {
      int firstDigit = Integer.valueOf(sb.substring(0, 1));
      // Typing "5" becomes "05 / ", since no month starts with a digit from 2 to 9.
      boolean startWithZero = firstDigit > 1;
      if (startWithZero) {
        sb.insert(0, 0);
      }
    }
    if (sb.length() >= 2) {
      sb.insert(2, " / ");
    }
    editText.formattedText = sb.toString();

    editText.setText(editText.formattedText);
    editText.setSelection(editText.formattedText.length());
  }

  private static boolean isLastCharADigit(final String text) {
    boolean isLastCharADigit = false;
    if (text.length() > 0) {
      isLastCharADigit = Character.isDigit(text.charAt(text.length() - 1));
    }
    return isLastCharADigit;
  }
}
