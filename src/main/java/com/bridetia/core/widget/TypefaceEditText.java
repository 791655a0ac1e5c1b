package com.bridetia.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bridetia.core.StyleableIds;

/**
 * An EditText whose typeface is loaded from an asset, named by the typeface attribute or set with
 * {@link #setTypeface(String)}.
 */
public class TypefaceEditText extends EditText {

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceAttribute(context, attrs, 0);
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypefaceAttribute(context, attrs, defStyle);
    }

    private void applyTypefaceAttribute(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FormStyleables.Typeface, defStyle, 0);
        String typefaceUrl = a.getString(0);
        a.recycle();
        if (typefaceUrl != null) {
            setTypeface(typefaceUrl);
        }
    }

    /**
     * Sets the typeface from the font asset at the given path.
     */
    public void setTypeface(String typefaceUrl) {
        setTypeface(TypefaceCache.loadTypeface(getContext(), typefaceUrl));
    }
}
