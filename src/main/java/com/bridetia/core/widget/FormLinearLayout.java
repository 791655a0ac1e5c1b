/*
 * Linear layout that swaps to an error background and can block its children: while blocking it
 * draws a dim colour over them and consumes every touch. Error changes go to an optional
 * FormFeedbackListener.
 */
package com.bridetia.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.asiarooms.R;
import com.bridetia.core.StyleableIds;

public class FormLinearLayout
extends LinearLayout 
implements FormValidatable
{
	public boolean error;
	public Drawable normalBackground;
	public Drawable errorBackground;
	private FormFeedbackListener feedbackListener;
	
	private boolean blocking;
	
	public FormLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
	public FormLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		// The XML background, already applied by the superclass constructor, becomes the normal
		// state.
		normalBackground = getBackground();
		
		TypedArray a = context.obtainStyledAttributes(attrs,
			StyleableIds.FormStyleables.FormLayout, defStyle, 0);
		// Index 0 of the FormLayout styleable names the error drawable; -1 as default leaves
		// errorBackground null when it is absent.
		int resId = a.getResourceId(0, -1);
		if (resId >= 0)
			errorBackground = getResources().getDrawable(resId);
		a.recycle();
	}
	
	public void setError(boolean error) {
		this.error = error;
		
		// A new background can impose its own padding, so the current padding is saved and put
		// back.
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
			// Drawn after the children so the dim covers them.
			canvas.drawColor(getResources().getColor(R.color.general_dim));
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true claims every touch, so no child sees it.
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
