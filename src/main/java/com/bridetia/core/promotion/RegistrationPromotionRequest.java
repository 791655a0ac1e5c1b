/*
 * Fetches the registration promotion with a GET request and turns the reply into a
 * RegistrationPromotion. createRequest builds the URL from string resources. parseResponse throws
 * on a failing status or an incomplete promotion, so it only returns a promotion whose isValid is
 * true.
 */
package com.bridetia.core.promotion;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

public final class RegistrationPromotionRequest extends LoggedHttpRequest {

    private Context context;

    public RegistrationPromotionRequest(Context context) {
        this.context = context;
    }

    @Override
    public final HttpRequest createRequest() throws IOException, JSONException {
        String promotionUrl = context.getString(R.string.lr_service_url);
        GenericUrl genericUrl = new GenericUrl(promotionUrl);
        // The path resource is a format string filled with the lowercase brand name, then appended
        // as a raw path so it is not encoded again.
        String promotionPath = context.getString(R.string.service_registration_promotion,
                context.getString(R.string.brand_name_lowercase));
        genericUrl.appendRawPath(promotionPath);
        return HttpConfig.getJsonRequestFactory().buildGetRequest(genericUrl);
    }

    @Override
    public final Object parseResponse(HttpResponse httpResponse) throws ErrorResponseException, JSONException, IOException {
        if (!httpResponse.isSuccessStatusCode()) {
            throw new ErrorResponseException(httpResponse);
        }
        RegistrationPromotion result = httpResponse.parseAs(RegistrationPromotion.class);
        // A well-formed reply that lacks any message is reported as a JSONException, the same
        // error type as malformed JSON.
        if (!result.isValid()) {
            throw new JSONException("Response is invalid.");
        }
        return result;
    }
}
