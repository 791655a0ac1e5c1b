/*
 * Builds and parses the room details HTTP call for RoomDetailsActivity. createRequest joins the
 * service base URL with the room details path, formatted from the activity's hotel and room ids as
 * read at call time. parseResponse turns a non-2xx status into ErrorResponseException, the type
 * RoomDetailsCallback.onError answers with the room-details-unavailable dialog, and otherwise
 * parses the JSON body into RoomDetailsResponse.
 */
package com.bridetia.core.hotel.room;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

final class RoomDetailsRequest extends LoggedHttpRequest {
    RoomDetailsRequest(RoomDetailsActivity roomDetailsActivity) {
        this.activity = roomDetailsActivity;
    }
    @Override
    public final HttpRequest createRequest()
      throws IOException, JSONException
    {
        GenericUrl genericUrl = new GenericUrl(activity.getString(R.string.lr_service_url));
        // appendRawPath adds the path as already encoded, so the formatted resource string must be
        // URL-safe; integer ids keep it that way.
        genericUrl.appendRawPath(activity.getString(R.string.service_room_details, new Object[]{
            Integer.valueOf(activity.hotel.id), Integer.valueOf(activity.room.id)
        }));
        return HttpConfig.getJsonRequestFactory().buildGetRequest(genericUrl);
    }
    @Override
    public final Object parseResponse(HttpResponse httpResponse)
      throws Throwable
    {
        if (!httpResponse.isSuccessStatusCode()) {
            throw new ErrorResponseException(httpResponse);
        } else {
            return (RoomDetailsResponse)httpResponse.parseAs(RoomDetailsResponse.class);
        }
    }
    final RoomDetailsActivity activity;
}
