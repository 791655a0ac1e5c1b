package com.bridetia.core.search.query;

import com.bridetia.core.search.SortMethod;
import com.bridetia.core.search.filter.SearchFilters;

import java.io.Serializable;

/**
 * Represents a fully configured search query consisting of a search parameter, a set of criteria,
 * search filters and a sort method.
 */
public final class SearchQuery implements Serializable {

    /** The parameter used in the search. */
    public SearchParameter parameter;

    /** The specific criteria used in the search (number of nights, occupants etc). */
    public SearchCriteria criteria;

    /** The filters to be applied to the search. */
    public SearchFilters filter;

    /** The sort method to be used for the search. */
    public SortMethod sortMethod;

    /**
     * The currency code the query is priced in; set by each search and sent with it.
     */
    public String title;

    /**
     * Creates a new object to hold search query criteria, with default criteria and filters.
     * @param sortMethod    The sort method used with this query.
     */
    public SearchQuery(final SortMethod sortMethod) {
        // The parameter is not set here and stays null until setParameter. HistoricSearchQuery
        // rejects a query in that state.
        setCriteria(new SearchCriteria());
        setFilter(new SearchFilters());
        setSortMethod(sortMethod);
    }

    public final void setParameter(final SearchParameter parameter) {
        // Each setter rejects null, so criteria, filter and sort method are non-null once the
        // constructor returns.
        if (parameter == null) {
            throw new NullPointerException();
        }
        this.parameter = parameter;
    }

    public final void setCriteria(final SearchCriteria criteria) {
        if (criteria == null) {
            throw new NullPointerException();
        }
        this.criteria = criteria;
    }

    public final void setFilter(final SearchFilters filter) {
        if (filter == null) {
            throw new NullPointerException();
        }
        this.filter = filter;
    }

    public final void setSortMethod(final SortMethod sortMethod) {
        if (sortMethod == null) {
            throw new NullPointerException();
        }
        this.sortMethod = sortMethod;
    }
}
