/*
 * Maps any string to a fixed-length hexadecimal name by MD5.
 */
package com.lorbebex.account.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MDUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, used as a cache file name.
     */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending. %02x pads to two
                // digits, so 0x0a gives "0a" and the result is always 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is a decimal hash that may be negative and is shorter than 32
            // characters.
            return String.valueOf(str.hashCode());
        }
    }
}
