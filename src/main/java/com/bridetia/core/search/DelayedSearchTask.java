/*
 * Timer task that, when run, queues an autocomplete request for the query captured at
 * construction, using the view's shared autocomplete callback.
 */
package com.bridetia.core.search;

import java.util.TimerTask;

final class DelayedSearchTask extends TimerTask {
	final ActionBarSearchView view;
	/**
	 * Fixed when the task is made, so later typing does not change what this task requests.
	 */
	final String query;

	DelayedSearchTask(ActionBarSearchView mView, String q) {
		view = mView;
		query = q;
	}

	@Override
	public final void run() {
		view.networkClient.enqueue(view.new AutocompleteRequest(query), view.autocompleteCallback);
	}
}
