/*
 * Shows a non-cancelable alert for one PromptType whose three buttons lead to the store, to
 * MoreInfoActivity or to dismissal, and records analytics for the display and each choice.
 * newInstance puts the prompt type in the arguments, onAttach keeps the application context,
 * onCreate reads the type back, and onCreateDialog builds the alert from its string resources. The
 * button listeners reach back into this fragment for appContext and startActivity.
 */
package com.bridetia.core.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import com.asiarooms.R;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;

import java.io.Serializable;

/**
 * Dialog to display when we have an update message. If you want to block the use of the application
 * then ensure the {@link #closeApp()} method has been called in the parent activity context. This
 * will track that they've closed application.
 */
public final class UpdateMessageDialog extends DialogFragment {

    /**
     * Argument key for the prompt type.
     */
    private static final String PROMPT_MESSAGE_ARGUMENT = "prompt_message";
    /**
     * Set in onAttach and used by onCreate, the button listeners and closeApp; it stays null until
     * the fragment is attached.
     */
    Context appContext;
    /**
     * Our prompt body type
     */
    private PromptType promptType;

    /**
     * Creates a new UpdateMessageDialog.
     *
     * @param promptType The prompt as defined in {@link PromptType}
     */
    public static UpdateMessageDialog newInstance(PromptType promptType) {
        // Rejected here so a missing type fails at creation rather than later in onCreate.
        if (promptType == null) {
            throw new NullPointerException();
        }
        final UpdateMessageDialog fragment = new UpdateMessageDialog();
        final Bundle arguments = new Bundle();
        // Kept in the arguments bundle, which the framework restores when it recreates the
        // fragment, unlike a plain field.
        arguments.putSerializable(PROMPT_MESSAGE_ARGUMENT, promptType);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Sends an "update_message" event with the given action, the current screen and a type; e.g.
     * isBlocking false gives type "non-blocking".
     */
    public static void trackUpdateMessage(
            final Context context, final String action, final boolean isBlocking) {
        final String screen = AnalyticsTracker.getCurrentScreen(context);
        final String params = new AnalyticsEventBuilder()
                .put("screen", screen)
                .put("type", isBlocking ? "blocking" : "non-blocking").build();
        AnalyticsTracker.trackEvent(context, "update_message", action, params);
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The application context holds no reference to the activity once the fragment detaches.
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        //Track that the prompt was displayed.
        final String screen = AnalyticsTracker.getCurrentScreen(appContext);
        final String params = new AnalyticsEventBuilder().put("screen", screen).build();
        // Runs on each onCreate, so a fragment recreated from saved state records another display
        // event.
        AnalyticsTracker.trackEvent(appContext, "update_message", "message_displayed", params);

        final Bundle arguments = getArguments();
        promptType = (PromptType) arguments.getSerializable(PROMPT_MESSAGE_ARGUMENT);
        final boolean hasPromptType = promptType != null;
        // A bundle without the prompt type stops creation here, before onCreateDialog would
        // dereference promptType.
        if (!hasPromptType) {
            throw new IllegalArgumentException("Invalid arguments.");
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(appContext.getString(promptType.titleRes));
        builder.setMessage(appContext.getString(promptType.messageRes));
        builder.setPositiveButton(
                R.string.bridetia_prompt_positive_button_text, new StoreClickListener(this));
        builder.setNeutralButton(
                R.string.bridetia_prompt_neutral_button_text, new MoreInfoClickListener(this));
        builder.setNegativeButton(
                R.string.bridetia_prompt_negative_button_text, new DismissClickListener(this));
        // Back presses and outside touches cannot close it, so one of the three buttons must be
        // chosen.
        setCancelable(false);
        return builder.create();
    }

    public final void closeApp() {
        // Tracked with isBlocking false, so the event type is "non-blocking".
        trackUpdateMessage(appContext, "user_close_app", false);
    }

    /**
     * Prompt types, each with a title and a message string resource.
     */
    public enum PromptType implements Serializable {
        MY_ACCOUNT(
                R.string.bridetia_prompt_my_account_title,
                R.string.bridetia_prompt_my_account_message_body),
        FAVORITES(
                R.string.bridetia_prompt_favourites_title,
                R.string.bridetia_prompt_favourites_message_body),
        BOOKING_CONFIRMATION(
                R.string.bridetia_prompt_booking_confirmation_title,
                R.string.bridetia_prompt_booking_confirmation_message_body);

        /**
         * String resource ids, resolved through appContext in onCreateDialog.
         */
        private final int titleRes;
        private final int messageRes;

        PromptType(final int titleRes, final int messageRes) {
            this.titleRes = titleRes;
            this.messageRes = messageRes;
        }
    }

}
