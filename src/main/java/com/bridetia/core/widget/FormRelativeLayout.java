/*
 * Relative layout with an error background and a blocking mode that dims its children and consumes
 * all touches; error changes are reported to an optional FormFeedbackListener.
 */
package com.bridetia.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.asiarooms.R;
import com.bridetia.core.StyleableIds;

public class FormRelativeLayout
extends RelativeLayout 
implements FormValidatable
{
	private boolean error;
	protected Drawable normalBackground;
	protected Drawable errorBackground;
	private FormFeedbackListener feedbackListener;
	
	private boolean blocking;
	
	public FormRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public FormRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The background set from XML becomes the normal state.
		normalBackground = getBackground();
		
		TypedArray a = context.obtainStyledAttributes(attrs,
			StyleableIds.FormStyleables.FormLayout, defStyle, 0);
		// The error drawable comes from index 0 of the FormLayout styleable; with -1 as default,
		// no drawable is loaded when it is unset.
		int resId = a.getResourceId(0, -1);
		if (resId >= 0)
			errorBackground = getResources().getDrawable(resId);
		a.recycle();
	}

	public void setError(boolean error) {
		this.error = error;
		
		// Setting the background may replace padding with the drawable's own, so the padding is
		// captured first and restored after.
		Rect padding = new Rect();
		padding.top = getPaddingTop();
		padding.bottom = getPaddingBottom();
		padding.left = getPaddingLeft();
		padding.right = getPaddingRight();
		
		setBackgroundDrawable(error ? errorBackground : normalBackground);
		setPadding(padding.left, padding.top, padding.right, padding.bottom);
		
		if (feedbackListener != null)
			feedbackListener.onErrorChanged(error);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if (blocking) {
			// Painted after the children, so the dim lies over them.
			canvas.drawColor(getResources().getColor(R.color.general_dim));
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consumes each event before dispatch, so children get no touches while blocking.
		if (blocking)
			return true;
		return super.dispatchTouchEvent(ev);
	}
	
	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
		invalidate();
	}
	
	@Override
	public final boolean isInError() {
		return error;
	}
	
	@Override
	public void setFormFeedbackListener(FormFeedbackListener listener) {
		this.feedbackListener = listener;
	}
}
