package com.bridetia.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.asiarooms.R;
import com.bridetia.core.util.cache.ImageLoader;

/**
 * Shows a placeholder, then fades in the hotel image once the ImageLoader delivers it.
 */
public class HotelPhoto
extends ImageView
{
	private Drawable placeholder;
	private boolean imageLocked = false;
	/**
	 * Package-private for the load callback.
	 */
	String imageUrl;
	
	public HotelPhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		placeholder = getResources().getDrawable(R.drawable.search_icon_no_image);
		showPlaceholder();
	}
	
	private void showPlaceholder() {
		setImageDrawable(placeholder);
	}
	
	/**
	 * Set the hotel image URL and start loading
	 * 
	 * @param hotelImageUrl
	 */
	public void setHotelImageUrl(String hotelImageUrl) {
		// Return immediately if url is the same
		if (hotelImageUrl == this.imageUrl)
			return;
		
		// Update URL
		this.imageUrl = hotelImageUrl;
		
		// Cancel current request
		ImageLoader.ImageLoadHandle callback = (ImageLoader.ImageLoadHandle)getTag();
		// The tag holds the request in flight. It is cancelled so a stale image cannot land.
		if (callback != null) {
			callback.cancel();
			setTag(null);
		}
		
		// Recycle old bitmap
		Bitmap bitmap = getHotelPhotoBitmap();
		// Only the photo layer of a previous fade is recycled, never the placeholder.
		if (bitmap != null)
			bitmap.recycle();
		
		// Show image placeholder
		showPlaceholder();
		
		// Start image loading immediately unless the image is locked
		if (!imageLocked) {
			loadPhoto();
		}
	}
	
	private Bitmap getHotelPhotoBitmap() {
		Bitmap bitmap = null;
		Drawable drawable = getDrawable();
		if (drawable != null && drawable instanceof TransitionDrawable) {
			// Layer 1 is expected to be a BitmapDrawable.
			bitmap = ((BitmapDrawable)((TransitionDrawable)drawable).getDrawable(1)).getBitmap();
		}
		return bitmap;
	}
	
	public void setImageLocked(boolean locked) {
		imageLocked = locked;
		// Start loading once unlocked if no request is running and no photo is shown
		if (!imageLocked && getTag() == null && getHotelPhotoBitmap() == null) {
			loadPhoto();
		}
	}
	
	private void loadPhoto() {
		// Uses the measured size, which is 0 before the first measure pass.
		ImageLoader.ImageLoadHandle callback = ImageLoader.getInstance().load(getContext(), imageUrl,
			getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888,
			new HotelPhotoLoadCallback(this));
		setTag(callback);
	}
	
	final void setHotelPhotoWithFade(Drawable drawable) {
		TransitionDrawable drawableToUse;

		Drawable current = getDrawable();
		if (current != null && current instanceof TransitionDrawable) {
			drawableToUse = (TransitionDrawable)current;
			drawableToUse.setDrawableByLayerId(1, drawable);
			// The reused transition goes back to showing the placeholder before fading again.
			drawableToUse.resetTransition();
		} else {
			Drawable[] layers = new Drawable[] { placeholder, drawable };
			
			drawableToUse = new TransitionDrawable(layers);
			// The placeholder fades out while the photo fades in.
			drawableToUse.setCrossFadeEnabled(true);
		}
		
		setImageDrawable(drawableToUse);
		drawableToUse.startTransition(500); // Fade the image in
	}
}
