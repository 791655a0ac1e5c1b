package com.bridetia.core.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Allow Textviews to correctly show the touchable link of a span.
 */
public final class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * The span pressed on ACTION_DOWN. It is kept across move events and cleared when the gesture
     * ends.
     */
    private TouchableLinkSpan activeSpan;
    /**
     * May be null. Then a release on a link falls back to LinkMovementMethod's own handling.
     */
    private final LinkClickListener listener;

    /**
     * Optional listener for handling click events
     */
    public LinkTouchMovementMethod(LinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        // Get some translated coordinates
        int painterX = ((int) event.getX()) - textView.getTotalPaddingLeft() + textView.getScrollX();
        // Converts the touch into layout coordinates. For example, y 50, top padding 10 and
        // scrollY 30 give 70.
        int painterY = ((int) event.getY()) - textView.getTotalPaddingTop() + textView.getScrollY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Mark the touched link as pressed
                activeSpan = findLinkSpan(textView, spannable, painterX, painterY);
                if (activeSpan != null) {
                    activeSpan.pressed = true;
                    // Selecting the span's text range highlights the pressed link.
                    Selection.setSelection(spannable, spannable.getSpanStart(activeSpan), spannable.getSpanEnd(activeSpan));
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Check if the user moved their finger to a different link
                TouchableLinkSpan currentSpan = findLinkSpan(textView, spannable, painterX, painterY);
                // Moving off the link, or onto another one, cancels the press. Moving back does
                // not press it again, because only ACTION_DOWN sets activeSpan.
                if (activeSpan != null && activeSpan != currentSpan) {
                    activeSpan.pressed = false;
                    activeSpan = null;
                    Selection.removeSelection(spannable);
                }
                break;

            default:
                // Short-circuited if 'ACTION_DOWN' just failed to find a link
                if (activeSpan != null) {
                    // Release the pressed link
                    activeSpan.pressed = false;

                    // Fire the link click event for this span
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (listener != null) {
                            // The listener gets the span's URL instead of the default click
                            // handling.
                            listener.onLinkClick(activeSpan.getURL());

                        } else {
                            // Hands the release to LinkMovementMethod's own handling.
                            super.onTouchEvent(textView, spannable, event);
                        }
                    }
                }
                // Up, cancel and any other action end the gesture. The press state and the
                // selection are cleared even when no link was hit.
                activeSpan = null;
                Selection.removeSelection(spannable);
                break;
        }

        // Always true, so the TextView treats every touch as handled, including touches outside
        // links.
        return true;
    }

    private static TouchableLinkSpan findLinkSpan(TextView textView, Spannable spannable, int painterX, int painterY) {
        final Layout layout = textView.getLayout();
        final int line = layout.getLineForVertical(painterY);
        // Maps the point to the nearest character offset on the line under it.
        final int offset = layout.getOffsetForHorizontal(line, painterX);
        // A zero-length query returns spans that cover or touch that offset. When several overlap,
        // the first one returned is used.
        final TouchableLinkSpan[] spans = spannable.getSpans(offset, offset, TouchableLinkSpan.class);
        return (spans.length > 0) ? spans[0] : null;
    }

    /**
     * Receives the URL of a released link in place of the default click handling.
     */
    public interface LinkClickListener {
        void onLinkClick(final String url);
    }
}
