/*
 * Hashes text as MD5 or SHA-1 and returns lower-case hex: 32 characters for MD5 and 40 for SHA-1;
 * null text throws NullPointerException.
 */
package com.yk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String md5(String text) {
        return hex("MD5", text);
    }

    public static String sha(String text) {
        return hex("SHA-1", text);
    }

    /**
     * Lower-case hex of the digest of the text's UTF-8 bytes.
     */
    private static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // A byte is formatted from its unsigned value, so -1 gives "ff" and 10 gives "0a".
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must provide both MD5 and SHA-1, so this only wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
