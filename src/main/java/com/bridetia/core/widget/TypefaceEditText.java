package com.bridetia.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose typeface is loaded from an asset, set with {@link #setTypeface(String)}.
 */
public class TypefaceEditText extends EditText {

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the typeface from the font asset at the given path.
     */
    public void setTypeface(String typefaceUrl) {
        setTypeface(TypefaceCache.loadTypeface(getContext(), typefaceUrl));
    }
}
