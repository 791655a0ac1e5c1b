/*
 * Shows an alert about location with an OK button and, when asked, a button that opens location
 * settings. Its message and settings flag go into the arguments Bundle so onAttach can restore
 * them, together with the host activity, after the fragment is recreated. Start and stop are
 * reported to the application state monitor.
 */
package com.bridetia.core.hotel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.asiarooms.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

/**
 * A DialogFragment which presents an explanation of location functionality.
 */
@Instrumented
public final class LocationDialogFragment extends DialogFragment implements TraceFieldInterface {
  HotelDetailsMapActivity activity;
  final int titleRes = R.string.hotel_details_map_no_location_title;
  int message;
  /**
   * Holds the settingsButton flag: it decides whether the settings button is added, not whether
   * the dialog can be cancelled.
   */
  boolean cancelable;

  /** Used when the dialog is restored; onAttach gives it back its activity, message and button. */
  public LocationDialogFragment() {
  }

  LocationDialogFragment(final HotelDetailsMapActivity activity, final int message,
      final boolean settingsButton) {
    this.activity = activity;
    this.message = message;
    this.cancelable = settingsButton;
    // Mirrors the fields in the arguments so they survive recreation through the no-argument
    // constructor.
    final Bundle arguments = new Bundle();
    arguments.putInt("message", message);
    arguments.putBoolean("settingsButton", settingsButton);
    setArguments(arguments);
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    // The host must be a HotelDetailsMapActivity; any other context fails this cast.
    activity = (HotelDetailsMapActivity) context;
    message = getArguments().getInt("message");
    cancelable = getArguments().getBoolean("settingsButton");
  }

  @Override
  public void _nr_setTrace(final Trace trace) {
  }

  @Override
  public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    // Create the AlertDialog.
    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(titleRes);
    builder.setMessage(message);
    builder.setPositiveButton(R.string.general_ok, new DismissDialogListener(this));

    // Show settings button if 'settingsButton' is true.
    if (cancelable) {
      builder.setNeutralButton(R.string.hotel_details_map_no_location_settings_button,
          new OpenSettingsDialogListener(this));
    }

    AlertDialog dialog = builder.create();
    // Touches outside the dialog leave it open, so the user has to pick a button or press back.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  @Override
  public void onStart() {
    super.onStart();
    ApplicationStateMonitor.getInstance().activityStarted();
  }

  @Override
  public void onStop() {
    super.onStop();
    ApplicationStateMonitor.getInstance().activityStopped();
  }
}
