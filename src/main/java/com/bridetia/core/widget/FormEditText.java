/*
 * Text field with an error background and a clear icon in the right compound-drawable slot.
 * FormTextWatcher, FormFocusListener and ClearIconTouchListener each hold the field weakly and
 * drive the icon: it follows focus and content, switches to a pressed image while touched, and a
 * release over it empties the field. Typing non-empty text clears the error, and an optional
 * TextChangedListener hears every text change.
 */
package com.bridetia.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;

import com.asiarooms.R;

import java.lang.ref.WeakReference;

public class FormEditText
extends TypefaceEditText
implements FormValidatable
{
	public boolean error;
	private final Drawable normalBackground;
	private final Drawable errorBackground;

	private FormFeedbackListener feedbackListener;
	FormEditText.TextChangedListener textChangedListener;
	
	final Drawable clearIconDown;
	final Drawable clearIcon;
	
	public FormEditText(Context context) {
		this(context, null);
	}

	public FormEditText(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public FormEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		
		error = false;
		normalBackground = getResources().getDrawable(R.drawable.form_field);
		errorBackground = getResources().getDrawable(R.drawable.form_field_error);
		
		clearIcon = getResources().getDrawable(R.drawable.homepage_icon_cross);
		// setCompoundDrawables draws with the drawable's own bounds, so both icons get their
		// intrinsic size here.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		clearIconDown = getResources().getDrawable(R.drawable.homepage_icon_cross_down);
		clearIconDown.setBounds(0, 0, clearIconDown.getIntrinsicWidth(), clearIconDown.getIntrinsicHeight());
		
		// Gap between text and icon: 5 dp in pixels, e.g. 10 px at density 2.
		setCompoundDrawablePadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
			5, getResources().getDisplayMetrics()));
		
		// Hide clear icon at starter
		setClearIconVisible(false);
		
		addTextChangedListener(new FormTextWatcher(this));
		setOnFocusChangeListener(new FormFocusListener(this));
		setOnTouchListener(new ClearIconTouchListener(this));
	}
	
	/**
	 * Set the edittext in error state or not.
	 * 
	 * @param error true to show the error background
	 */
	public void setError(boolean error) {
		// Only a real change swaps the background and notifies, so the setError(false) that comes
		// with each typed character stays quiet after the first.
		if (this.error != error) {
			this.error = error;
			setBackgroundDrawable(error ? errorBackground : normalBackground);
			
			if (feedbackListener != null)
				feedbackListener.onErrorChanged(error);
		}
	}
	
	@Override
	public final boolean isInError() {
		return error;
	}
	
	/**
	 * The error is cleared first; setText then runs FormTextWatcher, which may show the icon again
	 * while focused, so callers hide it afterwards.
	 */
	public final void clear() {
		setError(false);
		setText("");
	}
	
	@Override
	public void setFormFeedbackListener(FormFeedbackListener listener) {
		this.feedbackListener = listener;
	}
	
	public interface TextChangedListener {
		public void onTextChanged();
	}
	
	public void setTextChangedListener(FormEditText.TextChangedListener listener) {
		this.textChangedListener = listener;
	}
	
	final void setClearIconVisible(boolean visible) {
		setClearIcon(visible ? clearIcon : null);
	}
	
	final void setClearIcon(Drawable icon) {
		// Slot 2 is the right drawable; the other three are passed back unchanged, and nothing is
		// reset when the icon is already in place.
		if (icon != getCompoundDrawables()[2])
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
	}
}

final class FormTextWatcher
implements TextWatcher
{
	private final WeakReference<FormEditText> editTextReference;
	
	FormTextWatcher(FormEditText editText) {
		editTextReference = new WeakReference<FormEditText>(editText);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start,
    		int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
    		int before, int count) {
    	FormEditText editText = editTextReference.get();
    	if (editText != null) {
    		// While focused the icon is shown even for empty text; without focus it is hidden.
    		editText.setClearIconVisible(editText.isFocused());
    	
    		if (!TextUtils.isEmpty(s))
    			editText.setError(false);
    		
    		if (editText.textChangedListener != null)
    			editText.textChangedListener.onTextChanged();
		}
	}
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}

final class FormFocusListener
implements OnFocusChangeListener
{
	private final WeakReference<FormEditText> editTextReference;
	
	FormFocusListener(FormEditText editText) {
		editTextReference = new WeakReference<FormEditText>(editText);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		FormEditText editText = editTextReference.get();
		if (editText != null) {
			// On gaining focus the icon appears only when the field already holds text.
			editText.setClearIconVisible(editText.isFocused()
				&& editText.length() > 0 && hasFocus);
		}
	}
}

final class ClearIconTouchListener
implements OnTouchListener
{
	private final WeakReference<FormEditText> editTextReference;
	
	ClearIconTouchListener(FormEditText editText) {
		editTextReference = new WeakReference<FormEditText>(editText);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		FormEditText editText = editTextReference.get();
		if (editText != null) {
			if (editText.getCompoundDrawables()[2] == null) {
				return false;
			}

			// Any action other than release (down, move, cancel) shows the pressed icon and lets
			// the event through.
			if (event.getAction() != MotionEvent.ACTION_UP) {
				editText.setClearIcon(editText.clearIconDown);
				return false;
			}

			// A release inside the icon area clears the field and consumes the event; e.g. width
			// 300, right padding 10, icon 40 means x above 250.
			if (event.getX() > v.getWidth() - v.getPaddingRight() - 
					editText.clearIconDown.getIntrinsicWidth()) {
				editText.clear();
				editText.setClearIconVisible(false);
				return true;
			} else {
				// A release elsewhere restores the normal icon and returns false so the field
				// handles the touch as usual.
				editText.setClearIcon(editText.clearIcon);
			}
		}
		
		return false;
	}
}
