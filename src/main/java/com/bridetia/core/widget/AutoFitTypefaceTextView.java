package com.bridetia.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks the text in 2px steps, from the base size (capped by maxTextSize), until it fits the
 * padded box and maxLines or reaches minTextSize. At the minimum size it can cut the text and
 * append "...".
 */
public class AutoFitTypefaceTextView
extends TypefaceTextView
{
	private final int unsetValue;
	
	private int defaultTextSize;
	private boolean needsLayout = false;
	private float baseTextSize;
	private float maxTextSize = 0.f;
	private float minTextSize = 5.f;
	private int maxLines;
	private float lineSpacingMultiplier;
	private float lineSpacingExtra;
	private boolean addEllipsis;
	
	public AutoFitTypefaceTextView(Context context) {
		this(context, null);
	}

	public AutoFitTypefaceTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoFitTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// -1 marks maxLines as absent. onLayout treats any value of 0 or less as no line limit.
		unsetValue = -1;
		lineSpacingMultiplier = 1f;
		lineSpacingExtra = 0f;
		addEllipsis = true;
		
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
			android.R.attr.textSize, 
			android.R.attr.maxLines
		});
		// Get the textSize
		defaultTextSize = a.getDimensionPixelSize(0, 0);
		// Goes through the override, so baseTextSize is recorded too. Without a textSize attribute
		// this is 0, and onLayout then never autofits.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
		
		// Get the maxLines
		maxLines = a.getInteger(1, unsetValue);
		
		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, new int[]{
		    android.R.attr.lineSpacingExtra,
		    android.R.attr.lineSpacingMultiplier
		});
		
		// Calls the override so the spacing fields match what StaticLayout is given in onLayout.
		setLineSpacing(a.getDimensionPixelSize(0, 0), a.getFloat(1, 1));
		a.recycle();
	}
	
	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		// onLayout reads this field for its line check, so it has to follow every change.
		this.maxLines = maxLines;
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// A new text restarts fitting from the default size, because an earlier fit may have
		// shrunk it. With no default size only the flag is set.
		needsLayout = true;
		if (defaultTextSize > 0) {
			// Reset the text size
			setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			requestLayout();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a real size change forces a refit.
		if (w != oldw || h != oldh) {
			needsLayout = true;
		}
	}
	
	/**
	 * Set the text size, in pixels, that is restored whenever the text changes.
	 */
	public void setDefaultTextSize(int size) {
		defaultTextSize = size;
	}
	
	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		// Every size change becomes the new starting point, including the fitted size set at the
		// end of onLayout. Text therefore never grows back until a text change restores
		// defaultTextSize.
		baseTextSize = getTextSize();
	}
	
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		baseTextSize = getTextSize();
	}
	
	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		lineSpacingMultiplier = mult;
		lineSpacingExtra = add;
	}

	/**
	 * Set the upper text size limit and request a new layout
	 * 
	 * @param maxTextSize
	 */
	public void setMaxTextSize(float maxTextSize) {
		this.maxTextSize = maxTextSize;
		requestLayout();
	}

	/**
	 * Return upper text size limit
	 */
	public float getMaxTextSize() {
		return maxTextSize;
	}

	/**
	 * Set the lower text size limit and request a new layout
	 * 
	 * @param minTextSize
	 */
	public void setMinTextSize(float minTextSize) {
		this.minTextSize = minTextSize;
		requestLayout();
	}

	/**
	 * Return lower text size limit
	 */
	public float getMinTextSize() {
		return minTextSize;
	}

	/**
	 * Set if an ellipsis should be added if the text goes beyond the bounds of
	 * the control (and the text is at its minimum size)
	 */
	public void setAddEllipsis( boolean addEllipsis ) {
		this.addEllipsis = addEllipsis;
	}

	/**
	 * Will an ellipsis be added if the text goes beyond the bounds of the
	 * control (and the text is at its minimum size)
	 */
	public boolean getAddEllipsis() {
		return addEllipsis;
	}
	
	
	/**
	 * Fits only after a bounds change, a text change or a resize, not on every layout pass.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Face it - we don't want to autofit if we don't need to
		if (changed || this.needsLayout) {
			
			// Getting width and height without the padding
			final int widthLimit = (right - left)
				- getPaddingLeft()
				- getPaddingRight();
			final int heightLimit = (bottom - top)
				- getPaddingTop()
				- getPaddingBottom();

			final CharSequence text = getText();
			// If we don't have proper text, don't use autofit
			if (text == null || text.length() == 0 || heightLimit <= 0 || widthLimit <= 0 || baseTextSize == 0) {
				super.onLayout(changed, left, top, right, bottom);
				return;
			}
			
			// A copy, so trial sizes never touch the view's own paint.
			final TextPaint paint = new TextPaint(getPaint());
			
			// Compute the maximum text size
			float sizeLimit = baseTextSize;
			// Example: base 30 with max 24 gives 24. A max of 0 means no cap.
			if (maxTextSize > 0f)
				sizeLimit = Math.min(baseTextSize, maxTextSize);
			
			// Enforce max size 
			float textSize = sizeLimit;
			
			while (true) {
				// Set the text size
				paint.setTextSize(textSize);
				
				StaticLayout layout = new StaticLayout(text, paint, widthLimit,
					Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
				
				// -1 means the text needs more lines than allowed
				int height = -1;
				// Height counts only when the line limit holds. Otherwise it stays -1 and the size
				// is too big.
				if (maxLines > 0 && layout.getLineCount() <= maxLines) {
					height = layout.getHeight();
				} else if (maxLines <= 0) {
					height = layout.getHeight();
				}
				
				// Size is fine when
				// * maxLines not set or the layout is less or equal the maxLines attribute
				// AND
				// * calculated height of the layout is less or equal to the view's height
				// OR
				// * reached minimum text size
				
				
				if ((height != -1 && height <= heightLimit) || textSize <= minTextSize) {
					
					// Only add an ellipsis if we are at the minimum size but we still do not fit in the box
					if (addEllipsis && textSize == minTextSize && (height == -1 || height > heightLimit)) {
						
						// A second layout without font padding is used to pick the lines to keep.
						StaticLayout l = new StaticLayout(text, paint, widthLimit,
							Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
						
						if (l.getLineCount() > 0) {
							
							// The line crossing the bottom edge is dropped. Example: 20px lines
							// with a limit of 50 give line 2, so lines 0 and 1 are kept.
							int lastLine = l.getLineForVertical(heightLimit) - 1;
							if (maxLines > 0 && lastLine > maxLines - 1)
								lastLine = maxLines - 1;
							
							// Not even one whole line fits, so the text is emptied.
							if (lastLine < 0)
								setText("", TextView.BufferType.SPANNABLE);
							else {
								int start = l.getLineStart(lastLine);
								int end = l.getLineEnd(lastLine);
								
								float lineWidth = l.getLineWidth(lastLine);
								float ellipseWidth = paint.measureText("...");
								
								// Drop characters until the last line and the ellipsis fit
								while (widthLimit < lineWidth + ellipseWidth) {
									// Each pass drops one character from the line end and measures
									// the line from its start again.
									lineWidth = paint.measureText(text.subSequence(start, --end + 1).toString());
								}
								
								// The result is a plain String, so spans are lost. This setText
								// re-enters onTextChanged, which resets the size and requests
								// another layout.
								setText(text.subSequence(0, end) + "...", TextView.BufferType.SPANNABLE);
							}
						}
					}
					
					break;
				} else {
					// Decrease the textSize
					textSize = Math.max(textSize - 2, minTextSize);
				}
			}
			
			// Set the layout
			needsLayout = false;
			
			// Set the text size to the estimated size
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Keep the line spacings intact
			setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}
}
