package com.bridetia.core.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps track of the current <b>primary</b> item's view of the adapter.
 */
public abstract class PrimaryViewPagerAdapter extends PagerAdapter {

    private View primaryView;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // The cast requires instantiateItem to return a View; any other object throws
        // ClassCastException here.
        primaryView = (View) object;
    }

    public View getPrimaryView() {
        return primaryView;
    }
}
