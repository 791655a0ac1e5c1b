/*
 * Shows a reviewer line made of the "by" text with the reviewer name in a bold typeface, followed
 * by an optional "stayed in" part. The text is rebuilt on every layout from reviewerName and
 * stayedIn, using the laid-out width to shorten only the "by" part.
 */
package com.bridetia.core.hotel.review;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.asiarooms.R;
import com.bridetia.core.widget.CustomTypefaceSpan;
import com.bridetia.core.widget.TypefaceCache;
import com.bridetia.core.widget.TypefaceTextView;

public class ReviewByView extends TypefaceTextView
{
    /**
     * Read at each layout; indexOf and length are called on it, so it needs to be set before
     * layout.
     */
    String reviewerName;
    /**
     * Null drops the "stayed in" part.
     */
    String stayedIn;

    public ReviewByView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b)
    {
        super.onLayout(isChanged, l, t, r, b);

        Context context = getContext();
        String byLine = context.getString(R.string.review_details_by, reviewerName);
        String stayedInLine = null;

        if (stayedIn != null)
        {
            stayedInLine =
                    "  " + context.getString(R.string.review_details_stayed_in, stayedIn);
        }
        else
        {
            stayedInLine = "";
        }

        int reviewerNameIndex = byLine.indexOf(reviewerName);
        int stayedInWidth = (int) getPaint().measureText(stayedInLine);

        // The width left after the suffix goes to the "by" part, so only that part is ellipsized
        // and the suffix always shows in full.
        String truncatedText = (String) TextUtils.ellipsize(byLine, getPaint(),
                r - l - stayedInWidth, TextUtils.TruncateAt.END);
        // Keeps the bold span inside the shortened text: a name at index 3 with length 12, in text
        // cut to 10 chars, gives a span from 3 to 10.
        reviewerNameIndex = Math.min(reviewerNameIndex, truncatedText.length());
        int reviewerNameEnd =
                Math.min(truncatedText.length(), reviewerNameIndex + reviewerName.length());

        String reviewText = truncatedText + stayedInLine;

        Typeface boldTypeface =
                TypefaceCache.loadTypeface(context, context.getString(R.string.typeface_bold));

        Spannable styledText = new SpannableString(reviewText);
        styledText.setSpan(new CustomTypefaceSpan(boldTypeface), reviewerNameIndex, reviewerNameEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Because this runs inside onLayout, each layout sets the text again.
        setText(styledText);
    }
}
