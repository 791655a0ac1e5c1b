/*
 * Builds the GET for one page of a hotel's reviews from the activity's hotelId, requestedPage and
 * pageSize, and parses the reply. Before parsing the JSON body it stores the X-PageCount header in
 * the activity's pageCount. The paging listener and onPageLoadFinished both compare against that
 * value.
 */
package com.bridetia.core.hotel.review;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

final class ReviewDetailsRequest extends LoggedHttpRequest<ReviewDetailsResponse>
{
    final ReviewDetailsActivity activity;

    ReviewDetailsRequest(ReviewDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final ReviewDetailsResponse parseResponse(HttpResponse response)
            throws Throwable
    {
        return parseDetails(response);
    }

    @Override
    public final HttpRequest createRequest() throws IOException, JSONException
    {
        GenericUrl baseUrl = new GenericUrl(activity.getString(R.string.lr_service_url));
        // The id is passed as a string format argument.
        baseUrl.appendRawPath(
                activity.getString(R.string.service_review_details, activity.hotelId + ""));
        // The query holds the page number, the page size and the brand name.
        baseUrl.set("p", activity.requestedPage);
        baseUrl.set("ps", activity.pageSize);
        baseUrl.set("brand", activity.getString(R.string.brand_name));
        HttpRequestFactory requestFactory = HttpConfig.getJsonRequestFactory();
        return requestFactory.buildGetRequest(baseUrl);
    }

    private ReviewDetailsResponse parseDetails(HttpResponse response) throws Throwable
    {
        // A non-success status is thrown as ErrorResponseException, which the activity shows as a
        // fixed message.
        if (!response.isSuccessStatusCode())
        {
            throw new ErrorResponseException(response);
        }

        HttpHeaders headers = response.getHeaders();
        try
        {
            // Only the first value of the header is used; "4" gives a pageCount of 4.
            String pageCountHeader = headers.getHeaderStringValues("X-PageCount")
                    .get(0);
            activity.pageCount = Integer.parseInt(pageCountHeader);
        }
        catch (Exception e)
        {
            // A missing or invalid page count header leaves the page count unchanged
        }

        // Runs even when reading the header failed.
        return response.parseAs(ReviewDetailsResponse.class);
    }
}
