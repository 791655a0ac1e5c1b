/*
 * Singleton file cache that stores bitmaps as JPEG files in a ".bitmap" subdirectory, with entry
 * paths taken from the FileCache base. Save and load report failure, as false or null, when no
 * path is available. The storage type lives in default shared preferences under "pref_version",
 * which onStorageReady sets to 2.
 */
package com.bridetia.core.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.quatetia.DebugLog;
import com.bridetia.core.util.FileCache;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapCache extends FileCache {
    /**
     * Created lazily by the first getInstance call, using the Context passed then.
     */
    private static BitmapCache instance;

    private BitmapCache(Context context) {
        super(context);
    }

    public static BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    /**
     * Writes the bitmap at JPEG quality 90 and returns true only when compress succeeds. Any
     * throwable is logged and yields false. The stream is closed whenever it was opened.
     */
    public boolean saveBitmap(Context context, String imageKey, Bitmap bitmap) {
        boolean result = false;

        String filePath = getEntryPath(context, imageKey);
        if (filePath != null) {
            FileOutputStream out = null;
            try {
                File file = new File(filePath);
                out = new FileOutputStream(file);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    DebugLog.logIfDebuggable();
                    result = true;
                }
            } catch (Throwable t) {
                DebugLog.logCallerForced();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Throwable t) {
                        DebugLog.logCallerForced();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Decodes the entry with the requested pixel config. A missing file, undecodable data or a
     * thrown error all give null.
     */
    public Bitmap loadBitmap(Context context, String imageKey, Bitmap.Config decodeConfig) {
        Bitmap result = null;

        String filePath = getEntryPath(context, imageKey);
        if (filePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inPreferredConfig = decodeConfig;

            try {
                result = BitmapFactory.decodeFile(filePath, options);
            } catch (Throwable t) {
                DebugLog.logCallerForced();
            }
        }

        return result;
    }

    @Override
    protected int getStorageType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_version", 0);
    }

    @Override
    protected void onStorageReady(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt("pref_version", 2)
                .commit();
    }

    @Override
    protected String getSubdirName() {
        return ".bitmap";
    }
}
