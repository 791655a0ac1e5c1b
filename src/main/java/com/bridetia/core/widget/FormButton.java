/*
 * Button that swaps between a normal and an error background and reports each change to an
 * optional FormFeedbackListener.
 */
package com.bridetia.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.asiarooms.R;

public class FormButton
extends TypefaceButton
implements FormValidatable
{
	private boolean error;
	private final Drawable normalBackground;
	private final Drawable errorBackground;
	private FormFeedbackListener feedbackListener;
	
	public FormButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both backgrounds are loaded once here and reused by every setError call.
		normalBackground = getResources().getDrawable(R.drawable.form_field);
		errorBackground = getResources().getDrawable(R.drawable.form_field_error);
	}
	
	/**
	 * Set the button in error state or not.
	 * 
	 * @param error true to show the error background
	 */
	public void setError(boolean error) {
		// Unlike FormEditText, this assigns and notifies on every call, even when the state does
		// not change, so the listener may hear the same value twice.
		this.error = error;
		setBackgroundDrawable(error ? errorBackground : normalBackground);
		
		if (feedbackListener != null)
			feedbackListener.onErrorChanged(error);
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
