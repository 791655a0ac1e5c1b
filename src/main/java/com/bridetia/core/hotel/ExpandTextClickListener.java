/*
 * Toggles a text view between a collapsed line limit and no limit, and relabels the toggle button
 * to match each time.
 */
package com.bridetia.core.hotel;

import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.widget.EllipsisTypefaceTextView;

final class ExpandTextClickListener implements View.OnClickListener {
  final HotelDetailsActivity activity;
  final EllipsisTypefaceTextView textView;
  final int collapsedMaxLines;
  final TextView toggleButton;

  ExpandTextClickListener(final HotelDetailsActivity activity,
      final EllipsisTypefaceTextView textView, final int collapsedMaxLines,
      final TextView toggleButton) {
    this.activity = activity;
    this.textView = textView;
    this.collapsedMaxLines = collapsedMaxLines;
    this.toggleButton = toggleButton;
  }

  @Override
  public final void onClick(final View view) {
    // The current limit picks the direction: with collapsedMaxLines 4, a limit of 4 means the text
    // is collapsed, so it expands; any other limit collapses it back to 4.
    if (textView.getSupportMaxLines() == collapsedMaxLines) {
      textView.setMaxLines(Integer.MAX_VALUE);
      toggleButton.setText(activity.getString(R.string.general_show_less));
    } else {
      textView.setMaxLines(collapsedMaxLines);
      toggleButton.setText(activity.getString(R.string.general_show_more));
    }
  }
}
