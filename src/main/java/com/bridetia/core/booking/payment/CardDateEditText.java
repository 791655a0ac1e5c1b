/*
 * Card date input that keeps the cursor at the end and has CardDateWatcher format its text as "MM
 * / YY"; the getters strip the separator and return negative sentinels.
 */
package com.bridetia.core.booking.payment;

import android.content.Context;
import android.util.AttributeSet;

import com.bridetia.core.widget.FormEditText;

public class CardDateEditText extends FormEditText {

  String formattedText;

  public CardDateEditText(Context context) {
    this(context, null);
  }

  public CardDateEditText(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CardDateEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    addTextChangedListener(new CardDateWatcher(this));
  }

  @Override protected void onSelectionChanged(int selStart, int selEnd) {
    setSelection(length());
  }

  /**
   * Returns -1 while fewer than two digits are typed and -2 for a month outside 1 to 12, so "13 /
   * 2" gives -2.
   */
  public int getMonth() {
    int month = -1;
    String digits = getText().toString().replaceAll(" / ", "");
    if (digits.length() >= 2) {
      String monthPart = digits.substring(0, 2);
      month = Integer.parseInt(monthPart);
      boolean validMonth = (month > 0 && month <= 12);
      if (!validMonth) {
        month = -2;
      }
    }
    return month;
  }

  /**
   * Needs all four digits: "08 / 27" gives 2027, three digits give -2, and two or fewer give -1.
   */
  public int getYear() {
    int year = -1;
    String digits = getText().toString().replaceAll(" / ", "");
    if (digits.length() == 4) {
      String yearPart = digits.substring(2, 4);
      year = Integer.parseInt(yearPart);
      year += 2000;
    } else if (digits.length() > 2) {
      // Invalid year.
      year = -2;
    }
    return year;
  }
}
