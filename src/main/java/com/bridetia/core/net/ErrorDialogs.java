package com.bridetia.core.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.asiarooms.R;
import com.quatetia.DebugLog;

import java.net.SocketTimeoutException;

/**
 * Functionality to support consistent network error dialogs. Also provides connectivity checking and related
 * functionality.
 */
public final class ErrorDialogs {
    //region Error Dialogs
    /**
     * Display an alert dialog with the given message and title.
     *
     * @param activity     the activity using the dialog.
     * @param runnable     runnable to execute once the dialog is dismissed, can be null.
     * @param iTitleResId  string resource ID of the title.
     * @param iMessageResId    string resource id of message.
     */
    public static void showDialog(Activity activity, Runnable runnable, int iTitleResId, int iMessageResId) {
        // A finishing activity gets no dialog, and the runnable does not run.
        if (!activity.isFinishing()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(iTitleResId);
                builder.setMessage(iMessageResId);

                // Add an OnClickListener to the dialog so it can do an action when OK is clicked
                builder.setPositiveButton(R.string.general_ok, new PositiveButtonListener(runnable));
                // Back cancels and runs the same runnable as OK, so the runnable runs however the
                // dialog is closed.
                builder.setOnCancelListener(new CancelListener(runnable));

                AlertDialog dialog = builder.create();
                // Touching outside cannot dismiss the dialog, so it can only be closed by OK or
                // back.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (WindowManager.BadTokenException ex) {
                // Thrown when the dialog can't be shown for the activity's window.
                ex.getMessage();
                DebugLog.logCaller();
            }
        }
    }

    /**
     * Display a dialog that shuts down an activity if required, with message and title.
     *
     * @param activity     the activity using the dialog.
     * @param bFinish      whether the activity must finish when the dialog is closed.
     * @param iTitleResId  string resource ID of the title.
     * @param iMessageResId    string resource ID of message.
     */
    public static void showDialog(
            Activity activity, boolean bFinish, int iTitleResId, int iMessageResId) {
        // Wraps bFinish so that closing the dialog finishes the activity only when requested.
        showDialog(activity, new FinishActivityRunnable(bFinish, activity), iTitleResId, iMessageResId);
    }

    /**
     * Display an error message based on the exception type.
     *
     * @param activity  the activity using the error dialog.
     * @param exception the exception generated.
     * @param runnable     runnable to be executed once dialog is closed, can be null.
     */
    public static void showError(Activity activity, Runnable runnable, Throwable exception) {
        // A missing network takes precedence, so only the no-internet dialog is shown, never both.
        if (!handleNoNetwork(activity, runnable)) {
            if (exception instanceof SocketTimeoutException) {
                showDialog(activity,
                           runnable,
                           R.string.error_general_title,
                           R.string.error_time_out_message);
            } else {
                showDialog(activity,
                           runnable,
                           R.string.error_general_title,
                           R.string.error_general_message);
            }
        }
    }

    /**
     * Display an error message based on the exception type.
     *
     * @param activity      the activity using the error dialog.
     * @param bFinish       whether the activity must finish when the dialog is closed.
     * @param exception    the exception generated.
     */
    public static void showError(Activity activity, boolean bFinish, Throwable exception) {
        showError(activity, new FinishActivityOnErrorRunnable(bFinish, activity), exception);
    }

    /**
     * Checks that there is network connectivity and displays an error dialog if not.
     *
     * @param activity     the activity using the dialog.
     * @return {@code true} if there is no network connectivity.
     */
    private static boolean handleNoNetwork(Activity activity, Runnable runnable) {
        Context context = activity.getApplicationContext();

        //check that the user is connected to the internet
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active network and counts as offline.
        boolean isOffline = ni == null || !ni.isConnected();
        if (isOffline) {
            showDialog(activity,
                       runnable,
                       R.string.error_no_internet_title,
                       R.string.error_no_internet_message);
        }
        return isOffline;
    }

    /**
     * Checks that there is network connectivity and displays an error dialog if not.
     *
     * @param activity     the activity using the dialog.
     * @return {@code true} if there is no network connectivity.
     */
    public static boolean checkNetworkOrShowError(Activity activity) {
        // Closing the no-internet dialog only dismisses it; the activity stays open.
        return handleNoNetwork(activity, new NoFinishActivityRunnable(activity));
    }
    //endregion Error Dialogs
}
