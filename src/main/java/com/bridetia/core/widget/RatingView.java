package com.bridetia.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.asiarooms.R;
import com.bridetia.core.StyleableIds;

/**
 * RatingView is a View that draws a star rating with a given number of filled and non-filled stars
 * <p/>
 * Specify the following attributes:
 * <ul>
 * <li>{@code ratingMax}           The maximum number of stars in the rating.</li>
 * <li>{@code ratingOn}            The image to use for an 'on' star.</li>
 * <li>{@code ratingOff}           The image to use for an 'off' star.</li>
 * <li>{@code ratingSpacing}       An optional amount of spacing between each star.</li>
 * </ul>
 */
public class RatingView extends View {
    /**
     * Must be nonzero, or the constructor throws.
     */
    private final int maxRating;

    private final Bitmap onBitmap;
    private final Bitmap offBitmap;
    private final int bitmapWidth;
    private final int bitmapHeight;

    private final int spacing;
    private final int paddingTop;
    private final int paddingBottom;
    private final int paddingRight;

    private int value;
    private int offsetX;

    //
    // Public Constructors
    //

    public RatingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.FormStyleables.RatingView, 0, 0);

        // Obtain attributes from xml - force a default spacing if none set
        spacing = a.getDimensionPixelSize(3, getResources().getDimensionPixelOffset(R.dimen.search_results_item_star_padding_left));

        final int offBitmapId = a.getResourceId(2, 0);
        final int onBitmapId = a.getResourceId(1, 0);

        maxRating = a.getInt(0, 0);

        // Zero stands for an unset attribute, so a ratingMax of 0 is rejected too.
        if (maxRating == 0 || offBitmapId == 0 || onBitmapId == 0) {
            throw new RuntimeException("Mandatory custom attribute not set! RatingView requires ratingMax, ratingOn and ratingOff");
        }

        // Load default bitmaps
        onBitmap = BitmapFactory.decodeResource(getResources(), onBitmapId);
        offBitmap = BitmapFactory.decodeResource(getResources(), offBitmapId);

        // Pre-loaded bitmap dimensions
        bitmapWidth = onBitmap.getWidth();
        // The size is taken only from the on bitmap. The off bitmap is drawn at the same positions
        // at its own size.
        bitmapHeight = onBitmap.getHeight();

        // Padding is read once here, so later padding changes have no effect. Left padding is
        // never used.
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        paddingRight = getPaddingRight();

        a.recycle();

        if (isInEditMode()) {
            // In the layout editor one star is shown filled.
            setValue(1);
        }
    }

    //
    // Overrides for View base class
    //

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Right padding is included but left padding is not. For example, 5 stars of 20 px with 4
        // px spacing and 2 px padding gives 100 + 16 + 2 = 118.
        final int myWidth = ((maxRating * bitmapWidth) + ((maxRating - 1) * spacing)) + paddingRight;
        final int myHeight = bitmapHeight + paddingTop + paddingBottom;

        int myWidthSpec = widthMeasureSpec;

        // When wrap content set to view, the onMeasure override will set the width/height to the exact size based on the number of stars
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(myWidth, myHeight);
        } else {
            // When the measured width is 200 and the stars need 118, the offset is 41. A narrower
            // width makes it negative. With wrap_content the offset keeps its previous value, 0
            // unless set here earlier.
            setMeasuredDimension(myWidthSpec, myHeight);

            // Half of the width left over after the stars is used as the offset,
            // so the stars are centred in the given width
            offsetX = (getMeasuredWidth() - myWidth) / 2;
        }
    }

    //
    // Public API
    //

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    //
    // Overrides for View base class
    //

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int x = offsetX;
        int y = paddingTop;

        for (int i = 0; i < maxRating; i++) {
            // A value of 0 or less fills no stars, and a value at or above maxRating fills them
            // all.
            Bitmap icon = i < value ? onBitmap : offBitmap;

            canvas.drawBitmap(icon, x, y, null);

            // Move across to the next star position
            x += bitmapWidth;
            // No spacing is added after the last star, matching the width from onMeasure.
            if (i < maxRating - 1) {
                x += spacing;
            }
        }
    }
}
