package com.bridetia.core.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.search.recent.HistoricSearchQuery;
import com.bridetia.core.search.recent.RecentSearchCriteriaView;
import com.bridetia.core.widget.TypefaceCache;
import com.bridetia.core.widget.CustomTypefaceSpan;

import java.util.List;

/** ArrayAdapter that displays recent, filtered and suggested search suggestions. */
public final class RecentAndSuggestionsAdapter extends ArrayAdapter<ContextTextProvider> {

	/** Callback to be called when a suggestion is selected/deleted. */
	public interface SuggestionActionListener {
		/** Called when a suggestion is clicked. */
		void onSuggestionSelected(ContextTextProvider suggestion);

		/** Called when a suggestion is deleted. */
		void onSuggestionDeleted(ContextTextProvider suggestion);
	}

	/**
	 * Never null; always trimmed and lower-cased, so the matching in refresh and getView ignores
	 * case.
	 */
	private String filterText;
	SuggestionActionListener listener;
	/**
	 * Either list may be null; refresh then skips it.
	 */
	List<HistoricSearchQuery> recentSearches;
	List<AutocompleteResponse.AutocompleteSuggestion> suggestions;

	/**
	 * Creates a new instance.
	 * @param context The context.
	 */
	public RecentAndSuggestionsAdapter(Context context, SuggestionActionListener listener) {
		// The resource id is never used because getView inflates its own layouts.
		super(context, -1);
		filterText = "";
		this.listener = listener;
	}

	/**
	 * Sets filter text, which should filter out recent searches.
	 */
	public final void setFilterText(String text) {
		filterText = (text == null ? "" : text.trim().toLowerCase());
	}

	/**
	 * Returns true if the filtered view has filter text.
	 */
	public final boolean hasFilterText() {
		return filterText.length() > 0;
	}

	/**
	 * Refreshes the list of items: the first recent search which matches the current
	 * filter text (or all recent searches when there is no filter text), followed by
	 * all suggestions from the autocomplete response.
	 */
	public final void refresh() {
		// Cleared first so that repeated refreshes never stack duplicate rows.
		clear();

		if (recentSearches != null) {
			// With filter text, only the first matching recent search is shown; with none, every
			// recent search is shown.
			if (hasFilterText()) {
				for (HistoricSearchQuery hsq : recentSearches) {
					// Matching is by substring. For example, filter "lon" keeps only the first
					// entry whose text contains "lon".
					if (hsq.getText(getContext()).toLowerCase().contains(filterText)) {
						add(hsq);
						break;
					}
				}
			} else {
				for (HistoricSearchQuery hsq : recentSearches) {
					add(hsq);
				}
			}
		}

		if (suggestions != null) {
			for (AutocompleteResponse.AutocompleteSuggestion s : suggestions) {
				add(s);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Must equal the number of distinct values from getItemViewType (0 and 1), or a recycled row
	 * can arrive with the wrong layout.
	 */
	@Override
	public final int getViewTypeCount() {
		// View types are recent searches and suggestions.
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		// Recent searches come first.
		return (getItem(position) instanceof HistoricSearchQuery ? 0 : 1);
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent) {
		Context context = getContext();
		// A recycled row already has the layout for this position's view type, so only new rows
		// are inflated.
		if (v == null) {
			int layout;

			if (getItem(position) instanceof HistoricSearchQuery) {
				// Recent search.
				layout = R.layout.home_search_suggestions_item_recent_search;
			} else {
				// Autocomplete suggestion.
				layout = R.layout.home_search_suggestions_item_autocomplete;
			}

			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(layout, parent, false);
		}

		ContextTextProvider item = getItem(position);
		// Click and delete listeners are set on every bind because a recycled row would otherwise
		// keep the previous item.
		final boolean isRecentSearch = (item instanceof HistoricSearchQuery);

		// Forward clicks on the row to the listener.
		v.setOnClickListener(new SuggestionClickListener(this, item));

		CustomTypefaceSpan boldSpan = new CustomTypefaceSpan(
			TypefaceCache.loadTypeface(context, context.getString(R.string.typeface_bold)));
		Spannable sequence = new SpannableString(item.getText(getContext()));

		TextView textView = (TextView)v.findViewById(R.id.home_search_suggestions_item_textview_text);
		String text = item.getText(getContext());

		// Bold the text, and add an underline span if the string contains the filter text.
		int start = text.toLowerCase().indexOf(filterText.toLowerCase());
		// Recent searches are bold over their whole text; suggestions are bold only on the matched
		// part below.
		if (isRecentSearch) sequence.setSpan(boldSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (start >= 0) {
			// Text "London" with filter "lon" gives start 0 and end 3, so "Lon" is underlined.
			// With no filter text, start and end are both 0 and no characters are marked.
			int end = start + filterText.length();
			sequence.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			if (!isRecentSearch) {
				// Bold the matching part of the string.
				sequence.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}

		textView.setText(sequence);

		if (isRecentSearch) {
			HistoricSearchQuery s = (HistoricSearchQuery)item;
			SearchCriteria sq = s.mCriteria;
			RecentSearchCriteriaView sqv = (RecentSearchCriteriaView)v.findViewById(
				R.id.home_search_suggestions_item_recentsearchcriteriaview);

			View deleteButton = v.findViewById(R.id.home_search_suggestions_item_imageview_delete);
			// Only recent-search rows have a delete button.
			deleteButton.setOnClickListener(new SuggestionDeleteListener(this, item));

			sqv.setSearchCriteria(sq);
		} else {
			AutocompleteResponse.AutocompleteSuggestion s = (AutocompleteResponse.AutocompleteSuggestion)item;
			TextView hotelCountTextView = (TextView)v.findViewById(R.id.home_search_suggestions_item_textview_hotels);
			if (s.hotelCount != null) {
				// The count picks the plural form and is also the format argument.
				String quantityStr = context.getResources().getQuantityString(
					R.plurals.search_autocomplete_hotels, s.hotelCount.intValue(), s.hotelCount);
				hotelCountTextView.setText(quantityStr);
				hotelCountTextView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the view's layout space when there is no count.
				hotelCountTextView.setVisibility(View.INVISIBLE);
			}
		}

		return v;
	}
}
