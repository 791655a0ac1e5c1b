package com.bridetia.core.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

/**
 * TypefaceTextView that can tell in advance whether a text would be cut at a given width and
 * line count.
 */
public class EllipsisTypefaceTextView extends TypefaceTextView {

    public EllipsisTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the text, laid out with this view's paint in the given width, needs more than
     * the given number of lines.
     */
    public boolean willEllipsize(String text, int width, int lines) {
        if (text == null || width <= 0) {
            return false;
        }
        StaticLayout layout = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getLineCount() > lines;
    }

    /**
     * The line limit last set, or -1 when the limit is not a line count.
     */
    public int getSupportMaxLines() {
        return getMaxLines();
    }
}
