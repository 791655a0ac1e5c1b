package com.bridetia.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;

/**
 * Default custom view for the action bar. The action bar layout is provided by
 * this class with an optional subtitle. To update the text and subtitle
 * setActionBarTitle(String, String) needs to be used.
 */
public class ActionBarDefaultView extends ActionBarCustomView {

	public ActionBarDefaultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the single-line title group and hides the subtitle group. After either setter exactly
	 * one of the two groups is visible. A null title shows as empty.
	 */
	protected void setActionBarText(String title) {
		if (title == null) {
            title = "";
        }

		findViewById(R.id.action_bar_title_viewgroup_with_subtitle).setVisibility(View.GONE);
		findViewById(R.id.action_bar_title_viewgroup_without_subtitle).setVisibility(View.VISIBLE);
		TextView titleTextView = (TextView) findViewById(R.id.action_bar_title_textview_title_without_subtitle);
		titleTextView.setText(title);
	}

	/**
	 * A null or empty subtitle falls back to setActionBarText, so a subclass override of that
	 * method also changes this path.
	 */
	protected final void setActionBarTitle(String title, String subtitle) {

		if (title == null) {
            title = "";
        }

		if (subtitle == null || subtitle.equals("")) {
			setActionBarText(title);
			return;
		} else {

			// The layout must contain all of these ids; a missing one makes findViewById return
			// null and the call throw.
			findViewById(R.id.action_bar_title_viewgroup_with_subtitle).setVisibility(View.VISIBLE);
			findViewById(R.id.action_bar_title_viewgroup_without_subtitle).setVisibility(View.GONE);
			TextView titleTextView = (TextView) findViewById(R.id.action_bar_title_textview_title_with_subtitle);
			titleTextView.setText(title);

			TextView subTitleTextView = (TextView) findViewById(R.id.action_bar_title_textview_subtitle);
			subTitleTextView.setText(subtitle);
		}

	}
}
