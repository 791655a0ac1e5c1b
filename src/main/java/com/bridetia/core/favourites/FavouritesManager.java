/*
 * Process-wide holder of favourites state: a detailed in-memory list shared with the list screen,
 * and a set of favourite hotel ids stored as JSON in the "account" preferences. Server replies
 * pass through saveResponse, so the stored set follows the server's latest answer. Add and remove
 * change the stored ids at once, and their callbacks undo the change when the request fails,
 * except that 409 on add and 404 on remove are reported as success.
 */
package com.bridetia.core.favourites;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatetia.DebugLog;
import com.google.api.client.json.JsonGenerator;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.favourites.FavouriteDetailsResponse.FavouriteDetailsResult;
import com.bridetia.core.hotel.HotelIdSource;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.net.NetworkServiceConnector;
import com.bridetia.core.util.net.ResponseListener;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Singleton responsible for updating the local favourites list in memory and in sync with the local and remote lists.
 * Provide an instance of a FavouritesListener to be informed when the list has been updated.
 */
public final class FavouritesManager {
	public final Context context;
	/**
	 * Filled by FavouriteDetailsCallback and trimmed by removeFavourite; the list screen reads it
	 * directly to compare against the stored ids.
	 */
	public final List<FavouriteDetailsResult> favourites = new ArrayList<>();
	public final ResponseListener<FavouriteIdsResponse> idsCallback = new FavouriteIdsCallback(this);
	private static FavouritesManager instance;

	/**
	 * Created on the first call with that call's context and reused afterwards; contexts passed
	 * later are ignored.
	 */
	public static FavouritesManager getInstance(Context context) {
		if (instance == null) {
			instance = new FavouritesManager(context);
		}
		return instance;
	}

	private FavouritesManager(Context context) {
		this.context = context;
	}

	final void saveResponse(final HotelIdSource response) {
		this.saveHotelIds(response.getHotelIds());
	}

	/**
	 * Writes the whole set as one JSON array string that replaces the previous value; a
	 * serialization error is logged and leaves the stored value unchanged.
	 */
	private void saveHotelIds(Set<Integer> ids) {
		SharedPreferences.Editor editor = this.context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();

		if (ids == null) {
			throw new NullPointerException("hotelIds cannot be null");
		}

		try {
			StringWriter writer = new StringWriter();
			JacksonFactory factory = JacksonFactory.getDefaultInstance();
			JsonGenerator generator = factory.createJsonGenerator(writer);

			generator.serialize(ids);
			generator.flush();
			editor.putString("pref_favourite_hotel_ids", writer.toString()).apply();
		} catch (IOException ex) {
			DebugLog.logCallerForced();
		}
	}

	public final void addHotelId(int id) {
		Set<Integer> ids = AccountPrefs.getFavouriteHotelIds(this.context);

		ids.add(id);

		this.saveHotelIds(ids);
	}

	public final void removeFavourite(NetworkServiceConnector networkManager, int hotelId, FavouriteChangeListener listener) {
		RemoveFavouriteCallback removeListener = new RemoveFavouriteCallback(hotelId, listener);

		// The request is only enqueued here; the stored id and the list entry are removed now,
		// before any reply, and RemoveFavouriteCallback puts the id back if needed.
		networkManager.enqueue(new FavouriteDeleteRequest(this.context, hotelId), removeListener);

		this.removeHotelId(hotelId);

		// Removes only the first entry with this id, since the loop ends at the first match.
		for (int i = 0; i < this.favourites.size(); ++i) {
			if (favourites.get(i).id == hotelId) {
				this.favourites.remove(i);
				break;
			}
		}
	}

	final void removeHotelId(int id) {
		Set<Integer> ids = AccountPrefs.getFavouriteHotelIds(this.context);

		ids.remove(id);
		this.saveHotelIds(ids);
	}

	/**
	 * An interface to be notified of the result of activities that fetch or modify the favourites list. Can be
	 * implemented to listen for both successes and failures.
	 */
	public interface FavouriteChangeListener {
		public void onResult(boolean isFavourite);

