/*
 * Boots the application from the manifest under Robolectric and checks three start-up effects: the
 * application class, the API key header that the shared HTTP request factory adds, and the version
 * code stored in the settings preferences.
 */
package com.bridetia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.asiarooms.R;
import com.bridetia.core.util.net.HttpConfig;
import com.google.api.client.http.GenericUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrideTiaApplicationTest {

    @Test
    public void startsThroughTheManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BrideTiaApplication);
        // Building a GET request does not send it, so the local address is never contacted and
        // only the headers that the factory's initializer set are read.
        assertEquals(app.getString(R.string.lr_api_key), HttpConfig.getRequestFactory()
                .buildGetRequest(new GenericUrl("http://127.0.0.1/")).getHeaders().get("API-Key"));
        assertEquals(15, app.getSharedPreferences("setting", 0).getInt("pref_version_code", -1));
    }
}
