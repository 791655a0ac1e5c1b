/*
 * Shows search results as clustered pins on a Google map, with a slide-in card for the selected
 * result and a pin for the searched location. onResultsLoaded turns results into cluster items,
 * refreshClusters hands them to the ClusterManager, and fitCameraToMarkers frames them. The map,
 * cluster manager and location client are created lazily in resumeMap, so several methods first
 * check googleMap for null. Visibility is tracked through a hider view rather than the view's own
 * flag. Work asked for while hidden is deferred through pendingRefresh until resumeMap runs.
 */
package com.bridetia.core.search.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.projection.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;
import com.bridetia.core.search.GeoPoint;
import com.bridetia.core.search.SearchResponse;
import com.bridetia.core.search.SearchResultsItemView;
import com.bridetia.core.search.SearchResultsView;
import com.bridetia.core.search.query.SearchQuery;
import com.bridetia.core.util.ToastUtils;
import com.bridetia.core.util.location.LocationStatus;
import com.bridetia.core.util.location.LocationStatusListener;
import com.bridetia.core.util.location.LocationUtils;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchResultsMapView extends SearchResultsView {
	/**
	 * Fallback camera target, used at zoom 2 when no user location is known and the map is locked.
	 */
	static final LatLng DEFAULT_CENTER = new LatLng(54, 6);

	public static void placeholder() {

	}

	@Instrumented
	public static final class DialogHostFragment extends DialogFragment implements TraceFieldInterface {
		/**
		 * Must be assigned before the fragment creates its dialog; otherwise the fragment runs
		 * without one.
		 */
		public Dialog dialog = null;

		@Override
		public void _nr_setTrace(final Trace trace) {
		}

		@Override
		public final Dialog onCreateDialog(final Bundle savedInstanceState) {
			// With no dialog supplied, turning off showsDialog keeps the fragment from trying to
			// display a null dialog.
			if (this.dialog == null) {
				this.setShowsDialog(false);
			}
			return this.dialog;
		}

		@Override
		public void onStart() {
			super.onStart();
			ApplicationStateMonitor.getInstance().activityStarted();
		}

		@Override
		public void onStop() {
			super.onStop();
			ApplicationStateMonitor.getInstance().activityStopped();
		}
	}

	final Context context;
	/**
	 * Pixel sizes read from dimension resources; buildCameraUpdate is their only user.
	 */
	private final int horizontalPadding, verticalPadding;
	public MapView mapView;
	/**
	 * Overlay whose visibility stands in for this view's own: a VISIBLE hider makes getVisibility
	 * report INVISIBLE.
	 */
	private View mapViewHider;
	GoogleMap googleMap;
	/**
	 * When false, gestures and compass are off and each user location fix recentres the camera;
	 * when true, location fixes leave the camera alone.
	 */
	boolean navigable = false;
	/**
	 * Height of UI covering the bottom of the map; it is the minimum bottom map padding and is
	 * taken off the height used to fit bounds.
	 */
	private int mapBottomCoveredHeight;
	SearchQuery searchQuery;
	private SearchResponse searchResponse;
	/**
	 * Held by reference as passed to setFavouriteHotelIds and read by isFavourite.
	 */
	private Set<Integer> favouriteHotelIds = new HashSet<Integer>();
	ClusterManager<SearchResultClusterItem> clusterManager;
	/**
	 * Items from the loaded results, capped at 500; refreshClusters copies them into the cluster
	 * manager.
	 */
	public final List<SearchResultClusterItem> items = new ArrayList<SearchResultClusterItem>();
	/**
	 * selectedMarker is an extra marker drawn over the chosen item with the selected icon,
	 * separate from the clustered pins.
	 */
	Marker searchLocationMarker, selectedMarker;
	private LocationStatus locationState;
	private final List<LocationStatusListener> locationListeners = new ArrayList<LocationStatusListener>();
	LocationClient locationClient;
	LocationRequest locationRequest;
	Location userLocation;
	/**
	 * Set when items change while the map cannot show them; resumeMap flushes it through
	 * refreshClusters, which clears it.
	 */
	public boolean pendingRefresh = false;
	/**
	 * primaryItemView shows the selected result; nextItemView gets a newly chosen result and
	 * slides in while the primary card slides out.
	 */
	public SearchResultsItemView primaryItemView, nextItemView;
	private final Animation slideDownOutAnimation;
	final Animation slideRightInAnimation, slideUpInAnimation, slideLeftOutAnimation;

	PinClusterRenderer clusterRenderer;

	/**
	 * Each listener is built once and holds this view, so the same instances are registered
	 * whenever the map is set up.
	 */
	private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks = new LocationConnectionCallbacks(this);

	final LocationListener locationListener = new LocationUpdateListener(this);
	private final GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener = new ConnectionFailedListener(this);

	private final GoogleMap.OnMapClickListener mapClickListener = new MapClickListener(this);
	private final GoogleMap.OnMarkerClickListener markerClickListener = new MarkerClickListener(this);
	private final GoogleMap.InfoWindowAdapter infoWindowAdapter = new MapInfoWindowAdapter(this);
	private final GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new InfoWindowClickListener(this);
	private final ClusterManager.OnClusterClickListener<SearchResultClusterItem> clusterClickListener = new ClusterClickListener(this);
	private final ClusterManager.OnClusterItemClickListener<SearchResultClusterItem> clusterItemClickListener = new ClusterItemClickListener(this);

	/**
	 * Set by setUserLocationYOffset and added to the projected y at zoom 16 when centring on the
	 * user.
	 */
	int userLocationYOffset;
	View itemContainer;
	/**
	 * Item whose card and highlighted marker are shown; null when nothing is selected.
	 */
	public SearchResultClusterItem selectedItem;

	/**
	 * Static entry point that lets helper classes reach the private buildCameraUpdate.
	 */
	static CameraUpdate boundsCameraUpdate(final SearchResultsMapView view, final LatLngBounds.Builder boundsBuilder) {
		return view.buildCameraUpdate(boundsBuilder);
	}

	/**
	 * Stores the latest fix; only while the map is locked does it recentre, on the fix at zoom 16
	 * or, with no fix, on DEFAULT_CENTER at zoom 2.
	 */
	static void onUserLocationChanged(final SearchResultsMapView view, final Location location, final boolean animate) {
		view.userLocation = location;
		if (!view.navigable) {
			if (location != null) {
				final LatLng userPosition = new LatLng(location.getLatitude(), location.getLongitude());
				// World size in pixels at zoom level 16, so the y offset is applied at the zoom the camera moves to
				final double worldWidth = 256.0 * Math.pow(2.0, 16.0);
				final SphericalMercatorProjection projection = new SphericalMercatorProjection(worldWidth);
				// Adding the offset to y in world coordinates moves the target south, so with an
				// offset of 40 the user's dot sits 40 units above the screen centre.
				final Point point = projection.toPoint(userPosition);
				final LatLng offsetPosition = projection.toLatLng(new com.google.maps.android.geometry.Point(point.x, point.y + view.userLocationYOffset));
				// animate picks a 1000 ms animation; otherwise the camera jumps straight there.
				if (animate) {
					view.moveCameraTo(offsetPosition, 16, true, 1000);
				} else {
					view.moveCameraTo(offsetPosition, 16, false, 0);
				}
			} else {
				view.moveCameraTo(DEFAULT_CENTER, 2, false, 0);
			}
		}
	}

	static void animateCameraTo(final SearchResultsMapView view, final LatLng position, final float zoom) {
		view.moveCameraTo(position, zoom, true, 500);
	}

	/**
	 * If a card is already up, the result goes to nextItemView and the cards swap by sliding, with
	 * ResultAnimationListener attached to the slide-out; otherwise the primary card is bound and
	 * slides up. The tag keeps the result so bindItemView can rebind the card.
	 */
	static void showResult(final SearchResultsMapView view, final SearchResponse.Result result) {
		if (view.primaryItemView.getVisibility() == View.VISIBLE) {
			view.slideLeftOutAnimation.setAnimationListener(new ResultAnimationListener(view, result));
			view.nextItemView.bind(view.searchQuery, result, view.isFavourite(result));
			view.nextItemView.setTag(result);
			view.nextItemView.setVisibility(View.VISIBLE);
			view.primaryItemView.startAnimation(view.slideLeftOutAnimation);
			view.nextItemView.startAnimation(view.slideRightInAnimation);
		} else {
			view.primaryItemView.bind(view.searchQuery, result, view.isFavourite(result));
			view.primaryItemView.setTag(result);
			view.primaryItemView.setVisibility(View.VISIBLE);
			view.primaryItemView.startAnimation(view.slideUpInAnimation);
		}
		// Measuring the container now, at this view's size, gives updateMapPadding the card
		// heights before the next layout pass instead of stale ones.
		view.itemContainer.forceLayout();
		view.itemContainer.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.updateMapPadding();
	}

	static void updateLocationState(final SearchResultsMapView view) {
		view.setLocationState(LocationUtils.getLocationStatus(view.context, view.locationClient));
	}

	/**
	 * Only resources are loaded here; child views are looked up in onFinishInflate and stay null
	 * until then.
	 */
	public SearchResultsMapView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);

		this.context = context;
		this.horizontalPadding = this.getResources().getDimensionPixelSize(R.dimen.search_results_map_zoom_horizontal_padding);
		this.verticalPadding = this.getResources().getDimensionPixelSize(R.dimen.search_results_map_zoom_vertical_padding);

		this.slideDownOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.map_hotel_slide_down_out);
		this.slideLeftOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.map_hotel_slide_left_out);
		this.slideRightInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.map_hotel_slide_right_in);
		this.slideUpInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.map_hotel_slide_up_in);
	}

	@Override
	protected void onFinishInflate() {
		this.mapView = (MapView) this.findViewById(R.id.search_results_map_mapview);
		this.mapViewHider = this.findViewById(R.id.search_results_map_view_hider);
		this.itemContainer = this.findViewById(R.id.search_results_map_viewgroup_searchresultsitem);
		this.primaryItemView = (SearchResultsItemView) this.findViewById(R.id.search_results_map_searchresultsitem);
		this.primaryItemView.setOnClickListener(new com.bridetia.core.search.map.ResultClickListener(this));
		this.nextItemView = (SearchResultsItemView) this.findViewById(R.id.search_results_map_searchresultsitem_next);

		// Both cards are pinned to the parent's bottom so they occupy the same spot and can
		// replace each other.
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) primaryItemView.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		primaryItemView.setLayoutParams(layoutParams);

		final RelativeLayout.LayoutParams nextItemLayoutParams = (RelativeLayout.LayoutParams) nextItemView.getLayoutParams();
		nextItemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		nextItemView.setLayoutParams(nextItemLayoutParams);
	}

	/**
	 * Does nothing unless visible. The first call with Play services ready builds the map setup;
	 * each call then makes sure the location client exists and is connected, and flushes a pending
	 * cluster refresh.
	 */
	public final void resumeMap() {
		if (this.getVisibility() == View.VISIBLE) {
			this.mapView.onResume();

			if (this.googleMap == null) {
				// If the map cannot be initialised, the view hides itself behind the hider and
				// skips the rest; the next resume tries again because googleMap stays null.
				final int playServicesState = MapsInitializer.initialize(this.context);

				if (playServicesState == ConnectionResult.SUCCESS) {
					this.googleMap = this.mapView.getMap();
					this.googleMap.getUiSettings().setZoomControlsEnabled(false);
					// Runs after googleMap is set, because setNavigable only touches UI settings
					// when the map exists; it locks the map on every new setup.
					this.setNavigable(false);
					this.updateMapPadding();
					this.googleMap.setMyLocationEnabled(true);
					this.googleMap.setOnMapClickListener(this.mapClickListener);
					this.googleMap.setInfoWindowAdapter(this.infoWindowAdapter);
					this.googleMap.setOnInfoWindowClickListener(this.infoWindowClickListener);

					this.clusterManager = new ClusterManager<SearchResultClusterItem>(this.context, this.googleMap);

					this.clusterRenderer = new PinClusterRenderer(this.context, this.googleMap, this.clusterManager);
					this.clusterManager.setRenderer(this.clusterRenderer);

					this.clusterManager.setOnClusterClickListener(this.clusterClickListener);
					this.clusterManager.setOnClusterItemClickListener(this.clusterItemClickListener);
					this.googleMap.setOnCameraChangeListener(new CameraChangeListener(this));
					this.googleMap.setOnMarkerClickListener(this.markerClickListener);

				} else {
					this.googleMap = null;
					this.setVisibility(INVISIBLE); // Leaves the "disabled" view visible
					DebugLog.logCaller();
					return;
				}
			}

			if (this.locationClient == null) {
				this.locationRequest = LocationRequest.create().setInterval(5000);
				this.locationRequest.setFastestInterval(16);
				this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

				this.locationClient = new LocationClient(this.context, this.connectionCallbacks, this.connectionFailedListener);
			}

			// Connects on each resume because pauseMap disconnects the client.
			if (this.locationClient != null && !this.locationClient.isConnected()) {
				this.locationClient.connect();
			}

			// Deferred work: clusters are re-added with clustering, and the search pin's info
			// window gets its delayed task.
			if (this.pendingRefresh) {
				this.refreshClusters(true);
				this.showInfoWindowDelayed();
			}
		}
	}

	/**
	 * Acts only while visible, which is why setVisibility pauses before it shows the hider.
	 */
	public final void pauseMap() {
		if (this.getVisibility() == View.VISIBLE) {
			this.mapView.onPause();

			if (this.locationClient != null) {
				this.locationClient.disconnect();
			}
		}
	}

	@Override
	public void setVisibility(final int visibility) {
		// The view itself stays shown and only the hider toggles. The hider must be hidden before
		// resumeMap, since resumeMap checks getVisibility.
		if (visibility == View.VISIBLE) {
			this.mapViewHider.setVisibility(View.GONE);
			this.resumeMap();
		} else {
			this.pauseMap();
			this.mapViewHider.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getVisibility() {
		// Only the hider decides: VISIBLE on it reads as INVISIBLE here, anything else reads as
		// VISIBLE, and GONE is never reported.
		return this.mapViewHider.getVisibility() == View.VISIBLE ? INVISIBLE : View.VISIBLE;
	}

	public void setUserLocationYOffset(final int yOffset) {
		// Divides pixels by the system density and truncates, e.g. 120 px at density 2.0 gives 60.
		this.userLocationYOffset = (int) (yOffset / Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Keeps tilt and bearing; moveFromCurrentLocation picks an animation of duration ms, otherwise
	 * the camera jumps and duration is ignored. googleMap must not be null.
	 */
	final void moveCameraTo(final LatLng to, final float zoom, final boolean moveFromCurrentLocation, final int duration) {
		if (moveFromCurrentLocation) {
			this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(to, zoom, this.googleMap.getCameraPosition().tilt, this.googleMap.getCameraPosition().bearing)), duration, null);
		} else {
			this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(to, zoom, this.googleMap.getCameraPosition().tilt, this.googleMap.getCameraPosition().bearing)));
		}
	}

	public final void addLocationListener(final LocationStatusListener listener) {
		this.locationListeners.add(listener);
	}

	/**
	 * Listeners and the my-location layer change only when the status differs; statuses other than
	 * the three checked leave the layer as it is. googleMap must exist when the status changes.
	 */
	final void setLocationState(final LocationStatus locationStatus) {
		if (this.locationState != locationStatus) {
			this.locationState = locationStatus;
			for (final LocationStatusListener listener : this.locationListeners) {
				listener.onLocationStatusChanged(this.locationState);
			}
			if (locationStatus == LocationStatus.AVALIABLE) {
				this.googleMap.setMyLocationEnabled(true);
			} else if (locationStatus == LocationStatus.UNAVALIABLE || locationStatus == LocationStatus.NO_SOURCES) {
				this.googleMap.setMyLocationEnabled(false);
			}
		}
	}

	/**
	 * The flag is kept even before the map exists, but resumeMap resets it to false when it
	 * creates the map.
	 */
	public void setNavigable(final boolean navigable) {
		this.navigable = navigable;
		if (this.googleMap != null) {
			final UiSettings uiSettings = this.googleMap.getUiSettings();
			uiSettings.setCompassEnabled(navigable);
			uiSettings.setAllGesturesEnabled(navigable);
		}
	}

	/**
	 * Null until a location fix has arrived.
	 */
	public GeoPoint getGeoPoint() {
		if (this.userLocation != null) {
			return new GeoPoint(this.userLocation.getLatitude(), this.userLocation.getLongitude());
		} else {
			return null;
		}
	}

	@Override
	public final void clear() {
		super.clear();
		this.hideSelectedItem();
		if (this.googleMap != null) {
			this.googleMap.clear();
		}
		if (this.clusterManager != null) {
			this.clusterManager.clearItems();
		}
		this.items.clear();
		this.selectedMarker = null;
		this.selectedItem = null;
		this.pendingRefresh = false;
	}

	@Override
	public final void onResultsLoaded(final SearchQuery query, final SearchResponse searchResponse, final Set<Integer> favouriteHotelIds) {
		super.onResultsLoaded(query, searchResponse, favouriteHotelIds);

		this.searchQuery = query;
		this.searchResponse = searchResponse;
		this.setFavouriteHotelIds(favouriteHotelIds);

		this.setSearchLocationMarker(this.searchResponse.meta.searchLocation);

		// Runs after the pin is placed so it can check the pin's info window.
		this.showInfoWindowDelayed();

		if (this.searchResponse.results == null || this.searchResponse.results.isEmpty()) {
			if (this.getVisibility() == View.VISIBLE) {
				// The context is cast to Activity, so this view must live in an Activity.
				ToastUtils.showToastFromResource((Activity) this.context, R.string.search_results_map_no_results);
			}
		} else {
			for (final SearchResponse.Result result : this.searchResponse.results) {
				// The cap counts items already in the list, so results added without clear() only
				// fill the room left below 500.
				if (this.items.size() >= 500) {
					break;
				}
				final SearchResultClusterItem clusterItem = new SearchResultClusterItem(result, this.isFavourite(result));
				this.items.add(clusterItem);
				this.pendingRefresh = true;
			}

			if (this.pendingRefresh && this.getVisibility() == View.VISIBLE) {
				// No cluster() call here; fitCameraToMarkers below clusters on its direct-move
				// paths.
				this.refreshClusters(false);
			}
		}

		this.fitCameraToMarkers();
	}

	public void setFavouriteHotelIds(final Set<Integer> favouriteHotelIds) {
		this.favouriteHotelIds = favouriteHotelIds;
	}

	public final boolean isFavourite(final SearchResponse.Result result) {
		return this.favouriteHotelIds.contains(result.id);
	}

	/**
	 * Rebinds a card from the result in its tag, e.g. after favourites change; an untagged card is
	 * left alone.
	 */
	public final void bindItemView(final SearchResultsItemView searchResultsItemView) {
		final SearchResponse.Result result = (SearchResponse.Result) searchResultsItemView.getTag();
		if (result != null) {
			searchResultsItemView.bind(this.searchQuery, result, this.isFavourite(result));
		}
	}

	/**
	 * Rebuilds the cluster manager from items. pendingRefresh is cleared even with no map; with
	 * animate false the items are added but cluster() is left to other callers.
	 */
	public final void refreshClusters(final boolean animate) {
		this.pendingRefresh = false;

		if (this.googleMap != null) {
			this.clusterManager.clearItems();

			for (final SearchResultClusterItem clusterItem : this.items) {
				this.clusterManager.addItem(clusterItem);
			}

			if (animate) {
				this.clusterManager.cluster();
			}
		}
	}

	/**
	 * While hidden, marks clusters for re-adding on the next resume; the camera is refitted either
	 * way.
	 */
	public final void invalidateResults() {
		if (this.getVisibility() != View.VISIBLE) {
			this.pendingRefresh = true;
		}

		this.fitCameraToMarkers();
	}

	/**
	 * Counts items plus the search pin: one marker centres on it at zoom 16, more fit a bounds
	 * around all of them, zero leaves the camera. For example, 3 items and a pin give 4 markers
	 * and a bounds fit; no items with a pin gives 1 and centres on the pin. The selected card is
	 * hidden even with no map.
	 */
	private void fitCameraToMarkers() {
		if (this.googleMap != null) {
			// Only a visible map animates; a hidden one jumps straight to the target.
			boolean withAnimation = this.getVisibility() == View.VISIBLE;

			final int hotelCount = this.items.size();
			final int markerCount = hotelCount + (this.searchLocationMarker == null ? 0 : 1);

			if (markerCount == 1) {
				final LatLng position = this.searchLocationMarker != null ?
						this.searchLocationMarker.getPosition() : this.items.get(0).getPosition();

				this.moveCameraTo(position, 16, withAnimation, 1000);
				this.clusterManager.cluster();
			} else if (markerCount > 0) {
				final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

				if (this.searchLocationMarker != null) {
					boundsBuilder.include(this.searchLocationMarker.getPosition());
				}

				for (final SearchResultClusterItem clusterItem : this.items) {
					boundsBuilder.include(clusterItem.getPosition());
				}

				final CameraUpdate cameraUpdate = this.buildCameraUpdate(boundsBuilder);
				if (!withAnimation) {
					this.googleMap.moveCamera(cameraUpdate);
					this.clusterManager.cluster();
				} else {
					// Zoom taken before the animation starts, for CameraMoveCallback.
					final float completedAtZoom = this.googleMap.getCameraPosition().zoom;
					this.googleMap.animateCamera(cameraUpdate, new CameraMoveCallback(this, completedAtZoom));

					// Compare against the currently visible bounds shortly after the animation starts
					final LatLngBounds completedWithBounds = this.googleMap.getProjection().getVisibleRegion().latLngBounds;
					this.postDelayed(new VisibleBoundsCheckTask(this, completedWithBounds), 500);
				}
			}
		}

		this.hideSelectedItem();
	}

	/**
	 * Only when the card shows: removes the highlighted marker and its info window, clears the
	 * selection, hides both cards and shrinks the map padding to match.
	 */
	final void hideSelectedItem() {
		if (this.primaryItemView.getVisibility() == View.VISIBLE) {
			if (this.selectedMarker != null) {
				if (this.selectedMarker.isInfoWindowShown()) {
					this.selectedMarker.hideInfoWindow();
				}
				this.selectedMarker.remove();
			}
			this.selectedMarker = null;
			this.selectedItem = null;

			// Started before the card is hidden so it still slides out on screen.
			this.primaryItemView.startAnimation(this.slideDownOutAnimation);
			this.primaryItemView.setVisibility(INVISIBLE);
			this.nextItemView.setVisibility(INVISIBLE);
			this.updateMapPadding();
		}
	}

	/**
	 * Padding is recomputed only when the height changes.
	 */
	public void setMapBottomCoveredHeight(final int height) {
		if (this.mapBottomCoveredHeight != height) {
			this.mapBottomCoveredHeight = height;
			this.updateMapPadding();
		}
	}

	/**
	 * Bottom padding is mapBottomCoveredHeight or, while a card shows, the larger of that and the
	 * container's bottom padding plus the visible card's height, e.g. covered 100, container
	 * padding 16 and card 180 give 196.
	 */
	final void updateMapPadding() {
		if (this.googleMap != null) {
			int height = this.mapBottomCoveredHeight;
			if (this.primaryItemView.getVisibility() == View.VISIBLE) {
				height = this.itemContainer.getPaddingBottom();
				height += this.nextItemView.getVisibility() == View.VISIBLE ? this.nextItemView.getMeasuredHeight() : this.primaryItemView.getMeasuredHeight();
				height = Math.max(this.mapBottomCoveredHeight, height);
			}

			this.googleMap.setPadding(0, 0, 0, height);
		}
	}

	/**
	 * Replaces the highlighted marker with one using the renderer's selected icon and opens its
	 * info window. Needs a non-null item and the map and renderer from resumeMap.
	 */
	public void setSelectedItem(final SearchResultClusterItem item) {
		this.selectedItem = item;
		if (this.selectedMarker != null) {
			this.selectedMarker.remove();
		}
		final MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(item.getPosition());
		markerOptions.icon(this.clusterRenderer.getMarkerIcon(item.result, item.favourite, true));
		this.selectedMarker = this.googleMap.addMarker(markerOptions);

		this.showSelectedInfoWindow();
	}

	final void showSelectedInfoWindow() {
		if (this.selectedMarker != null) {
			this.selectedMarker.showInfoWindow();
		}
	}

	/**
	 * Fits the bounds into the full width and the height left after the covered strip and twice
	 * verticalPadding, with horizontalPadding at the edges, e.g. 1080 by 1920 with 200 covered and
	 * 32 padding gives 1080 by 1656.
	 */
	private CameraUpdate buildCameraUpdate(final LatLngBounds.Builder boundsBuilder) {
		return CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), this.getWidth(), this.getHeight() - this.mapBottomCoveredHeight - (this.verticalPadding * 2), this.horizontalPadding);
	}

	public Marker getSearchLocationMarker() {
		return this.searchLocationMarker;
	}

	/**
	 * Replaces any earlier pin; a null location only removes it. Without a map nothing changes, so
	 * no pin is placed until the map exists.
	 */
	private void setSearchLocationMarker(final SearchResponse.SearchLocation s) {
		if (this.googleMap != null) {
			if (this.searchLocationMarker != null) {
				this.searchLocationMarker.remove();
				this.searchLocationMarker = null;
			}
			if (s != null) {
				final MarkerOptions markerOptions = new MarkerOptions()
						.position(new LatLng(s.latitude, s.longitude))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.search_your_location_pin));

				this.searchLocationMarker = this.googleMap.addMarker(markerOptions);
				this.searchLocationMarker.showInfoWindow();
			}
		}
	}

	/**
	 * Only when visible with the pin's info window open does it post HideInfoWindowTask to the
	 * main looper 3000 ms later.
	 */
	private void showInfoWindowDelayed() {
		if (this.getVisibility() == View.VISIBLE && this.searchLocationMarker != null && this.searchLocationMarker.isInfoWindowShown()) {
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new HideInfoWindowTask(this), 3000);
		}
	}
}
