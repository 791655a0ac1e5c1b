package com.bridetia.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base {@link FragmentActivity} of every screen. Holds the activity's own context for the
 * subclasses and their listeners.
 */
public abstract class BrideTiaActivity extends FragmentActivity {

    /**
     * This activity as a Context; set in onCreate, before the subclass' onCreate continues.
     */
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }
}
