package com.bridetia.core.search.query;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.json.JsonPolymorphicTypeMap;
import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * Base class for search parameters.
 */
public abstract class SearchParameter implements Serializable {

    /**
     * Holds the simple class name, used to pick the concrete type when de-serializing JSON.
     */
    @Key
    @JsonPolymorphicTypeMap(typeDefinitions = {
            @JsonPolymorphicTypeMap.TypeDef(key = "TextSearchParameter", ref = TextSearchParameter.class),
            @JsonPolymorphicTypeMap.TypeDef(key = "AutocompleteSearchParameter", ref = AutocompleteSearchParameter.class),
            @JsonPolymorphicTypeMap.TypeDef(key = "CurrentLocationSearchParameter", ref = CurrentLocationSearchParameter.class),
            @JsonPolymorphicTypeMap.TypeDef(key = "NearbyHotelsSearchParameter", ref = NearbyHotelsSearchParameter.class)
    })
    private String Type = getClass().getSimpleName();

    /**
     * Set to true when a HistoricSearchQuery is built from a query holding this parameter.
     */
    public boolean inHistory;

    /**
     * Text shown for the parameter; the distance variant takes the distance in miles, singular
     * when exactly 1.
     */
    public abstract String getLabel(final Context context);
    public abstract String getDistanceLabel(final float distance, final Context context);

    /**
     * Builds the URL path used in the search service.
     * @return  The URL path for this search.
     */
    protected abstract String buildUrlPath(final Context context);

    /**
     * Checks whether this SearchParameter matches the specified SearchParameter.
     * @param searchParameter   The SearchParameter to be checked for equality.
     * @return                  <code>true</code> if the parameters match.
     */
    public abstract boolean matches(final SearchParameter searchParameter);

    /**
     * @return  A key representing this parameter.
     */
    public abstract String getKey();

    /**
     * Returns a string representation for this search parameter.
     * @return  A string representation for this search parameter.
     */
    public abstract String getSummary();

    /**
     * Indicates whether parameters of this type should be stored in the recently viewed history.
     * Usually, true, but false for location-specific searches e.g. map or current location.
     * @return  <code>true</code> if parameters of this type should be stored in the recently
     *          viewed history.
     */
    public boolean isRecordable() {
        // Location-based subclasses override this to return false.
        return true;
    }


    /**
     * Builds a GenericUrl object from the class properties.
     * @param context   The context used to build the URL.
     * @return          The URL representing the search.
     */
    public final GenericUrl buildUrl(final Context context) {
        // The base service URL comes from resources. The subclass path is appended raw, so it is
        // added as already encoded.
        final GenericUrl url = new GenericUrl(context.getString(R.string.lr_service_url));
        url.appendRawPath(buildUrlPath(context));
        return url;
    }
}
