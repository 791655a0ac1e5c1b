/*
 * Checkbox that shows an error background while in error and reports changes to an optional
 * FormFeedbackListener. FormCheckBoxListener clears the error as soon as the box gets checked;
 * unchecking leaves the error state as it is.
 */
package com.bridetia.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.asiarooms.R;

import java.lang.ref.WeakReference;

public class FormCheckBox
extends CheckBox
implements FormValidatable
{
	boolean error;
	private final Drawable normalBackground;
	private final Drawable errorBackground;
	private FormFeedbackListener feedbackListener;
	
	public FormCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The checked-change listener is set before the backgrounds load; it calls setError only
		// on a later check, by which time both are assigned.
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
		// Assigns and notifies on every call, even if the state is unchanged.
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

final class FormCheckBoxListener
implements OnCheckedChangeListener
{
	/**
	 * Weak, so the listener does nothing once the checkbox is gone.
	 */
	private final WeakReference<FormCheckBox> checkBox;
	
	FormCheckBoxListener(FormCheckBox editText) {
		checkBox = new WeakReference<FormCheckBox>(editText);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		FormCheckBox checkBox = this.checkBox.get();
		if (checkBox != null && isChecked)
			checkBox.setError(false);
	}
}
