/*
 * Toggles a booking row's room details and flips the link text between show more and show less.
 */
package com.bridetia.core.booking;

import android.view.View;

import com.asiarooms.R;

final class ShowMoreClickListener implements View.OnClickListener {

	final BookingListAdapter adapter;
	final BookingListAdapter.ItemHolder holder;

	ShowMoreClickListener(BookingListAdapter adapter, BookingListAdapter.ItemHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		// The container's own visibility is the only state, so the toggle stays correct after the
		// adapter collapses the row on rebind.
		if (holder.roomsDetailsContainer.getVisibility() == View.GONE) {
			holder.roomsDetailsContainer.setVisibility(View.VISIBLE);
			holder.showMoreView.setText(R.string.general_show_less);
		}
		else {
			holder.roomsDetailsContainer.setVisibility(View.GONE);
			holder.showMoreView.setText(R.string.general_show_more);
		}
	}

}
