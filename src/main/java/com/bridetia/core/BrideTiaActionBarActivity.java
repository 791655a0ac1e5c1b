package com.bridetia.core;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.asiarooms.R;

/**
 * Base activity with the action bar showing a custom view: by default an
 * {@link ActionBarDefaultView} with a title, an optional subtitle and a progress bar.
 */
public abstract class BrideTiaActionBarActivity extends BrideTiaActivity {

    public ActionBar actionBar;

    /**
     * The custom view normally shown in the action bar (the default view, or the one a screen
     * sets with setActionBarCustomView).
     */
    public ActionBarCustomView defaultActionBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    /**
     * Shows a new default view, without a title, in the action bar with Up navigation enabled.
     */
    public void setupActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_USE_LOGO);
        actionBar.setHomeButtonEnabled(true);
        defaultActionBarView = (ActionBarCustomView) LayoutInflater.from(context).inflate(R.layout.action_bar_default, null);
        actionBar.setCustomView(defaultActionBarView);
    }

    public void setupActionBar(String title) {
        setupActionBar();
        setActionBarTitle(title);
    }

    /**
     * Sets the title and subtitle from string resources; 0 leaves the title as it is and gives no
     * subtitle. The drawer icon is used by subclasses that have a navigation drawer.
     */
    public void setupActionBar(int titleId, int subtitleId, int drawerIconId) {
        if (titleId != 0) {
            setActionBarTitle(getString(titleId), subtitleId != 0 ? getString(subtitleId) : null);
        }
    }

    /**
     * Shows the given view in the action bar instead of the default view.
     */
    public void setActionBarCustomView(ActionBarCustomView layout) {
        defaultActionBarView = layout;
        actionBar.setCustomView(layout);
    }

    /**
     * Sets the background colour and logo of the action bar and the navigation icon.
     */
    public void setActionBarStyle(int color, int logoRes, int navIconRes) {
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
        actionBar.setLogo(logoRes);
        setupActionBar(0, 0, navIconRes);
    }

    /**
     * Removes Up navigation from the action bar.
     */
    public void disableActionBar() {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
    }

    /**
     * Sets the title and subtitle of the default view. A null or empty subtitle shows the title
     * alone.
     */
    public void setActionBarTitle(String title, String subtitle) {
        ((ActionBarDefaultView) defaultActionBarView).setActionBarTitle(title, subtitle);
    }

    public void setActionBarTitle(String title) {
        setActionBarTitle(title, null);
    }

    /**
     * A title set with Activity.setTitle shows in the action bar's default view as well.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setActionBarTitle(title != null ? title.toString() : null);
    }

    /**
     * Shows or hides the progress bar of the action bar's default view.
     */
    public void setBusy(boolean busy) {
        defaultActionBarView.setProgressBarVisible(busy);
    }
}
