package com.bridetia.core.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.bridetia.core.AppHost;
import com.bridetia.stubserver.StubServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Bitmap loaded;
    private String loadedKey;
    private String failedKey;

    private final ImageLoader.ImageLoadCallback listener = new ImageLoader.ImageLoadCallback() {
        @Override
        public void onImageLoaded(Bitmap bitmap, String key) {
            loaded = bitmap;
            loadedKey = key;
        }

        @Override
        public void onImageFailed(String key) {
            failedKey = key;
        }
    };

    @Test
    public void loadsTheImageFromTheServerAndKeepsItInTheCache() {
        StubServer.ensureStarted();
        String url = StubServer.BASE_URL + "/images/hotels/1/1.png?w=40&h=30";

        ImageLoader.getInstance().load(context, url, 40, 30, Bitmap.Config.ARGB_8888, listener);
        AppHost.waitFor(() -> loaded != null);

        assertEquals(url, loadedKey);
        assertEquals(40, loaded.getWidth());
        File cached = new File(BitmapCache.getInstance(context).getEntryPath(context, url));
        AppHost.waitFor(() -> cached.length() > 0);
    }

    @Test
    public void aRequestTheServerCannotAnswerIsDeliveredAsAFailure() {
        StubServer.ensureStarted();
        String url = StubServer.BASE_URL + "/images/none.gif";

        ImageLoader.getInstance().load(context, url, 40, 30, Bitmap.Config.ARGB_8888, listener);
        AppHost.waitFor(() -> failedKey != null);

        assertEquals(url, failedKey);
        assertNull(loaded);
    }
}
