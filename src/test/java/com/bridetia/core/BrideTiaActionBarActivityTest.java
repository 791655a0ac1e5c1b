package com.bridetia.core;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.setting.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrideTiaActionBarActivityTest {

    @Test
    public void aScreenTitleShowsAloneInTheActionBar() {
        AppHost.prepare();
        SettingsActivity settings = (SettingsActivity) AppHost.open(
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        View bar = settings.getActionBar().getCustomView();

        assertEquals(settings.getString(R.string.settings_title),
                ((TextView) bar.findViewById(R.id.action_bar_title_textview_title_without_subtitle)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.action_bar_title_viewgroup_with_subtitle).getVisibility());
    }
}
