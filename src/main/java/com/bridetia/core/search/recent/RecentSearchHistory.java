package com.bridetia.core.search.recent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds and maintains a list of recent hotel search queries in memory.
 */
public final class RecentSearchHistory {

    /** The maximum number of queries to store. */
    private static final int MAX_QUERIES = 7;

    /**
     * Capacity leaves room for one entry beyond the limit before trimToLimit cuts it back.
     */
    public final List<HistoricSearchQuery> queries = new ArrayList<>(MAX_QUERIES + 1);

    public RecentSearchListener listener;

    public final List<HistoricSearchQuery> getQueries() {
        // Returns a copy, so callers and listeners cannot change the stored list through it.
        return new ArrayList<>(queries);
    }

    /**
     * Removes duplicate queries from the queries list.
     * Duplicates are determined by calling <code>HistoricSearchQuery.isDuplicateOf(HistoricSearchQuery)</code>.
     */
    public final void removeDuplicates() {
        // HistoricSearchQuery does not override equals, so the set and removeAll work by object
        // identity.
        final Set<HistoricSearchQuery> tracker = new HashSet<>(MAX_QUERIES);
        for (int i = 0; i < queries.size(); i++) {
            final HistoricSearchQuery queryASO = queries.get(i);
            for (int j = i + 1; j < queries.size(); j++) {
                final HistoricSearchQuery query = queries.get(j);
                // Only later entries are collected, so the earliest of each duplicate group stays
                // in the list.
                if (queryASO.isDuplicateOf(query)) {
                    tracker.add(query);
                }
            }
        }
        queries.removeAll(tracker);
        trimToLimit();
    }

    /**
     * Removes items from the end of the list until there are MAX_QUERIES items only.
     */
    private void trimToLimit() {
        // Entries beyond MAX_QUERIES are dropped from the end of the list.
        while (queries.size() > MAX_QUERIES) {
            queries.remove(queries.size() - 1);
        }
    }

    /**
     * Called to update the listener (if set) of query changes.
     */
    public final void notifyListener() {
        // With no listener set, changes are not reported anywhere.
        if (listener != null) {
            listener.onQueriesChanged(getQueries());
        }
    }

    /**
     * Defines a listener for RecentSearchHistory changes.
     */
    public interface RecentSearchListener {

        /**
         * Called once changes to the queries list have been made.
         * @param queries   A copy of the list of queries.
         */
        public void onQueriesChanged(List<HistoricSearchQuery> queries);
    }
}
