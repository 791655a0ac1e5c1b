package com.bridetia.core.search;

import com.bridetia.core.util.net.ResponseListener;
import com.quatetia.DebugLog;

/**
 * Decides whether an autocomplete response replaces the current one.
 */
final class AutocompleteResponseCallback implements ResponseListener {
	final ActionBarSearchView view;

	AutocompleteResponseCallback(ActionBarSearchView mView) {
		view = mView;
	}

	@Override
	public final void onResult(Object result, boolean fromCache) {
		final AutocompleteResponse response = (AutocompleteResponse)result;
		// Responses without suggestions are dropped, and the current response stays.
		if (response.suggestions != null) {
			// Only use this response if the current search text starts with its search text.
			boolean useResult = view.getSearchText().startsWith(response.searchText);

			// Only use this result if it is at least as close to the current search as the current result.
			if (useResult && view.autocompleteResponse != null) {
				String searchText = view.getSearchText();
				// The current response is kept only if its search text is a longer prefix of the
				// current text. With current text "lond", "lon" is kept over "lo". On a tie the
				// newer response wins.
				String oldText = view.autocompleteResponse.searchText;
				if (searchText.startsWith(oldText)
						&& oldText.length() > response.searchText.length()) {
					useResult = false;
				}
			}

			if (useResult) {
				// Set the new response.
				view.autocompleteResponse = response;

				// Now update the listener.
				if (view.autocompleteAvailabilityListener != null) {
					view.autocompleteAvailabilityListener.onAutocompleteResponse(response);
				}
			}
		}
	}

	@Override
	public final void onError(Throwable t) {
		// Errors are only logged, and the previous response stays in use.
		DebugLog.logCallerForced();
	}
}
