package com.qd.gtcom.yueyi_android.utils;

import java.nio.charset.StandardCharsets;

public class AscUtils {
    /** "56312E32" -> "V1.2": each pair of hex digits is one character code. */
    public static String hexString2String(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.US_ASCII);
    }
}
