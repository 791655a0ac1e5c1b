/*
 * Screen that lists the user's favourite hotels in a swipe-to-delete list. The first resume
 * enqueues a FavouriteDetailsRequest, and its result reaches FavouritesLoadListener through
 * FavouritesManager, which fills the adapter and chooses between the list and the empty view.
 * Later resumes compare the ids stored in preferences with the manager's in-memory list and fetch
 * again only when they differ; otherwise the adapter is reordered or refreshed locally. Taps go to
 * FavouriteItemClickListener and swipes to FavouriteRemoveListener.
 */
package com.bridetia.core.favourites;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.asiarooms.R;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.booking.BookingListActivity;
import com.bridetia.core.config.UpdateMessageDialog;
import com.bridetia.core.favourites.FavouriteDetailsResponse.FavouriteDetailsResult;
import com.bridetia.core.navigation.NavigationItem;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.widget.list.SwipeToDeleteAdapter;
import com.bridetia.core.widget.list.SwipeToDeleteListView;

import java.util.List;
import java.util.Set;

/**
 * Shows a list of the user's favourites and allows them to select or remove one from the list.
 */
public class FavouritesListActivity extends NetworkActivity {
	SwipeToDeleteAdapter<FavouriteDetailsResult> adapter;
	SwipeToDeleteListView favouritesList;

	View emptyView;

	/**
	 * True until the first fetch is enqueued; while it is true, onResume always loads from the
	 * server.
	 */
	private boolean firstLoad = true;
	private final FavouritesManager.FavouritesListener loadListener = new FavouritesLoadListener(this);

	/**
	 * Set in onPause from flushPendingChanges; tells onResume whether the adapter needs a redraw
	 * even when its order is unchanged.
	 */
	private boolean dataChangedWhilePaused;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		setContentView(R.layout.favourites_list);
		setTitle(getString(R.string.navigation_favourites));
		setupNavigation(NavigationItem.FAVOURITES);

		favouritesList = (SwipeToDeleteListView) findViewById(R.id.favourites_list_swipetodeletelistview);

		FavouriteAdapter favouriteAdapter = new FavouriteAdapter(this);
		adapter = new SwipeToDeleteAdapter<>(context, favouritesList, favouriteAdapter);
		favouritesList.setAdapter(adapter);
		favouritesList.setOnItemClickListener(new FavouriteItemClickListener(this));
		adapter.swipeController.actionListener = new FavouriteRemoveListener(this);

		emptyView = findViewById(R.id.favourite_list_relativelayout_no_favourites);
	}

	@Override
	public void onResume() {
		super.onResume();

		adapter.setNotifyOnChange(true);

		if (!firstLoad) {
			FavouritesManager manager = FavouritesManager.getInstance(this.context);
			final Set<Integer> favouriteHotelIds = AccountPrefs.getFavouriteHotelIds(manager.context);
			boolean differences = false;

			// A different size already proves a change; with equal sizes, every listed id must be
			// in the stored set. Example: stored {3, 5} against list [5, 3] matches, while stored
			// {3, 5} against list [3, 7] does not.
			if (favouriteHotelIds.size() == manager.favourites.size()) {
				for (FavouriteDetailsResult favourite : manager.favourites) {
					if (!favouriteHotelIds.contains(favourite.id)) {
						differences = true;
						break;
					}
				}
			} else {
				differences = true;
			}

			if (!differences) {
				List<FavouriteDetailsResult> favourites = FavouritesManager.getInstance(this.context).favourites;

				boolean sameOrder = false;
				// The ids match as sets, but the adapter may hold them in another order, e.g.
				// adapter [3, 5] against manager [5, 3], which leads to replaceFavourites.
				if (adapter.getCount() == favourites.size()) {
					sameOrder = true;
					for (int i = 0; i < adapter.getCount(); ++i) {
						if (adapter.getItem(i).id != favourites.get(i).id) {
							sameOrder = false;
							break;
						}
					}
				}

				if (!sameOrder) {
					replaceFavourites(favourites);
				} else if (dataChangedWhilePaused) {
					adapter.notifyDataSetChanged();
				}

				return;
			}
		}
		FavouritesManager manager = FavouritesManager.getInstance(this.context);
		this.networkManager.enqueue(new FavouriteDetailsRequest(manager.context), manager.new FavouriteDetailsCallback(this.loadListener));

		// Both the list and the empty view stay hidden behind the progress indicator until
		// FavouritesLoadListener sets visibility from the result.
		favouritesList.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		setProgressVisible(true);

		firstLoad = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 1) {
			Intent intent = new Intent(this, BookingListActivity.class);
			startActivity(intent);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the adapter notifying while paused and flushes swipes still in progress; the
		// returned flag is kept for the next onResume.
		adapter.setNotifyOnChange(false);
		this.dataChangedWhilePaused = adapter.flushPendingChanges(false);
	}

	@Override
	public final void setProgressVisible(boolean visible) {
		View progress = findViewById(R.id.favourites_list_viewgroup_progress);

		if (progress != null) {
			progress.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void replaceFavourites(List<FavouriteDetailsResult> favourites) {
		adapter.clear();
		adapter.addAll(favourites);
	}

	private final class FavouriteAdapter extends ArrayAdapter<FavouriteDetailsResult> {
		public FavouriteAdapter(Context context) {
			// The resource id is not used, because getView inflates its own item layout.
			super(context, -1);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows skip inflation; the cast below expects the item layout's root to
				// be a FavouritesListItemView.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.favourites_list_item, parent, false);
			}

			FavouritesListItemView favView = (FavouritesListItemView) convertView;
			favView.setFavourite(getItem(position));

			return convertView;
		}
	}

	@Override
	protected void onUserLeaveHint() {
		final Fragment promo_dialog = this.getFragmentManager().findFragmentByTag("update_message_dialog");
		if (promo_dialog != null) {
			((UpdateMessageDialog) promo_dialog).closeApp();
		}
	}
}
