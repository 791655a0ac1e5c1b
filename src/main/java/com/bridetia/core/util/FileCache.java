package com.bridetia.core.util;

import android.content.Context;

import com.quatetia.DebugLog;

import java.io.File;

/**
 * Base for a file cache whose entries are stored under a cache subdirectory, one file per key.
 */
public abstract class FileCache {

    /**
     * The abstract methods are called while this constructor runs, before subclass fields are set.
     * Implementations must not depend on their own instance fields.
     */
    public FileCache(Context context) {
        int storageType = getStorageType(context);

        // Any storage type other than 2 gets its directory cleared in the background
        if (storageType != 2) {
            // Clears the directory for the given storage type on a background thread. Entries
            // always live in the type-2 directory, so that one is never cleared here.
            clearDirectoryAsync(context, storageType);

            // Called right after the clear is scheduled, not when it finishes, and never for
            // storage type 2.
            onStorageReady(context);
        }
    }

    /**
     * Called once the directory clean-up has been scheduled.
     */
    protected abstract void onStorageReady(Context context);

    /**
     * Gets the type of storage preferred by this cache
     * @param context A context
     * @return The storage type; 2 means no clean-up is scheduled on construction
     */
    protected abstract int getStorageType(Context context);

    /**
     * Gets a unique name for the sub folder that should be used to segment storage specific to this cache.
     * @return A name e.g. 'favourites'
     */
    protected abstract String getSubdirName();

    /**
     * Deletes an entry from this cache.
     * @param context A context
     * @param key The key for a stored entry
     */
    public final void deleteEntry(Context context, String key) {
        String entryPath = getEntryPath(context, key);

        if (entryPath != null) {
            // The delete result is ignored; a missing entry is not an error.
            new File(entryPath).delete();
        }
    }

    /**
     * Gets the last-modified of an entry
     * @param context A context
     * @param key The key for a stored entry
     * @return The last modification time in milliseconds, or -1 if it could not be read.
     */
    public final long getLastModified(Context context, String key) {
        long lastModifiedTime = -1; // Invalid time if IO error occurred
        String entryPath = getEntryPath(context, key);

        if (entryPath != null) {
            File entryFile = new File(entryPath);
            // lastModified() returns 0 for a missing or unreadable file, which is reported as -1.
            long epochMilis = entryFile.lastModified();

            if (epochMilis != 0) { // 0 indicates lastModified() failed
                lastModifiedTime = epochMilis;
            }
        }

        return lastModifiedTime;
    }

    /**
     * @param context
     * @param key
     * @return The path of the cache file for the key
     */
    public final String getEntryPath(Context context, String key) {
        String entryPath = null;
        // Entries always live in the "-2" subdirectory, for example "favourites-2", whatever
        // getStorageType returns.
        File dir = getCacheDirectory(context, 2);

        if (dir != null) {
            // SHA-1 hex gives a fixed 40-character file name for any key. If SHA-1 is unavailable,
            // the decimal hashCode is used instead.
            String encodedKey = Sha1Utils.sha1Hex(key);

            if (encodedKey == null) {
                encodedKey = String.valueOf(key.hashCode());
            }

            entryPath = dir.getAbsolutePath() + File.separator + encodedKey;
        }

        return entryPath;
    }

    /**
     * @param context A context
     * @param storageType Appended to the subdirectory name when non-zero
     * @return The cache directory, or null if it cannot be created
     */
    final File getCacheDirectory(Context context, int storageType) {
        // External cache is preferred, with internal cache as the fallback.
        File dir = context.getExternalCacheDir();

        if (dir == null) {
            dir = context.getCacheDir();
        }

        if (dir != null) {
            String subdirName = getSubdirName();

            if (storageType != 0) {
                // Type 0 uses the bare subdirectory name. For example, "favourites" with type 2
                // becomes "favourites-2".
                subdirName = subdirName + "-" + storageType;
            }

            dir = new File(dir, subdirName);

            if (dir.exists()) {
                if (!dir.isDirectory()) {
                    // A plain file at the directory's path is removed so the directory can be
                    // created.
                    dir.delete();
                }
            }

            if (!dir.exists()) {
                if (dir.mkdir()) {
                    try {
                        // An empty .nomedia file keeps the media scanner from indexing cached
                        // files.
                        File nomedia = new File(dir, ".nomedia");
                        nomedia.createNewFile();
                    } catch (Exception e) {
                        DebugLog.logCallerForced();
                    }
                } else {
                    // Returns null when the directory cannot be created; callers then skip their
                    // work.
                    dir = null;
                }
            }
        }

        return dir;
    }

    /**
     * Starts a low-priority thread that deletes all files in the cache directory
     */
    public final void clearDirectoryAsync(Context context, int storageType) {
        Thread clearThread = new Thread(new CacheClearTask(this, context, storageType));
        // Lowest priority so the clean-up does not compete with the UI thread.
        clearThread.setPriority(Thread.MIN_PRIORITY);
        clearThread.start();
    }
}
