/*
 * Hashes text encoded as UTF-8 with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.gm.grasp.pos.socket;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /*
     * MD5加密(32位小写)
     */
    public static String getMD5(String text) {
        // Null or empty text returns "" without hashing.
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] bytes = md.digest(text.getBytes("UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                for (byte aByte : bytes) {
                    // Masking gives 0..255 so negative bytes do not sign-extend. Values below 16
                    // give one hex digit, so a 0 is prepended, e.g. 0x0A becomes "0a".
                    int i = aByte & 0xFF;
                    if (Integer.toHexString(i).length() == 1) {
                        stringBuilder.append("0");
                        stringBuilder.append(Integer.toHexString(i));
                    } else {
                        stringBuilder.append(Integer.toHexString(i));
                    }
                }
                return stringBuilder.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Reached only when a digest or encoding exception was caught.
        return "";
    }
}
