/*
 * Header above the search results with two lines of text. The first is a price-info line built
 * from the query's occupants, night count and currency title. The second is a pluralised hotel
 * count that can be hidden. The text views are looked up in onFinishInflate, so the setters work
 * only after inflation.
 */
package com.bridetia.core.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.basket.BasketUtils;
import com.bridetia.core.currency.CurrencyFormatter;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.search.query.SearchQuery;
import com.bridetia.core.util.DateFormatter;

public class SearchResultsHeaderView extends RelativeLayout {

    private TextView priceInfoText;
    private TextView hotelCountText;

    public SearchResultsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        priceInfoText = (TextView) findViewById(R.id.search_resultsheader_price_info_textview);
        hotelCountText = (TextView) findViewById(R.id.search_results_header_hotel_count_textview);
    }

    public void setSearchQuery(SearchQuery searchQuery) {
        SearchCriteria criteria = searchQuery.criteria;
        String rooms = BasketUtils.formatOccupants(getContext(), criteria.adults, criteria.children);
        String nights = DateFormatter.formatNightCount(getContext(), criteria.nights);
        // When hasSymbolOverride is true for the title, the title is left out of the line.
        // Otherwise it is passed as the first format argument, before rooms and nights.
        String priceInfo = CurrencyFormatter.hasSymbolOverride(getContext(), searchQuery.title) ?
                getResources().getString(R.string.search_price_info, rooms, nights) :
                getResources().getString(R.string.search_price_info_with_currency, searchQuery.title, rooms, nights);
        priceInfoText.setText(priceInfo);
    }

    public void setHotelCount(int count) {
        // count is passed twice: once to choose the plural form and once as the format argument,
        // so 1 picks the singular form and shows 1.
        hotelCountText.setText(
                getResources().getQuantityString(R.plurals.search_hotels_found, count, count));
    }

    public void setHotelCountVisible(boolean visible) {
        hotelCountText.setVisibility(visible ? VISIBLE : GONE);
    }
}
