/*
 * Shows a search criteria's date range, night count and occupants in one horizontal row inflated
 * into this view. The constructor looks up the three text views and two dividers once, and
 * setSearchCriteria then fills them. When the criteria's date has passed, it hides the date,
 * nights and both dividers, so only the occupants show.
 */
package com.bridetia.core.search.recent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.asiarooms.R;
import com.bridetia.core.basket.BasketUtils;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.widget.TypefaceTextView;

import org.joda.time.LocalDate;

/**
 * A view to display search criteria in the recently viewed search results.
 */
public class RecentSearchCriteriaView extends LinearLayout {

    private final TypefaceTextView dateView;

    private final TypefaceTextView nightsView;

    private final TypefaceTextView occupantsView;

    private final View dateNightsDivider;

    private final View nightsOccupantsDivider;

    public RecentSearchCriteriaView(final Context context) {
        this(context, null);
    }

    public RecentSearchCriteriaView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Inflating with this view as parent attaches the layout's children here, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.recent_search_criteria, this);

        dateView = (TypefaceTextView) findViewById(R.id.recent_search_criteria_textview_date);
        nightsView = (TypefaceTextView) findViewById(R.id.recent_search_criteria_textview_nights);
        occupantsView = (TypefaceTextView) findViewById(R.id.recent_search_criteria_textview_occupants);

        dateNightsDivider = findViewById(R.id.recent_search_criteria_view_date_nights_divider);
        nightsOccupantsDivider = findViewById(R.id.recent_search_criteria_nights_view_occupants_divider);
    }

    /**
     * Updates this view with the supplied search criteria.
     * @param searchCriteria    The criteria to display.
     */
    public void setSearchCriteria(final SearchCriteria searchCriteria) {
        // Both this parse and isExpired read utcDate, so it must be a string that
        // DateFormatter.parseDate accepts.
        final LocalDate date = DateFormatter.parseDate(searchCriteria.utcDate);
        final boolean expired = searchCriteria.isExpired();
        final int nights = searchCriteria.nights;
        final int adults = searchCriteria.adults, children = searchCriteria.children;

        // Expired means today is after the stored date, so a search dated today still shows its
        // date and nights. Both dividers go, since only the occupants remain.
        if (expired) {
            dateView.setVisibility(View.GONE);
            nightsView.setVisibility(View.GONE);
            dateNightsDivider.setVisibility(View.GONE);
            nightsOccupantsDivider.setVisibility(View.GONE);
        }
        else {
            dateView.setText(DateFormatter.formatDateRange(getContext(), date, nights));
            nightsView.setText(DateFormatter.formatNightCount(getContext(), nights));
            // Visibility is restored explicitly because an earlier call with expired criteria may
            // have hidden these views.
            dateView.setVisibility(View.VISIBLE);
            nightsView.setVisibility(View.VISIBLE);
            dateNightsDivider.setVisibility(View.VISIBLE);
            nightsOccupantsDivider.setVisibility(View.VISIBLE);
        }

        // Occupants are set in both branches, for example from 2 adults and 0 children as
        // BasketUtils formats them.
        occupantsView.setText(BasketUtils.formatOccupants(getContext(), adults, children));
    }
}
