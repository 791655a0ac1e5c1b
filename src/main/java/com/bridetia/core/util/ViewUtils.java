/*
 * Helpers for views: tile an ImageView's bitmap along one axis, build styled text from HTML, and
 * scroll a ScrollView to a child. The HTML helpers parse with Html.fromHtml and then swap spans.
 * Bold spans get a custom bold typeface, and link spans become touchable colored links in a
 * hyperlink typeface. scrollToView defers the scroll to a ScrollToViewListener that runs on the
 * next layout pass.
 */
package com.bridetia.core.util;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.widget.LinkTouchMovementMethod;
import com.bridetia.core.widget.TouchableLinkSpan;
import com.bridetia.core.widget.TypefaceCache;
import com.bridetia.core.widget.CustomTypefaceSpan;

public final class ViewUtils {

    /**
     * FIT_XY stretches the drawable to the view, and REPEAT on Y tiles it vertically. The cast
     * requires a BitmapDrawable, or a ClassCastException is thrown.
     */
    public static void tileVertically(final ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ((BitmapDrawable) imageView.getDrawable()).setTileModeY(Shader.TileMode.REPEAT);
    }

    public static void tileHorizontally(final ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ((BitmapDrawable) imageView.getDrawable()).setTileModeX(Shader.TileMode.REPEAT);
    }

    public static SpannableStringBuilder applyBoldTypeface(Context context, String source) {
        // Parse the HTML source
        SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml(source, null, null);
        StyleSpan[] spans = ssb.getSpans(0, (ssb.length() - 1), StyleSpan.class);
        if (spans != null && spans.length > 0) {
            for (int i = 0; i < spans.length; i++) {
                StyleSpan span = spans[i];
                // The bit test matches both BOLD and BOLD_ITALIC, while italic-only spans stay as
                // they are.
                if ((span.getStyle() & Typeface.BOLD) > 0) {
                    // Replace the bold style with the custom bold typeface
                    int start = ssb.getSpanStart(span);
                    // Start and end are read before removeSpan, because a removed span no longer
                    // reports its position.
                    int end = ssb.getSpanEnd(span);
                    ssb.removeSpan(span);
                    // The font name comes from a string resource and is resolved through
                    // TypefaceCache. EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take
                    // the font.
                    ssb.setSpan(new CustomTypefaceSpan(TypefaceCache.loadTypeface(context, context
                            .getString(R.string.typeface_bold))), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }

        return ssb;
    }

    public static void setLinkedHtml(Context context, TextView container, String source,
            final LinkTouchMovementMethod.LinkClickListener linkListener) {
        // Parse the HTML source
        SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml(source, null, null);
        URLSpan[] spans = ssb.getSpans(0, (ssb.length() - 1), URLSpan.class);
        if (spans != null && spans.length > 0) {
            for (int i = 0; i < spans.length; i++) {
                URLSpan span = spans[i];
                // Replace the URL span with a touchable link in the hyperlink typeface
                int start = ssb.getSpanStart(span);
                int end = ssb.getSpanEnd(span);
                ssb.removeSpan(span);
                int colorNormal = context.getResources().getColor(R.color.general_hyperlink_normal);
                int colorPressed = context.getResources().getColor(R.color.general_hyperlink_pressed);
                // The link keeps its original URL and gains normal and pressed colors. A second
                // span over the same range applies the hyperlink typeface.
                ssb.setSpan(new TouchableLinkSpan(span.getURL(), colorNormal, colorPressed), start,
                        end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new CustomTypefaceSpan(TypefaceCache.loadTypeface(context, context
                        .getString(R.string.typeface_hyperlink))), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

        }

        // Touches on this text go through a LinkTouchMovementMethod built from the caller's
        // listener.
        container.setMovementMethod(new LinkTouchMovementMethod(linkListener));

        container.setText(ssb);

    }

    /**
     * Focus is requested at once, but the scroll waits for the next global layout, where the
     * child's top is read.
     */
    public static void scrollToView(Context context, ScrollView parent, View child, int margin) {
        child.requestFocus();
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToViewListener(child, margin, context, parent));
    }
}
