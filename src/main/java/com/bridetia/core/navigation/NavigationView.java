/*
 * Side navigation panel inflated from a layout. onFinishInflate looks up seven entry views by ID,
 * fills in each icon and title, tags each with its NavigationItem and gives them all one shared
 * click listener, which forwards clicks to the NavigationListener set through
 * setNavigationListener. setSelectedItem highlights the current entry by switching title
 * typefaces. It relies on the entry views that onFinishInflate stored, so it works only after
 * inflation.
 */
package com.bridetia.core.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.widget.TypefaceTextView;

public class NavigationView extends ScrollView {
    public interface NavigationListener {
        void onNavigationItemSelected(NavigationItem item);
    }

    //region Fields
    public TextView usernameView;

    /**
     * Five main entries are built by createItemView and two actions by createActionView; their
     * title views use different IDs, which setSelectedItem has to match.
     */
    private View searchItem;
    private View bookingsItem;
    private View favouritesItem;
    private View accountItem;
    private View settingsItem;
    private View contactUsItem;
    private View termsItem;

    /**
     * One instance serves every entry; the entry is told apart by the clicked view's tag.
     */
    private OnClickListener itemClickListener = new NavigationItemClickListener(this);

    /**
     * Package-private so NavigationItemClickListener can read it; null until setNavigationListener
     * is called.
     */
    NavigationListener navigationListener;
    //endregion Fields

    //region Constructors
    public NavigationView(Context context, AttributeSet attrs) {
        // Only the inflation constructor exists, so this view is created from a layout.
        super(context, attrs);
    }
    //endregion Constructors

    //region Initialisation
    @Override
    protected void onFinishInflate() {
        usernameView = (TextView) findViewById(R.id.navigation_banner_textview_username);

        // Each entry view must exist in the layout and hold the icon and title IDs its builder
        // looks up, or the builder fails with a NullPointerException.
        searchItem = createItemView(R.id.navigation_viewgroup_search,
                                    R.drawable.side_nav_icon_search,
                                    R.string.navigation_search);
        searchItem.setTag(NavigationItem.SEARCH);
        searchItem.setOnClickListener(itemClickListener);

        favouritesItem = createItemView(R.id.navigation_viewgroup_my_favourites,
                                        R.drawable.side_nav_icon_favourites,
                                        R.string.navigation_favourites);
        favouritesItem.setTag(NavigationItem.FAVOURITES);
        favouritesItem.setOnClickListener(itemClickListener);

        bookingsItem = createItemView(R.id.navigation_viewgroup_my_bookings,
                                      R.drawable.side_nav_icon_my_bookings,
                                      R.string.navigation_my_bookings);
        bookingsItem.setTag(NavigationItem.MY_BOOKINGS);
        bookingsItem.setOnClickListener(itemClickListener);

        accountItem = createItemView(R.id.navigation_viewgroup_my_account,
                                     R.drawable.side_nav_icon_my_account,
                                     R.string.navigation_my_account);
        accountItem.setTag(NavigationItem.MY_ACCOUNT);
        accountItem.setOnClickListener(itemClickListener);

        settingsItem = createItemView(R.id.navigation_viewgroup_settings,
                                      R.drawable.side_nav_icon_settings,
                                      R.string.navigation_settings);
        settingsItem.setTag(NavigationItem.SETTINGS);
        settingsItem.setOnClickListener(itemClickListener);

        // Terms and contact us are built as action views, so their titles use the action title ID
        // and they get no tiled divider.
        termsItem = createActionView(R.id.navigation_viewgroup_terms,
                                     R.drawable.side_nav_icon_terms,
                                     R.string.navigation_terms);
        termsItem.setTag(NavigationItem.ACTION_TERMS);
        termsItem.setOnClickListener(itemClickListener);

        contactUsItem = createActionView(R.id.navigation_viewgroup_contact_us,
                                         R.drawable.side_nav_icon_contact,
                                         R.string.navigation_contact_us);
        contactUsItem.setTag(NavigationItem.ACTION_CONTACT_US);
        contactUsItem.setOnClickListener(itemClickListener);

        ViewUtils.tileVertically((ImageView) findViewById(R.id.navigation_imageview_divider));
    }

