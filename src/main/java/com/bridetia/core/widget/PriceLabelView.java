/*
 * Shows a price as a currency code view next to or above an auto-fitting value view, both inflated
 * from price_label. The constructor reads its styling by raw index from the PriceLabel styleable
 * array: orientation, spacing, typefaces, sizes, colours, gravity, baseline mode and
 * strike-through. updateMargins, updateValueTextSize and updateBaseline each derive settings from
 * the current orientation. All three are re-run when a stacking label switches from horizontal to
 * vertical. setValueWithCurrency asks CurrencyFormatter whether the currency has a symbol
 * override, and that decides between symbol-only text and value plus code.
 */
package com.bridetia.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.StyleableIds;
import com.bridetia.core.currency.CurrencyFormatter;
import com.bridetia.core.session.SettingPrefs;

import java.math.BigDecimal;

/**
 * Displays a price as a currency code and value
 */
public class PriceLabelView extends LinearLayout {
    private final TypefaceTextView codeView;
    private final AutoFitTypefaceTextView valueView;

    /**
     * Gap between code and value. It is the code's right margin in a row and the value's top
     * margin in a column.
     */
    private final int codeMargin;
    /**
     * When true, a horizontal label turns vertical the first time a currency code is shown.
     * Nothing in this class turns it back.
     */
    private final boolean allowStacking;
    /**
     * When true in horizontal mode, both children get a fixed height and baseline taken from the
     * value's paint, instead of LinearLayout baseline alignment.
     */
    private final boolean useStaticLayout;
    private final int valueTextSizeHorizontal;
    private final int valueTextSizeVertical;

    //
    // Public Constructors
    //

    public PriceLabelView(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PriceLabelView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs);

        // Inflating into this view makes the two children exist before the findViewById calls
        // below.
        LayoutInflater.from(context).inflate(R.layout.price_label, this);

        codeView = (TypefaceTextView) findViewById(R.id.price_label_textview_code);
        valueView = (AutoFitTypefaceTextView) findViewById(R.id.price_label_textview_value);

        // Every read below uses a raw index, so each number must match the attribute's position in
        // StyleableIds.FormStyleables.PriceLabel.
        TypedArray a =
                context.obtainStyledAttributes(attrs, StyleableIds.FormStyleables.PriceLabel, defStyle, 0);

        allowStacking = a.getBoolean(10, false);

        // Set orientation
        String orientationText = (String) a.getText(8);
        // With no orientation attribute, LinearLayout's default stays. An unknown string is only
        // logged and changes nothing.
        if (orientationText != null) {
            if (orientationText.equals("horizontal")) {
                setOrientation(HORIZONTAL);
            } else if (orientationText.equals("vertical")) {
                setOrientation(VERTICAL);
            } else {
                DebugLog.logCaller();
            }
        }

        // Set margin (must set before updateMargins)
        codeMargin = a.getDimensionPixelSize(7, 0);
        // updateMargins reads both codeMargin and the orientation, so it has to follow both.
        updateMargins();

        // Set code typeface
        String codeTypeface = (String) a.getText(0);
        if (codeTypeface != null) {
            codeView.setTypeface(codeTypeface);
        }

