package com.bridetia.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.config.UpdateMessage;
import com.bridetia.core.config.ConfigurationStore;
import com.bridetia.core.config.UpdateMessageDialog;
import com.bridetia.core.widget.TypefaceButton;

/**
 * Displays a message containing information about a blocking or non-blocking update message.
 *
 */
public class MoreInfoActivity extends NetworkActivity {
    boolean forceUpdate;
    private boolean fromLaunch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the extra is absent.
        fromLaunch =  getIntent().getBooleanExtra("from_launch", false);
        setContentView(R.layout.more_info);
        setActionBarTitle(getString(R.string.more_info_actionbar_title));

        // Assumes the stored configuration holds an update message; a null one throws here.
        UpdateMessage message = ConfigurationStore.load(this).updateMessage;
        TextView titleText = (TextView) findViewById(R.id.more_info_textview_main_message_title);
        titleText.setText(message.title);

        TextView bodyText = (TextView) findViewById(R.id.more_info_textview_main_message_body);
        bodyText.setText(message.body);

        // Blocking only when the message asks for it and the screen was opened at launch. When not
        // opened at launch the later button always dismisses the screen.
        forceUpdate = message.blockUse && fromLaunch;

        findViewById(R.id.more_info_button_download).setOnClickListener(new GoToStoreClickListener(this));

        TypefaceButton laterButton = (TypefaceButton) findViewById(R.id.more_info_button_later);
        // A forced update hides the later button and disables the action bar, so the download
        // button is the only way forward.
        if(!forceUpdate) {
            laterButton.setOnClickListener(new DismissClickListener(this));
        } else {
            laterButton.setVisibility(View.GONE);
        }

        if(forceUpdate) {
            disableActionBar();
        }

        if (fromLaunch) {
            //No Up navigation when opened at launch
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
        }
    }

    /**
     * Intercepts back button press in order to minimise the app if the update message is flagged
     * as blocking or the activity was launched from launch. An update message is considered
     * blocking if both its blockUse flag is true and the activity is launched from launch.
     */
    @Override
    public void onBackPressed() {
        // Sends the user to the home screen without finishing this activity, so returning to the
        // app shows this screen again.
        if(forceUpdate || fromLaunch) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called when the user leaves the app from this screen (e.g. by pressing Home).
     * This is used here to track the user closing the app.
     */
    @Override
    protected void onUserLeaveHint() {
        // forceUpdate records whether the user left from a blocking message.
        UpdateMessageDialog.trackUpdateMessage(getApplicationContext(), "user_close_app", forceUpdate);
    }
}
