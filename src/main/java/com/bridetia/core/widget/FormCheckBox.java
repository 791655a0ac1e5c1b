package com.bridetia.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.asiarooms.R;

/**
 * A checkbox with an error background. Any change of its checked state clears the error.
 */
public class FormCheckBox
extends CheckBox
implements FormValidatable
{
	/**
	 * Package-private for FormCheckBoxListener.
	 */
	boolean error;
	private final Drawable normalBackground;
	private final Drawable errorBackground;
	private FormFeedbackListener feedbackListener;
	
	public FormCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnCheckedChangeListener(new FormCheckBoxListener(this));
		
		normalBackground = getResources().getDrawable(R.drawable.checkbox);
		errorBackground = getResources().getDrawable(R.drawable.booking_checkbox_error);
	}
	
	/**
	 * Set the checkbox in error state or not.
	 * 
	 * @param error true to show the error background
	 */
	public void setError(boolean error) {
		// Notifies the listener on every call, even when the state is unchanged.
		this.error = error;
		setBackgroundDrawable(error ? errorBackground : normalBackground);
		
		if (feedbackListener != null)
			feedbackListener.onValidityChanged(error);
	}
	
	@Override
	public final boolean isValid() {
		return error;
	}
	
	@Override
	public void setFormFeedbackListener(FormFeedbackListener listener) {
		this.feedbackListener = listener;
	}
}
