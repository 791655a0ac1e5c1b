/*
 * Stores strings as encrypted files in a cache subdirectory and reads them back, through one
 * shared instance. Both methods resolve the file with the inherited getEntryPath and wrap a
 * buffered file stream in a cipher stream from the crypto library. The key comes from a keychain
 * kept in shared preferences, and both methods use the same entity. Neither method throws:
 * failures are logged and returned as false or null. The version hooks record storage version 2 in
 * the default shared preferences.
 */
package com.bridetia.core.util.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quatetia.DebugLog;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import com.bridetia.core.util.FileCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EncryptedFileCache extends FileCache {
  private static final String PREF_VERSION = "pref_.network_version";
  private static final String DIRNAME = ".network";
  private static final int VERSION = 2;

  private static EncryptedFileCache instance;

  public static EncryptedFileCache getInstance(Context ctx) {
    // Created lazily on the first call; later calls return the same object and ignore their ctx.
    if (instance == null) instance = new EncryptedFileCache(ctx);
    return instance;
  }

  private Crypto crypto;
  private Entity entity;

  private EncryptedFileCache(Context ctx) {
    super(ctx);
    crypto = new Crypto(new SharedPrefsBackedKeyChain(ctx), new SystemNativeCryptoLibrary());
    // The write and read cipher streams both use this one entity, so data written here is read
    // back with the same setup.
    entity = new Entity("network_file_cache");
  }

  /**
   * Returns true once the whole string has gone to the cipher stream and that stream has closed.
   * Returns false for a null key
   * or contents, no entry path, crypto unavailable, or any key, setup or I/O failure.
   */
  public boolean writeEncryptedString(Context ctx, String key, String contents) {
    boolean ok = false;

    if (key != null && contents != null) {
      String path = getEntryPath(ctx, key);
      // When crypto is unavailable, no file stream is opened and any existing file is left as it
      // was.
      if (path != null && crypto.isAvailable()) {
        OutputStream fileStream = null;
        OutputStream stream = null;
        try {
          fileStream = new BufferedOutputStream(new FileOutputStream(new File(path)));
          stream = crypto.getCipherOutputStream(fileStream, entity);
          // Text is encoded with the platform default charset, and readEncryptedString decodes
          // with that same default.
          stream.write(contents.getBytes());
          // ok is set before close, and a failed close of the cipher stream in finally resets it
          // to false.
          ok = true;
        } catch (KeyChainException e) {
          DebugLog.logCallerForced();
        } catch (CryptoInitializationException e) {
          DebugLog.logCallerForced();
        } catch (IOException e) {
          DebugLog.logCallerForced();
        } finally {
          if (stream != null) {
            try {
              stream.close();
            } catch (IOException e) {
              DebugLog.logCallerForced();
              ok = false;
            }
          } else if (fileStream != null) {
            try {
              fileStream.close();
            } catch (IOException ignored) {}
          }
        }
      }
    }

    return ok;
  }

  public String readEncryptedString(Context ctx, String key) {
    String contents = null;

    String path = getEntryPath(ctx, key);
    if (path != null && crypto.isAvailable()) {
      InputStream fileStream = null;
      InputStream stream = null;
      try {
        // A missing file throws FileNotFoundException, which is an IOException, so the method
        // returns null.
        fileStream = new BufferedInputStream(new FileInputStream(new File(path)));
        stream = crypto.getCipherInputStream(fileStream, entity);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies decrypted bytes in chunks of up to 1024 until read returns -1.
        for (int length; (length = stream.read(buffer)) != -1;) {
          output.write(buffer, 0, length);
        }
        // Assigned only after the whole stream has been read, so a failure part way through leaves
        // the result null.
        contents = output.toString();
      } catch (KeyChainException e) {
        DebugLog.logCallerForced();
      } catch (CryptoInitializationException e) {
        DebugLog.logCallerForced();
      } catch (IOException e) {
        DebugLog.logCallerForced();
      } finally {
        if (stream != null) {
          try {
            stream.close();
          } catch (IOException ignored) {}
        } else if (fileStream != null) {
          try {
            fileStream.close();
          } catch (IOException ignored) {}
        }
      }
    }

    return contents;
  }

  @Override
  protected int getStorageType(Context ctx) {
    // Returns the version last stored by onStorageReady, or 0 when none has been stored.
    return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(PREF_VERSION, 0);
  }

  @Override
  protected void onStorageReady(Context ctx) {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    // commit writes synchronously, so the version is stored before this returns.
    prefs.edit().putInt(PREF_VERSION, VERSION).commit();
  }

  @Override
  protected String getSubdirName() {
    return DIRNAME;
  }
}
