package com.bridetia.core.booking.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.asiarooms.R;
import com.bridetia.core.widget.FormLinearLayout;
import com.bridetia.core.widget.TypefaceTextView;

/**
 * Shows a two-option double/twin bed picker as a form layout. It holds the choice in bedType,
 * which starts at -1 for no selection. After inflation, each option group gets a click listener
 * that receives this view and the text and image views of both options. getBedType only reads the
 * field, and nothing in this class assigns it after construction.
 */
public class BookingRoomBedTypeView extends FormLinearLayout {
	
	final Context context;
	
	/**
	 * Selected bed type: -1 = none selected, 0 = double.
	 */
	int bedType = -1;
	
	public BookingRoomBedTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		// Both form backgrounds are cleared here, unlike BookingTypeView, which sets card
		// drawables for its normal and error states.
		normalBackground = null;
        errorBackground = null;
        
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

        TypefaceTextView doubleTextView = (TypefaceTextView) findViewById(R.id.booking_room_details_textview_double);
        ImageView doubleImageView = (ImageView) findViewById(R.id.booking_room_details_imageview_double);
        TypefaceTextView twinTextView = (TypefaceTextView) findViewById(R.id.booking_room_details_textview_twin);
        ImageView twinImageView = (ImageView) findViewById(R.id.booking_room_details_imageview_twin);
        // The double listener gets the double views first and the twin views second, and the twin
        // listener gets them in the reverse order.
        findViewById(R.id.booking_room_details_viewgroup_double)
                .setOnClickListener(new BedTypeOptionClickListener(this, doubleTextView, doubleImageView, twinTextView, twinImageView));
        findViewById(R.id.booking_room_details_viewgroup_twin)
                .setOnClickListener(new TwinBedTypeClickListener(this, twinTextView, twinImageView, doubleTextView, doubleImageView));
	}
	
	/**
	 * @return the selected bed type, -1 if none is selected.
	 */
	public int getBedType() {
		return bedType;
	}
    
}
