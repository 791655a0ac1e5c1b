package com.bridetia.core.config;

import android.content.Context;
import android.os.Build;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

/**
 * Get the configuration for the current app.
 */
public final class ConfigurationFetcher extends LoggedHttpRequest {

    private Context context;

    public ConfigurationFetcher(final Context context) {
        this.context = context;
    }

    /**
     * Builds a GET with the app version, SDK level and channel id, plus If-None-Match when an ETag
     * is known.
     */
    @Override
    public HttpRequest createRequest() throws IOException, JSONException {
        final GenericUrl url = new GenericUrl(
                context.getString(R.string.lr_service_url));
        url.appendRawPath(context.getString(R.string.service_configuration));
        // Same value ConfigurationStore stamps onto stored configurations.
        url.set("appVersion", 15);
        url.set("platformVersion", Build.VERSION.SDK_INT);
        final HttpRequest request = HttpConfig.getJsonRequestFactory().buildGetRequest(url);
        request.getHeaders().put("TLRG-ChannelID", context.getResources()
                .getInteger(R.integer.channel_id));


        // Check if we have a previous ETag and add a If-None-Match header if we have one
        final ConfigurationResponse config = ConfigurationStore.load(context);
        if (config.eTag != null) {
            request.getHeaders().setIfNoneMatch(config.eTag);
        }

        return request;
    }

    @Override
    public Object parseResponse(final HttpResponse response) throws Throwable {
        //If we get a 304, return the stored configuration.
        if (response.getStatusCode() == 304) {
            // A 304 has no body, so the stored configuration stands in for it.
            return ConfigurationStore.load(context);
        }
        // Must follow the 304 check: isSuccessStatusCode covers only 2xx, so a 304 would otherwise
        // throw here.
        if (!response.isSuccessStatusCode()) {
            throw new ErrorResponseException(response);
        }

        // Not validated here. Callers must check isValid before saving.
        ConfigurationResponse parsedResponse = response.parseAs(ConfigurationResponse.class);

        //Keep the ETag so the next request can ask whether the configuration changed
        final HttpHeaders headers = response.getHeaders();
        String eTag = headers.getETag();
        // Without an ETag header this is null, so the next request sends no If-None-Match.
        parsedResponse.eTag = eTag;

        return parsedResponse;
    }

}
