/*
 * Passes each id list received from the server to FavouritesManager, which writes it to
 * preferences. Errors are only logged, so the stored ids stay as they were; the cached flag is not
 * used.
 */
package com.bridetia.core.favourites;

import com.quatetia.DebugLog;
import com.bridetia.core.util.net.ResponseListener;

final class FavouriteIdsCallback implements ResponseListener<FavouriteIdsResponse> {
	final FavouritesManager manager;

	FavouriteIdsCallback(final FavouritesManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onResult(FavouriteIdsResponse data, boolean cached) {
		this.manager.saveResponse(data);
	}

	@Override
	public final void onError(Throwable ex) {
		DebugLog.logCaller();
	}
}
