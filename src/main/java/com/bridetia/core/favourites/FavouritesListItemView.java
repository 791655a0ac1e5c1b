/*
 * Row view for one favourite: onFinishInflate looks up its photo, star rating, guest rating and
 * name children, and setFavourite copies a FavouriteDetailsResult into them.
 */
package com.bridetia.core.favourites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.favourites.FavouriteDetailsResponse.FavouriteDetailsResult;
import com.bridetia.core.widget.HotelPhoto;
import com.bridetia.core.widget.RatingView;
import com.bridetia.core.widget.UserRating;

/**
 * Custom View-Group to display a item used in the Favourites list view.
 */
public class FavouritesListItemView extends LinearLayout {
	private UserRating userRating;
	private RatingView ratingView;
	private HotelPhoto photo;
	private TextView nameView;

	public FavouritesListItemView(Context context) {
		super(context);
	}

	public FavouritesListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		userRating = (UserRating) findViewById(R.id.favourite_list_userrating_user_rating);
		ratingView = (RatingView) findViewById(R.id.favourites_list_item_ratingview);
		photo = (HotelPhoto) findViewById(R.id.favourites_list_item_hotelphoto_photo);
		nameView = (TextView) findViewById(R.id.favourites_list_item_textview_name);
	}

	/**
	 * Overwrites every shown field, so a recycled row keeps nothing from the favourite it showed
	 * before.
	 */
	public void setFavourite(FavouriteDetailsResult details) {
		this.photo.setHotelImageUrl(details.imageUrl);
		this.ratingView.setValue(details.starRating);
		this.userRating.setUserRating(details.guestRating);
		this.nameView.setText(details.name);
	}
}
