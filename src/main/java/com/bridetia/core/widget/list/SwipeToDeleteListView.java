package com.bridetia.core.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows can be swiped away. Touches go to the swipe controller of the
 * SwipeToDeleteAdapter set on it first; while a swipe is under way the list does not scroll or
 * click.
 */
public class SwipeToDeleteListView extends ListView {
    SwipeToDeleteAdapter.SwipeController swipeController;

    public SwipeToDeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeController != null && swipeController.onTouchEvent(event)) {
            // The list's own press and scroll handling is cancelled once the swipe takes over.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
