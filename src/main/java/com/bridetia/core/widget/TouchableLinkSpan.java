package com.bridetia.core.widget;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link span drawn in one colour normally and in another while it is pressed
 * (see {@link LinkTouchMovementMethod}).
 */
public class TouchableLinkSpan extends URLSpan {

    /**
     * Set by LinkTouchMovementMethod while the link is touched.
     */
    boolean pressed;
    private final int colorNormal;
    private final int colorPressed;

    public TouchableLinkSpan(String url, int colorNormal, int colorPressed) {
        super(url);
        this.colorNormal = colorNormal;
        this.colorPressed = colorPressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(pressed ? colorPressed : colorNormal);
    }
}
