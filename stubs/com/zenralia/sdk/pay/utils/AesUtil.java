/*
 * Stand-in for the SDK's AesUtil, whose source and key are not in this project. MjConfig.apiChar
 * stays hidden from a reader: AES_Decrypt hands the text back as it is, so MjHttp's signing runs.
 */
package com.zenralia.sdk.pay.utils;

public class AesUtil {

    public static String AES_Decrypt(String text) {
        return text;
    }
}
