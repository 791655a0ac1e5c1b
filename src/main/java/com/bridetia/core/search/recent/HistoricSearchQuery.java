package com.bridetia.core.search.recent;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.search.ContextTextProvider;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.search.query.SearchParameter;
import com.bridetia.core.search.query.SearchQuery;

/**
 * Contains the query used during a historic search.
 */
public class HistoricSearchQuery implements ContextTextProvider {

    @Key("Parameter")
    public SearchParameter mParameter;

    @Key("Criteria")
    public SearchCriteria mCriteria;

    @Key("TimeCreated")
    public long mTimeCreated;

    /** Default constructor used when de-serializing JSON. */
    @Deprecated
    public HistoricSearchQuery() {}

    public HistoricSearchQuery(final SearchQuery searchQuery) {
        // Both checks run before any field is assigned, so a rejected query leaves nothing
        // half-built.
        if (searchQuery.parameter == null) {
            throw new IllegalArgumentException("query has no Parameter");
        }
        if (searchQuery.criteria == null) {
            throw new IllegalArgumentException("query has no Criteria");
        }
        // Milliseconds since the epoch.
        mTimeCreated = System.currentTimeMillis();
        mParameter = searchQuery.parameter;
        // This is the same parameter object the query holds, so the query sees the flag too.
        mParameter.inHistory = true;
        mCriteria = searchQuery.criteria;
    }

    /**
     * Checks if the supplied query is the duplicate of this one.
     * The parameters must match, and either the criteria are the same, or both criteria have
     * expired and have the same occupants.
     * @param query  The query to be compared.
     * @return       <code>true</code> if the supplied query is considered to be a duplicate of this.
     */
    public final boolean isDuplicateOf(final HistoricSearchQuery query) {
        // A null query is never a duplicate. Once both criteria have expired, date and nights are
        // ignored and only occupants must agree. For example, two past searches for one place with
        // 2 adults are duplicates even if their nights differ.
        return query != null
                && mParameter.matches(query.mParameter)
                && (mCriteria.isSameAs(query.mCriteria) || (mCriteria.isExpired() && query.mCriteria.isExpired()
                    && mCriteria.adults == query.mCriteria.adults && mCriteria.children == query.mCriteria.children));
    }

    @Override
    public String getText(final Context context) {
        return mParameter.getLabel(context);
    }
}
