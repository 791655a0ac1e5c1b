package com.bridetia.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose typeface is loaded from an asset, set with {@link #setTypeface(String)}.
 */
public class TypefaceTextView extends TextView {

    /**
     * The baseline reported to the parent, or -1 to report the text's own baseline.
     */
    private int baselineOverride = -1;

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the typeface from the font asset at the given path.
     */
    public void setTypeface(String typefaceUrl) {
        setTypeface(TypefaceCache.loadTypeface(getContext(), typefaceUrl));
    }

    /**
     * Makes the view report the given baseline instead of the text's own.
     */
    public void setBaselineOverride(int baseline) {
        baselineOverride = baseline;
        requestLayout();
    }

    @Override
    public int getBaseline() {
        return baselineOverride >= 0 ? baselineOverride : super.getBaseline();
    }
}