		public void onError(boolean isFavourite, Throwable error);
	}

	public interface FavouritesListener {
		void onLoaded(List<FavouriteDetailsResponse.FavouriteDetailsResult> favourites);

		void onError(Throwable ex);
	}

	final class FavouriteDetailsCallback implements ResponseListener {
		private final FavouritesListener listener;

		FavouriteDetailsCallback(FavouritesListener listener) {
			this.listener = listener;
		}

		@Override
		public final void onResult(Object result, boolean cached) {
			FavouriteDetailsResponse response = (FavouriteDetailsResponse) result;

			FavouritesManager manager = FavouritesManager.this;
			manager.favourites.clear();
			// The stored ids include both available and unavailable results, because
			// FavouriteDetailsResponse.getHotelIds merges the two lists.
			manager.favourites.addAll(response.results);

			manager.saveResponse(response);

			if (this.listener != null) {
				// The listener receives the manager's own list rather than a copy, so a later
				// clear changes what it holds.
				this.listener.onLoaded(manager.favourites);
			}
		}

		@Override
		public final void onError(Throwable ex) {
			if (this.listener != null) {
				this.listener.onError(ex);
			}
		}
	}

	private final class RemoveFavouriteCallback extends FavouriteRequestCallback {
		RemoveFavouriteCallback(int hotelId, FavouriteChangeListener listener) {
			super(hotelId, listener);
		}

		@Override
		public final void onError(Throwable ex) {
			// A 404 means the hotel is no longer on the server's list, so it is reported as not a
			// favourite and the local removal stands.
			if (ex instanceof ErrorResponseException && ((ErrorResponseException) ex).hasErrorCode(404)) {
				DebugLog.logIfDebuggable();
				this.notifyResult(false);
				return;
			}
			DebugLog.logCallerForced();

			//Removal failed on the server, so restore the id locally.
			FavouritesManager.this.addHotelId(this.hotelId);
			this.notifyError(true, ex);
		}
	}

	public final class AddFavouriteCallback extends FavouriteRequestCallback {
		public AddFavouriteCallback(int hotelId, FavouritesManager.FavouriteChangeListener listener) {
			super(hotelId, listener);
		}

		@Override
		public final void onError(Throwable ex) {
			// A 409 is taken as the hotel already being a favourite, so the stored id is left
			// alone and success is reported.
			if (ex instanceof ErrorResponseException && ((ErrorResponseException) ex).hasErrorCode(409)) {
				DebugLog.logIfDebuggable();
				this.notifyResult(true);
				return;
			}
			DebugLog.logCallerForced();

			// Drops the id from the stored set and reports false, the state before the attempt.
			FavouritesManager.this.removeHotelId(this.hotelId);
			this.notifyError(false, ex);
		}
	}

	private abstract class FavouriteRequestCallback implements ResponseListener<FavouriteIdsResponse> {
		protected final int hotelId;
		protected final FavouritesManager.FavouriteChangeListener listener;

		FavouriteRequestCallback(int hotelId, FavouritesManager.FavouriteChangeListener listener) {
			this.hotelId = hotelId;
			this.listener = listener;
		}

		@Override
		public final void onResult(FavouriteIdsResponse data, boolean cached) {
			FavouritesManager.this.saveResponse(data);

			// The stored ids are replaced by the server's list, and the listener learns whether
			// this hotel is in it; e.g. after adding 42, a reply containing 42 gives true.
			this.notifyResult(data.getHotelIds().contains(this.hotelId));
		}

		protected final void notifyResult(boolean isFavourite) {
			if (this.listener != null) {
				this.listener.onResult(isFavourite);
			}
		}

		/**
		 * didBefore carries the favourite state before the failed change: true for a remove, false
		 * for an add.
		 */
		protected final void notifyError(boolean didBefore, Throwable ex) {
			if (this.listener != null) {
				this.listener.onError(didBefore, ex);
			}
		}
	}
}
