/*
 * Handles clicks on a review row's toggle by flipping the body between the adapter's collapsed
 * line count and unlimited lines, and switching the label to match.
 */
package com.bridetia.core.hotel.review;

import android.view.View;

import com.asiarooms.R;

final class ReviewToggleListener implements View.OnClickListener {

    final ReviewDetailsAdapter adapter;

    final ReviewDetailsAdapter.ViewHolder holder;

    ReviewToggleListener(ReviewDetailsAdapter adapter,
                                 ReviewDetailsAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {

        // The current max lines is the only state kept. A value equal to the collapsed count means
        // collapsed, and any other value is treated as expanded.
        if (holder.bodyText.getSupportMaxLines() == adapter.textLineCount) {

            holder.bodyText.setMaxLines(Integer.MAX_VALUE);
            holder.toggleLabel.setText(adapter.getContext().getString(R.string.general_show_less));
        }
        else {

            holder.bodyText.setMaxLines(adapter.textLineCount);
            holder.toggleLabel.setText(adapter.getContext().getString(R.string.general_show_more));
        }
    }
}
