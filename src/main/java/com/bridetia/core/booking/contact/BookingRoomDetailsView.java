/*
 * Collects the extra form details for one booked room: guest title, first name and surname, an
 * optional double/twin bed picker, a sleep-room check box, and error groups for guest details and
 * bed type. Only the bed-type fields are looked up here, in setRoomBedType. The other view fields
 * are package-visible and are not assigned in this class, so they must be set before the methods
 * that dereference them run. getGuestDetails and getBedTypeValue read the entered values back as a
 * Basket.ContactDetails and a one-letter code.
 */
package com.bridetia.core.booking.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.hotel.room.RoomsResponse;
import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.widget.FormEditText;
import com.bridetia.core.widget.FormLinearLayout;

/**
 * A form linear view, for capturing extra details needed for each room, which can be non-standard between rooms.
 * For example, double/twin room, the sleep room option, and each guest's details.
 */
public class BookingRoomDetailsView extends LinearLayout {

	final Context context;


    /** Actual room. */
    RoomsResponse.Room room;

    ViewGroup guestGroup;
    TextView guestTitleText;
    FormEditText firstNameField;
    FormEditText surnameField;

    ViewGroup guestDetailsErrorGroup;
    TextView guestTitleErrorText;

    ViewGroup roomBedTypeGroup;
    BookingRoomBedTypeView bedTypeView;
    private ViewGroup bedTypeErrorGroup;
    TextView bedTypeErrorText;

    CheckBox sleepRoomCheckBox;
    HotelResponse hotel;

    /** Form layout checked by validateTitle(). */
    FormLinearLayout titleLayout;

    /** Layout holding the guest title field. */
    FormLinearLayout guestTitleLayout;

	public BookingRoomDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        ImageView imageView = (ImageView)findViewById(R.id.booking_room_details_imageview_divider);
        // The divider image is tiled vertically once the children exist, which is why this happens
        // after inflation.
        ViewUtils.tileVertically(imageView);
	}

    /**
     * Shows a dialog for choosing the guest title.
     */
    void showGuestTitleDialog() {
        // Choices come from the contact_details_titles array, and GuestTitleDialogListener
        // receives that same array along with this view.
        String[] titles = context.getResources().getStringArray(R.array.contact_details_titles);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.contact_details_title_hint);
        builder.setItems(titles, new GuestTitleDialogListener(this, titles));
        builder.create().show();
    }
	
	void setRoomBedType(boolean show) {
        // roomBedTypeGroup is looked up on every call, and getBedTypeValue dereferences it, so
        // setRoomBedType must run first.
        roomBedTypeGroup = (ViewGroup) findViewById(R.id.booking_room_details_viewgroup_room_bed_type);

        if (show) {
            // The bed-type picker and its error views are looked up only when shown. If the picker
            // is never shown, bedTypeView stays null and getBedType would throw, while the
            // null-checked error methods simply do nothing.
            bedTypeView = (BookingRoomBedTypeView) findViewById(R.id.booking_room_details_bookingroombedtypeview);
            bedTypeErrorGroup = (ViewGroup) findViewById(R.id.booking_room_details_viewgroup_error_for_room_type);
            bedTypeErrorText = (TextView) findViewById(R.id.booking_room_details_textview_error_for_room_type);

            // Validation feedback from every field inside the bed-type group is routed to a
            // ValidateAndSubmitListener bound to this view.
            FormFieldUtils.propagateFeedbackListener(roomBedTypeGroup, new ValidateAndSubmitListener(this));
            roomBedTypeGroup.setVisibility(View.VISIBLE);
        } else {
            roomBedTypeGroup.setVisibility(View.GONE);
        }
    }

    void setBedTypeErrorMessageVisible(boolean visible) {
        // The check is needed because bedTypeErrorGroup is set only when the bed-type picker has
        // been shown.
        if (bedTypeErrorGroup != null) {
            bedTypeErrorGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    void setGuestDetailsErrorMessageVisible(boolean visible) {
        guestDetailsErrorGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * @return The first visible error message view, or null if none is visible.
     */
    public View getFirstVisibleErrorMessageView() {
        View result = null;
        // The bed-type error takes precedence over the guest-details error. guestDetailsErrorGroup
        // must be non-null whenever this runs.
        if (bedTypeErrorGroup != null && bedTypeErrorGroup.getVisibility() == View.VISIBLE) {
            result = bedTypeErrorGroup;
        } else if (guestDetailsErrorGroup.getVisibility() == View.VISIBLE) {
            result = guestDetailsErrorGroup;
        }
        return result;
    }

    public interface RoomStayChangedListener {

        void onRoomStayChanged(View childRoomView, boolean longStay);

    }

    RoomStayChangedListener roomStayChangedListener;

    public void setRoomStayChanagedListener(RoomStayChangedListener roomStayChangedListener) {
        this.roomStayChangedListener = roomStayChangedListener;
    }

    final void validateTitle() {
        // A non-zero count marks the layout as in error.
        if (FormFieldUtils.countFormFieldsInError(titleLayout) != 0) {
            titleLayout.setError(true);
        } else {
            titleLayout.setError(false);
        }
    }

    void setGuestTitle(String guestTitle) {
        // The title is kept both as the visible text and as the view's tag. getGuestDetails reads
        // the tag, so the title stays null until one is chosen.
        guestTitleText.setText(guestTitle);
        // Picking a title switches the text to the normal dark colour and clears the title
        // layout's error state.
        guestTitleText.setTextColor(getResources().getColor(R.color.general_dark_grey));
        guestTitleLayout.setError(false);
        guestTitleText.setTag(guestTitle);
    }

    public void setSleepRoom(boolean longStay) {
        sleepRoomCheckBox.setChecked(longStay);
    }

    /**
     * @return null if the bed type group is hidden. Otherwise "d" if bedType is 0 (double), else "t".
     */
    public String getBedTypeValue() {
        // A visible group with bedType 0 gives "d", and any other value gives "t", including -1
        // when nothing is chosen. A hidden group gives null without touching bedTypeView.
        String result = roomBedTypeGroup.getVisibility() == View.VISIBLE ? (bedTypeView.getBedType() == 0 ? "d" : "t") : null;
        return result;
    }

    public int getBedType() {
        return bedTypeView.getBedType();
    }

    /**
     * @return Guest details as entered by the user.
     */
    public Basket.ContactDetails getGuestDetails() {
        // Email and telephone are passed as null because this form captures only the guest's title
        // and name.
        return new Basket.ContactDetails(
                ((String)guestTitleText.getTag()), // Title.
                firstNameField.getText().toString(),
                surnameField.getText().toString(),
                null,
                null
        );
    }
}
