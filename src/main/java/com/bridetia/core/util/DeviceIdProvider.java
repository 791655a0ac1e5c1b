/*
 * Works out the ID at most once per process and caches it in a static field behind a class-level
 * lock. readIdFile and writeIdFile move the ID as raw bytes in the platform default charset,
 * without trimming. Whatever text a file holds is therefore returned unchanged. Every first call
 * rewrites the internal copy, and also the external copy when external storage is mounted, even if
 * the ID was just read from that file.
 */
package com.bridetia.core.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.quatetia.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Provides a persistent device ID. The ID is read from internal storage, or from external storage
 * when mounted; otherwise it is derived from the telephony device ID (or generated randomly)
 * and then written back to both locations.
 */
public final class DeviceIdProvider {

    private static String cachedDeviceId;

    /**
     * Because the method is synchronized on the class, only one thread runs the lookup. After
     * that, the cached value is returned without touching any file.
     */
    public synchronized static String getDeviceId2(Context context) {
        if (cachedDeviceId == null) {
            File f1 = new File(context.getFilesDir(), ".tlrg_device_id");
            File f2 = new File(Environment.getExternalStorageDirectory(), ".tlrg_device_id");
            // External storage is used only in the MEDIA_MOUNTED state. When it is mounted
            // read-only, the external file is neither read nor written.
            boolean allowExternal = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            cachedDeviceId = readIdFile(f1);

            // The internal copy wins, and the external file is read only when the internal one is
            // missing or unreadable. An empty file gives an empty string rather than null, so it
            // still ends the lookup.
            if (cachedDeviceId == null && allowExternal) {
                cachedDeviceId = readIdFile(f2);
            }

            if (cachedDeviceId == null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceID = tm.getDeviceId();
                UUID uuid;

                // nameUUIDFromBytes is deterministic, so the same telephony ID always yields the
                // same UUID string. The random fallback lasts only because it is written back
                // below.
                if (deviceID != null) {
                    uuid = UUID.nameUUIDFromBytes(deviceID.getBytes());
                } else {
                    uuid = UUID.randomUUID();
                }

                cachedDeviceId = uuid.toString();
            }

            // The ID is written back even when it was just read from this file, which also
            // restores a missing internal copy from the external one.
            writeIdFile(f1, cachedDeviceId);

            if (allowExternal) {
                writeIdFile(f2, cachedDeviceId);
            }
        }

        return cachedDeviceId;
    }

    private static String readIdFile(File file) {
        String deviceId = null;

        if (file.exists()) {
            RandomAccessFile f = null;

            try {
                f = new RandomAccessFile(file, "r");
                // The whole file is read into one array sized from its length cast to int.
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                deviceId = new String(bytes);
            } catch (IOException e) {
                DebugLog.logCallerForced();
            } finally {
                if (f != null) try { f.close(); } catch (IOException e) { /* swallow closing exception */ }
            }
        } else {
            DebugLog.logIfDebuggable();
        }

        return deviceId;
    }

    private static void writeIdFile(File file, String deviceId) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            fos.write(deviceId.getBytes());
        } catch (IOException e) {
            DebugLog.logCallerForced();
        } finally {
            if (fos != null) try { fos.close(); } catch (IOException e) { /* swallow closing exception */ }
        }
    }
}
