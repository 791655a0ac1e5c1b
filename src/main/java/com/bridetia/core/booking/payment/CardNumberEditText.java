package com.bridetia.core.booking.payment;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.bridetia.core.widget.FormEditText;

/**
 * Numeric card number input whose text is rewritten into digit groups separated by two spaces,
 * with group sizes set by the current CardType. Changing the type resets the length filter and
 * reformats the existing text, and getCardNumber strips the spaces back out.
 */
public class CardNumberEditText extends FormEditText {

  public enum CardType {
    DEFAULT(new int[] {4, 4, 4, 4}),
    AMEX(new int[] {4, 6, 5}),
    SWITCH_MAESTRO(new int[] {4, 4, 4, 4, 3});

    /**
     * Digits per printed group; their sum is the maximum digit count.
     */
    int[] groupSizes;

    CardType(final int[] groupSizes) {
      this.groupSizes = groupSizes;
    }

    public final int getLength() {

      int len = 0;
      for (int i = 0; i < groupSizes.length; i++) {
        len += groupSizes[i];
      }
      return len;
    }
  }
  private String formattedText;
  private CardType cardType;

  public CardNumberEditText(Context context) {
    this(context, null);
  }

  public CardNumberEditText(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CardNumberEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setInputType(InputType.TYPE_CLASS_NUMBER);
    addTextChangedListener(new CardNumberTextWatcher(this));
    setCardType(CardType.DEFAULT);
  }

  public void setCardType(final CardType cardType) {
    this.cardType = cardType;
    int spaceLength = 2;
    // Worked lengths: DEFAULT allows 3*2+16 = 22 characters, AMEX 2*2+15 = 19 and SWITCH_MAESTRO
    // 4*2+19 = 27.
    int padLength = (this.cardType.groupSizes.length - 1) * spaceLength;
    int filterLength = padLength + this.cardType.getLength();
    InputFilter lengthFilter = new InputFilter.LengthFilter(filterLength);
    setFilters(new InputFilter[] {lengthFilter});
    // Clearing the stored text stops formatText from returning early, so existing text is
    // regrouped under the new type.
    formattedText = null;
    formatText();
  }

  final void formatText() {
    String text = getText().toString();
    if (text.equals(formattedText)) {
      return;
    }
    String digits = stripSpaces(text);
    int maxLength = cardType.getLength();
    // Digits beyond the type's length are dropped before grouping.
    String numbers = digits.substring(0, Math.min(digits.length(), maxLength));
    StringBuffer formatted = new StringBuffer();
    int currGroup = 0;
    int numInCurrGroup = 0;
    for (char c : numbers.toCharArray()) {
      // A separator is added only when the next digit starts a new group, so no trailing spaces
      // appear; under AMEX "378282246310005" becomes "3782  822463  10005".
      if (numInCurrGroup >= cardType.groupSizes[currGroup]) {
        ++currGroup;
        numInCurrGroup = 0;
        formatted.append("  ");
      }
      formatted.append(c);
      ++numInCurrGroup;
    }
    formattedText = formatted.toString();
    setText(formattedText);
    setSelection(formattedText.length());
  }

  private static String stripSpaces(final String s) {
    return s.replaceAll(" ", "");
  }

  public String getCardNumber() {
    return stripSpaces(getText().toString());
  }
}
