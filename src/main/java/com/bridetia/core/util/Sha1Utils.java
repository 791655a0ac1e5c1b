/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and returns it as 40 lowercase hex
 * characters, two per digest byte. FileCache uses the result to name entry files. On either
 * checked exception this returns null, and FileCache then falls back to the key's hashCode.
 */
package com.bridetia.core.util;

import com.quatetia.DebugLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Utils {

    private static final char[] hexDigits = "0123456789abcdef".toCharArray();

    public static String sha1Hex(String value) {
        String result = null;

        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            byte[] bytes = value.getBytes("UTF-8");
            crypt.update(bytes, 0, bytes.length);
            byte[] bytesResult = crypt.digest();
            char[] hexResult = new char[bytesResult.length * 2];

            for (int i = 0; i < bytesResult.length; i++) {
                int halfByteValue;
                // Masking before the unsigned shift keeps the sign bits out. For example, byte
                // 0xAB (-85) gives high nibble 10, which maps to 'a', and low nibble 11, which
                // maps to 'b'.
                halfByteValue = (bytesResult[i] & 0xF0) >>> 4;
                hexResult[i * 2] = hexDigits[halfByteValue];
                halfByteValue = bytesResult[i] & 0x0F;
                hexResult[i * 2 + 1] = hexDigits[halfByteValue];
            }

            result = new String(hexResult);
        } catch (NoSuchAlgorithmException e) {
            DebugLog.logCallerForced();
        } catch (UnsupportedEncodingException e) {
            DebugLog.logCallerForced();
        }

        return result;
    }

}
