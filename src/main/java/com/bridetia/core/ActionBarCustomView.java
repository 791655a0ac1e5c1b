package com.bridetia.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.asiarooms.R;
import com.quatetia.DebugLog;

/**
 * Base custom view (as set in setCustomView) for the action bar.
 * Handles the progress bar.
 */
public class ActionBarCustomView extends LinearLayout {

    public ActionBarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forces the width to EXACTLY the size the parent offers, so the LinearLayout spans all of it
     * instead of wrapping its children. The height keeps the parent's spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Override to set to fill parent width
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightMeasureSpec);
    }


    /**
     * Toggles the visibility of the progress bar displayed in the action bar. This should
     * only be called when the progress bar is in use.
     *
     * @param visible whether the progress bar is shown
     */
    public void setProgressBarVisible(boolean visible) {
        // A layout without this id gives null; the caller is logged instead of throwing.
        View view = findViewById(R.id.action_bar_default_progressbar);
        if(view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        } else {
            DebugLog.logCaller();
        }
    }
}
