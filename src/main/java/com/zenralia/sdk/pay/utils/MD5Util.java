/*
 * Hashes the text's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.zenralia.sdk.pay.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    //小写十六进制的MD5
    public static String MD5(String text) {
        StringBuilder hex = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            for (byte b : digest) {
                // & 0xff turns the signed byte into 0..255, so a byte of -1 prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the stack trace prints and an empty string is returned.
            e.printStackTrace();
        }
        return hex.toString();
    }
}
