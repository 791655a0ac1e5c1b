package com.bridetia.core.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AssetTextReader {

    /**
     * Loads the entire contents of an asset as a {@link String}
     * @param context A context.
     * @param path The relative path to the file under assets folder.
     * @return The file contents as a {@link String}
     * @throws IOException
     */
    public static String readAssetText(Context context, String path) throws IOException {
        InputStream stream = context.getAssets().open(path);
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
            String line;
            StringBuilder builder = new StringBuilder();

            // readLine() drops line endings, so lines are joined with nothing between them. For
            // example, "a\nb" becomes "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            return builder.toString();
        } finally {
            reader.close();
        }
    }

}
