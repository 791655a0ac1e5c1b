/*
 * Maps a tapped row of the minimum-price dialog to the step at the same index, because the labels
 * were built in list order, and stores that step as the minimum.
 */
package com.bridetia.core.search.filter;

import android.content.DialogInterface;

import java.util.List;

final class MinPriceOptionListener implements DialogInterface.OnClickListener {

	final MinPriceClickListener parent;
	final List options;

	MinPriceOptionListener(final MinPriceClickListener mpcl, final List l) {
		parent = mpcl;
		options = l;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int i) {
		parent.activity.setMinPrice((Integer) options.get(i));
	}

}
