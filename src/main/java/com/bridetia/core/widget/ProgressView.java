package com.bridetia.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.asiarooms.R;

/**
 * A component which encapsulates the progress spinner feature.
 */
public class ProgressView extends LinearLayout {
    // Drawable used by the child ImageView contained in this component
    AnimationDrawable spinnerDrawable;

    // Set when the animation should be started after the next draw
    private boolean animationPending = false;

    //
    // Public Constructors
    //

    public ProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip onDraw by default. Without this line, the pending animation would never
        // be started.
        setWillNotDraw(false);
    }

    public ProgressView(Context context) {
        this(context, null);
    }

    //
    // Public API
    //

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ImageView spinnerView = (ImageView) findViewById(R.id.progressview_spinner);
        // The spinner image must be an AnimationDrawable, or this cast throws ClassCastException.
        spinnerDrawable = (AnimationDrawable) spinnerView.getDrawable();
    }

    /**
     * Sets the visibility of the component.
     * The animation is started/stopped automatically upon changes in visibility
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            // Starting is deferred until the next draw.
            animationPending = true;
        } else {
            animationPending = false;

            // spinnerDrawable is null before inflation, so there is nothing to stop then.
            // Resetting to frame 0 makes the next start begin at the first frame.
            if (this.spinnerDrawable != null) {
                this.spinnerDrawable.stop();
                this.spinnerDrawable.selectDrawable(0);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (animationPending) {
            animationPending = false;
            // The flag is cleared first, so each change to VISIBLE posts only one delayed start,
            // 750 ms after the next draw.
            if (spinnerDrawable != null) {
                postDelayed(new ProgressStartRunnable(this), 750);
            }
        }
    }
}
