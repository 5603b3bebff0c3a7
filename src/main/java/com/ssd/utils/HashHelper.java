/*
 * Turns text into the lower-case hex of its SHA-1 over the UTF-8 bytes.
 */
package com.ssd.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashHelper {

    private HashHelper() {
    }

    // Lower-case hex of the SHA-1 of the text's UTF-8 bytes
    public static String SHA1(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Formatter adds 256 to a negative byte for %x, so each byte gives two digits and the
            // result is always 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
