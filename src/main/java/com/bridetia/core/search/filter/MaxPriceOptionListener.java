/*
 * Maps a tapped row of the maximum-price dialog to the step at the same index, because the labels
 * were built in list order, and stores that step as the maximum.
 */
package com.bridetia.core.search.filter;

import android.content.DialogInterface;

import java.util.List;

final class MaxPriceOptionListener implements DialogInterface.OnClickListener {

	final MaxPriceClickListener parent;
	final List options;

	MaxPriceOptionListener(final MaxPriceClickListener mpcl, final List list) {
		parent = mpcl;
		options = list;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int i) {
		parent.activity.setMaxPrice((Integer) options.get(i));
	}

}