        // Set text size (Force pixel sizes, regardless of source dimension type)
        codeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(
                1, 0));

        // Set textColor
        codeView.setTextColor(a.getColor(2, 0));

        // Set value typeface
        String valueTypeface = (String) a.getText(3);
        if (valueTypeface != null) {
            valueView.setTypeface(valueTypeface);
        }

        // Set text size for horizontal and vertical orientations (Force pixel sizes, regardless of source dimension type)
        valueTextSizeHorizontal = a.getDimensionPixelSize(
                4, 0);

        // The vertical size falls back to the horizontal one. For example, horizontal 24px with no
        // vertical attribute gives 24px in both orientations.
        valueTextSizeVertical = a.getDimensionPixelSize(
                5, valueTextSizeHorizontal);
        // Runs after both sizes and the orientation are known, since it picks one of the sizes by
        // orientation.
        updateValueTextSize();

        // Set textColor
        valueView.setTextColor(a.getColor(6, 0));

        // Set gravity
        String gravityText = (String) a.getText(9);
        if (gravityText != null) {
            if (gravityText.equals("left")) {
                setGravity(Gravity.LEFT);
            } else if (gravityText.equals("right")) {
                setGravity(Gravity.RIGHT);
            } else {
                DebugLog.logCaller();
            }
        }

        // updateBaseline branches on this flag and on the orientation, so both must be set before
        // the call.
        useStaticLayout = a.getBoolean(11, false);
        updateBaseline();

        // Strike through the text
        if (a.getBoolean(12, false)) {
            codeView.setPaintFlags(codeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            valueView.setPaintFlags(valueView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Recycled only after the last attribute read; the TypedArray must not be used after this.
        a.recycle();
    }

    //
    // Public API
    //

    public void setValue(final BigDecimal value) {

        // The currency code comes from the saved settings for this view's context.
        setValueWithCurrency(value, SettingPrefs.getCurrencyCode(getContext()));
    }

    public final void setValueWithCurrency(final BigDecimal value, final String currencyCode) {

        // If currency has an override symbol...set text and hide code
        if (CurrencyFormatter.hasSymbolOverride(getContext(), currencyCode)) {
            // With a symbol override the formatted text carries the symbol itself, so the code
            // view is hidden and the orientation is left alone.
            valueView.setText(CurrencyFormatter.formatCurrency(currencyCode, value));
            codeView.setVisibility(GONE);
        }
        // ...otherwise show the value without symbol alongside the currency code
        else {
            valueView.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(currencyCode, value));
            codeView.setText(currencyCode);
            codeView.setVisibility(VISIBLE);

            // Runs only once: after the switch the orientation is VERTICAL, so later calls skip
            // it. The three helpers then redo margins, text size and baseline for the column
            // layout.
            if (allowStacking && getOrientation() == HORIZONTAL) {
                setOrientation(VERTICAL);
                updateMargins();
                updateValueTextSize();
                updateBaseline();
            }
        }
    }

    /**
     * Sets the value text directly and hides the currency code.
     * @param text Text to be displayed in the value view.
     */
    public void setValue(final String text) {

        // Unlike setValueWithCurrency, this never changes orientation, margins or baseline.
        valueView.setText(text);
        codeView.setVisibility(GONE);
    }

    public void setTextColor(final int color) {
        valueView.setTextColor(color);
        codeView.setTextColor(color);
    }

    private void updateValueTextSize() {
        // Example: horizontal 24px and vertical 18px give 24px in a row and 18px in a column.
        int newSize = getOrientation() == HORIZONTAL ? valueTextSizeHorizontal : valueTextSizeVertical;

        // Set new text size
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
        valueView.setDefaultTextSize(newSize);
    }

    private void updateMargins() {
        // With a codeMargin of 8px, a row gets code right margin 8 and value top margin 0, and a
        // column gets the reverse. The casts rely on the children's layout params being margin
        // params.
        if (getOrientation() == HORIZONTAL) {
            ((ViewGroup.MarginLayoutParams) valueView.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) codeView.getLayoutParams()).rightMargin = codeMargin;
        } else {
            ((ViewGroup.MarginLayoutParams) valueView.getLayoutParams()).topMargin = codeMargin;
            ((ViewGroup.MarginLayoutParams) codeView.getLayoutParams()).rightMargin = 0;
        }
    }

    private void updateBaseline() {
        // Three cases: row with static layout, row with LinearLayout baseline alignment on child
        // 1, and column aligned on child 0.
        if (getOrientation() == HORIZONTAL) {
            if (useStaticLayout) {
                setBaselineAligned(false);

                // An empty StaticLayout of width 0 still has one line, so its height and baseline
                // depend only on the value view's paint, not on any displayed text.
                StaticLayout valueLayout = new StaticLayout("", valueView.getPaint(), 0, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

                // The baseline is the first line's baseline plus the layout's top padding, which
                // is included because includepad is true above.
                int baseline = (int) valueLayout.getLineBaseline(0) + valueLayout.getTopPadding();
                valueView.setHeight((int) valueLayout.getHeight());
                // Both views get the same height and baseline values, since LinearLayout baseline
                // alignment is turned off in this case.
                valueView.setBaselineOverride(baseline);

                codeView.setHeight((int) valueLayout.getHeight());
                codeView.setBaselineOverride(baseline);
            } else {
                setBaselineAligned(true);
                setBaselineAlignedChildIndex(1);
            }
        }
        else {
            setBaselineAligned(true);
            setBaselineAlignedChildIndex(0);
        }
    }
}
