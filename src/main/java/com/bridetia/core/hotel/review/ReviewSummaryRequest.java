/*
 * Builds the GET for a hotel's review summary from the activity's hotelId and the brand name, and
 * parses the JSON reply into a ReviewSummaryResponse. It sends no paging parameters and reads no
 * headers.
 */
package com.bridetia.core.hotel.review;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

final class ReviewSummaryRequest extends LoggedHttpRequest<ReviewSummaryResponse>
{
    final ReviewDetailsActivity activity;

    ReviewSummaryRequest(ReviewDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final ReviewSummaryResponse parseResponse(HttpResponse response)
            throws Throwable
    {
        // A non-success status is thrown as ErrorResponseException, so the callback's onError
        // receives it and shows the fixed message.
        if (!response.isSuccessStatusCode())
        {
            throw new ErrorResponseException(response);
        }

        return response.parseAs(ReviewSummaryResponse.class);
    }

    @Override
    public final HttpRequest createRequest() throws IOException, JSONException
    {
        GenericUrl baseUrl = new GenericUrl(activity.getString(R.string.lr_service_url));
        // The id goes in as an int format argument.
        baseUrl.appendRawPath(activity.getString(R.string.service_review_summary, activity.hotelId));
        // Only the brand is sent as a query parameter.
        baseUrl.set("brand", activity.getString(R.string.brand_name));
        HttpRequestFactory requestFactory = HttpConfig.getJsonRequestFactory();
        return requestFactory.buildGetRequest(baseUrl);
    }
}
