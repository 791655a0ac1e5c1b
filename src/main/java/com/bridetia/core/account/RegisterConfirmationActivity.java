/*
 * Confirmation screen shown after a registration succeeds. It builds a ConfirmationContent holding
 * the message, illustration and optional disclaimer. That content comes from the promotion when
 * one was passed, or else from the login point. The screen shows it with a button whose label
 * depends on the login point, and ConfirmButtonListener turns a click on that button into
 * navigation. onCreate also enqueues a REGISTER event request with the activity's network manager.
 */
package com.bridetia.core.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.intilery.IntileryDispatcher;
import com.bridetia.core.intilery.event.IntileryEventRequest;
import com.bridetia.core.intilery.event.IntileryEventType;
import com.bridetia.core.intilery.model.CustomerEmailEventData;
import com.bridetia.core.intilery.model.IntileryEventData;
import com.bridetia.core.navigation.NavigationItem;
import com.bridetia.core.promotion.RegistrationPromotion;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.util.net.NetworkServiceConnector;

public class RegisterConfirmationActivity extends NetworkActivity {
    /**
     * Null only when neither a promotion nor a login point was passed. In that case onCreate
     * finishes before using it.
     */
    private ConfirmationContent content;
    LoginPoint loginPoint;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        loginPoint = (LoginPoint) intent.getSerializableExtra("extra_login_point");

        final RegistrationPromotion registrationPromotion = (RegistrationPromotion) intent.getSerializableExtra("extra_registration_promotion");

        // A promotion takes priority over the login point. The message and disclaimer come from
        // its registrationConfirmation, with a fixed promotion illustration.
        if (registrationPromotion != null) {
            content = new ConfirmationContent(
                    registrationPromotion.registrationConfirmation.message,
                    R.drawable.registration_promotion_illustration,
                    registrationPromotion.registrationConfirmation.disclaimer
            );
        }
        else if (loginPoint != null) {
            final int messageStringRes;
            final int drawableRes;

            // FAVOURITES and HOTEL_DETAILS_ADD_FAVOURITE share the favourites artwork.
            // BOOKING_CONFIRMATION, REGISTRATION_PROMOTION without a promotion, and any other
            // value fall to the bookings artwork.
            switch (loginPoint) {
                case MY_BOOKINGS:
                    drawableRes = R.drawable.registration_my_bookings_illustration;
                    messageStringRes = R.string.register_confirmation_image_message_my_bookings;
                    break;

                case MY_ACCOUNT:
                    drawableRes = R.drawable.registration_my_account_illustration;
                    messageStringRes = R.string.register_confirmation_image_message_my_account;
                    break;

                case FAVOURITES:
                case HOTEL_DETAILS_ADD_FAVOURITE:
                    drawableRes = R.drawable.registration_favourites_illustration;
                    messageStringRes = R.string.register_confirmation_image_message_favourites;
                    break;
                // Bookings by default
                default:
                    drawableRes = R.drawable.registration_my_bookings_illustration;
                    messageStringRes = R.string.register_confirmation_image_message_my_bookings;
                    break;
            }

            // This path has no disclaimer, so the disclaimer view is left untouched below.
            content = new ConfirmationContent(
                    context.getString(messageStringRes),
                    drawableRes,
                    null
            );
        }

        // Checked after content is built, so a promotion alone cannot keep the screen open. The
        // rest of onCreate needs loginPoint.
        if (loginPoint == null) {
            DebugLog.logCaller();
            finish();
            return;
        }

        setContentView(R.layout.register_confirmation);
        setActionBarTitle(getString(R.string.register_confirmation_title));
        setupNavigation((NavigationItem) null);

        ViewUtils.tileHorizontally((ImageView) findViewById(R.id.register_confirmation_imageview_divider));
        ((ImageView) findViewById(R.id.register_confirmation_imageview_screen)).setImageResource(content.iconResId);
        ((TextView) findViewById(R.id.register_confirmation_textview_message)).setText(content.message);

        if (content.disclaimer != null) {
            final TextView textView = (TextView) findViewById(R.id.register_confirmation_textview_disclaimer);
            textView.setText(content.disclaimer);
            textView.setVisibility(View.VISIBLE);
        }

        final Button button = (Button) findViewById(R.id.register_confirmation_button_confirmation);

        final CharSequence buttonText;
        // Login points whose showsRegistration flag is false get null button text. The others get
        // a dedicated label or, by default, the "continue to" string formatted with the login
        // point's name, as for MY_ACCOUNT.
        if (loginPoint.showsRegistration) {
            switch (loginPoint) {
                case HOTEL_DETAILS_ADD_FAVOURITE:
                    buttonText = context.getString(R.string.login_point_add_to_favourites);
                    break;

                case REGISTRATION_PROMOTION:
                    buttonText = context.getString(R.string.register_confirmation_action_registration_promotion);
                    break;

                case BOOKING_CONFIRMATION:
                    buttonText = context.getString(R.string.booking_confirmation_continue_to_my_booking);
                    break;

                default:
                    buttonText = context.getString(R.string.register_confirmation_action_continue_to, loginPoint.getName(context));
                    break;
            }
        }
        else {
            buttonText = null;
        }

        button.setText(buttonText);
        // The listener is attached whatever the label, so a click still navigates when the text is
        // null.
        button.setOnClickListener(new ConfirmButtonListener(this));

        // Intilery integration
        final Context ctx = context;
        final NetworkServiceConnector nsc = networkManager;
        final CustomerEmailEventData deviceEventData = new CustomerEmailEventData(ctx);
        final IntileryEventData intileryData = new IntileryEventData<CustomerEmailEventData>(ctx, IntileryEventType.REGISTER, deviceEventData);
        final IntileryEventRequest intileryEventRequest = new IntileryEventRequest<CustomerEmailEventData>(ctx, intileryData);
        final IntileryDispatcher.SendCallback callback = new IntileryDispatcher.SendCallback(IntileryEventType.REGISTER.analyticsAction);

        // Enqueued each time onCreate reaches this point. The callback carries the REGISTER type's
        // analyticsAction.
        nsc.enqueue(intileryEventRequest, callback);
    }

    /**
     * Prevent user from going back.
     */
    @Override public void onBackPressed() {
    }

    /**
     * Immutable holder for what the screen shows. When disclaimer is null, the disclaimer view is
     * not changed.
     */
    public static final class ConfirmationContent {
        final String message;
        final int iconResId;
        final String disclaimer;

        ConfirmationContent(String message, int iconResId, String disclaimer) {
            this.message = message;
            this.iconResId = iconResId;
            this.disclaimer = disclaimer;
        }
    }
}
