/*
 * Builds a non-cancelable alert dialog showing the terms as linked HTML, with accept and decline
 * buttons and a back-key handler. The activity and terms come from the package constructor. The
 * terms are also put in the arguments bundle, so onAttach can restore both after the system
 * recreates the fragment through the public no-argument constructor. onStart and onStop report to
 * ApplicationStateMonitor.
 */
package com.bridetia.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.util.ViewUtils;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public final class TermsDialogFragment extends DialogFragment
        implements TraceFieldInterface {

    /**
     * The field is package-visible because each listener reaches the activity and its context
     * through it.
     */
    OnBoardingActivity activity;

    private String terms;


    /** Used when the dialog is restored; onAttach gives it back its activity and terms. */
    public TermsDialogFragment() {
    }

    TermsDialogFragment(OnBoardingActivity activity, String terms) {
        this.activity = activity;
        this.terms = terms;
        Bundle arguments = new Bundle();
        arguments.putString("terms", terms);
        setArguments(arguments);
    }

    @Override  // super
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than OnBoardingActivity.
        activity = (OnBoardingActivity) context;
        terms = getArguments().getString("terms");
    }


    @Override  // implements TraceFieldInterface
    public void _nr_setTrace(Trace trace) {
        // Nothing here reads the trace.
    }

    @Override  // super
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView message = new TextView(activity.context);
        message.setTextColor(Color.parseColor("black"));
        message.setTextSize(18);
        // setTextSize(18) is in sp, while setPadding takes raw pixels, so the padding does not
        // scale with screen density.
        message.setPadding(48, 27, 48, 43);
        ViewUtils.setLinkedHtml(activity.context, message, terms,
                new TermsLinkListener(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.lenovo_terms_and_conditions_alert_dialog_title);
        builder.setView(message);
        builder.setPositiveButton(
                R.string.lenovo_accept_terms_and_conditions_button_text,
                new TermsAcceptListener(this));
        builder.setNegativeButton(
                R.string.lenovo_decline_terms_and_conditions_button_text,
                new TermsDeclineListener(this));
        // With cancel turned off, the dialog can only be left through the two buttons or the back
        // key, which TermsDialogKeyListener turns into finishing the activity.
        setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new TermsDialogKeyListener(this));

        return dialog;
    }

    @Override  // super
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override  // super
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
