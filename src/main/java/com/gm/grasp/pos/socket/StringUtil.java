/*
 * Helpers for the binary socket frame: a four-byte header made of a JSON length and a protocol
 * version, each stored big-endian; the reverse conversion of two bytes into an unsigned value; and
 * Base64 decoding of picture text with Android's Base64.
 */
package com.gm.grasp.pos.socket;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class StringUtil {


    /**
     * Example: jsonLen 300 and version 1 give the bytes 1, 44, 0, 1. An empty array is returned if
     * writing fails.
     */
    public static byte[] getSocketHeader(short jsonLen, short protocolVersion) {
        byte[] jsonLenByte = shortToByteArray(jsonLen);
        byte[] protocolVersionByte = shortToByteArray(protocolVersion);

        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

        try {

            arrayOutputStream.write(jsonLenByte);

            arrayOutputStream.write(protocolVersionByte);

            byte[] bytes = arrayOutputStream.toByteArray();

            return bytes;

        } catch (IOException e) {
            e.printStackTrace();

            return new byte[]{};
        }

    }


    public static int read2ByteInt(byte ch1, byte ch2) throws EOFException {
        int c1 = ch1 & 0xff;
        int c2 = ch2 & 0xff;
        if ((c1 | c2) < 0)
            throw new EOFException();
        // Big-endian: the bytes 0x01 and 0x02 give 258, and results range from 0 to 65535.
        return ((c1 << 8) + (c2 << 0));
    }

    private static byte[] shortToByteArray(short num) {
        byte[] targets = new byte[2];
        for (int i = 0; i < targets.length; i++) {
            int offset = (targets.length - 1 - i) * 8;
            targets[i] = (byte) ((num >>> offset) & 0xff);
        }
        return targets;
    }

    public static byte[] base64Decoder(String picture) {
        return Base64.decode(picture, Base64.DEFAULT);
    }


}