    /**
     * Fills a main entry's icon and title and tiles its divider image horizontally; returns the
     * view it found, not a new one.
     */
    private View createItemView(int viewId, int resIcon, int resTitle) {
        View view = findViewById(viewId);

        ImageView imageViewIcon = (ImageView) view.findViewById(R.id.navigation_item_imageview_icon);
        imageViewIcon.setImageResource(resIcon);

        TextView textViewTitle = (TextView) view.findViewById(R.id.navigation_item_textview_name);
        textViewTitle.setText(getContext().getResources().getString(resTitle));

        ViewUtils.tileHorizontally((ImageView) view.findViewById(R.id.navigation_item_imageview_divider));

        return view;
    }

    /**
     * Same as createItemView, but with the action child IDs and without the divider step.
     */
    private View createActionView(int viewId, int resIcon, int resTitle) {
        View view = findViewById(viewId);

        ImageView imageViewIcon = (ImageView) view.findViewById(R.id.navigation_action_imageview_icon);
        imageViewIcon.setImageResource(resIcon);

        TextView textViewTitle = (TextView) view.findViewById(R.id.navigation_action_textview_name);
        textViewTitle.setText(getContext().getResources().getString(resTitle));

        return view;
    }

    /**
     * Resets all seven titles to the regular typeface first, which clears the previous selection,
     * then bolds only the entry matching item. Example: selecting FAVOURITES after MY_BOOKINGS
     * leaves bookings regular and favourites bold.
     */
    public void setSelectedItem(NavigationItem item) {
        String regularFont = getContext().getString(R.string.typeface_regular);

        setItemTypeface(searchItem, R.id.navigation_item_textview_name, regularFont);
        setItemTypeface(bookingsItem, R.id.navigation_item_textview_name, regularFont);
        setItemTypeface(accountItem, R.id.navigation_item_textview_name, regularFont);
        setItemTypeface(favouritesItem, R.id.navigation_item_textview_name, regularFont);
        setItemTypeface(settingsItem, R.id.navigation_item_textview_name, regularFont);
        setItemTypeface(termsItem, R.id.navigation_action_textview_name, regularFont);
        setItemTypeface(contactUsItem, R.id.navigation_action_textview_name, regularFont);

        if (item == null) {
            // No items are selected, nothing to do
            return;
        }

        String boldFont = getContext().getString(R.string.typeface_bold);

        // Each case passes the title ID that matches how the entry was built: item IDs for the
        // five main entries, action IDs for terms and contact us.
        switch (item) {
            case SEARCH:
                setItemTypeface(searchItem, R.id.navigation_item_textview_name, boldFont);
                break;
            case MY_BOOKINGS:
                setItemTypeface(bookingsItem, R.id.navigation_item_textview_name, boldFont);
                break;
            case MY_ACCOUNT:
                setItemTypeface(accountItem, R.id.navigation_item_textview_name, boldFont);
                break;
            case FAVOURITES:
                setItemTypeface(favouritesItem, R.id.navigation_item_textview_name, boldFont);
                break;
            case SETTINGS:
                setItemTypeface(settingsItem, R.id.navigation_item_textview_name, boldFont);
                break;
            case ACTION_TERMS:
                setItemTypeface(termsItem, R.id.navigation_action_textview_name, boldFont);
                break;
            case ACTION_CONTACT_US:
                setItemTypeface(contactUsItem, R.id.navigation_action_textview_name, boldFont);
                break;
        }
    }

    /**
     * The title view must be a TypefaceTextView or the cast fails; the typeface is named by a
     * string resource, not passed as a Typeface.
     */
    private static void setItemTypeface(View container, int itemId, String typefaceName) {
        TypefaceTextView textView = (TypefaceTextView) container.findViewById(itemId);
        textView.setTypeface(typefaceName);
    }
    //endregion Initialisation

    //region Events
    public void setNavigationListener(NavigationListener navigationListener) {
        // Replaces any earlier listener; passing null stops click forwarding.
        this.navigationListener = navigationListener;
    }
    //endregion Events
}
