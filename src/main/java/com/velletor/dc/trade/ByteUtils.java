/*
 * Converts between numbers, hex text and byte arrays, and computes the XOR checksum appended to
 * commands. parseHexBytes, xorChecksum and packHexBytes catch their own exceptions and log them.
 * They fall back to one zero byte, 0 and six zero bytes respectively, so bad input shows up as
 * short or zeroed data rather than as an exception.
 */
package com.velletor.dc.trade;

import android.util.Log;

import com.velletor.dc.dialog.Logger;

public class ByteUtils {
    private static final String tag = ByteUtils.class.getSimpleName();

    /**
     * Keeps the low 8 bits: 300 becomes 44.
     */
    public static byte intToByte(int x) {
        return (byte) x;
    }

    public static int byteToInt(byte b) {
        return b;
    }

    public static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending to eight digits; {0x0A,
            // (byte) 0x81} gives "0A81".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * Left-pads with '0' or cuts from the right to exactly lim characters: 22.5 with lim 9 gives
     * "0000022.5".
     */
    public static byte[] doubleToPaddedBytes(double val, int lim) {
        String content = String.valueOf(val);
        if (content.length() < lim) {
            int a = lim - content.length();
            for (int i = 0; i < a; i++) {
                content = "0" + content;
            }
        } else if (content.length() > lim) {
            content = content.substring(0, lim);
        }
        return content.getBytes();
    }

    public static byte[] intToBytes(int value, int len) {
        byte[] b = new byte[len];
        byte[] buf = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Big-endian, then the last len bytes are kept: 0x01020304 with len 2 gives {0x03,
            // 0x04}; a len above 4 throws.
            buf[i] = (byte) (value >> (24 - i * 8));
        }
        for (int i = 0; i < len; i++) {
            b[i] = buf[4 - len + i];
        }
        return b;
    }

    public static byte[] parseHexBytes(String src) {
        byte[] temp;
        try {
            src = src.replaceAll("0x", "");
            src = src.replaceAll(" ", "");
            // Pairs are read after stripping "0x" and spaces: "0x1F 0xA0" gives {0x1F, (byte)
            // 0xA0}; an odd last character is ignored.
            int byte_num = src.length() / 2;
            temp = new byte[byte_num];
            for (int i = 0; i < byte_num; i++) {
                String z = src.substring(i * 2, i * 2 + 1) + src.substring(i * 2 + 1, i * 2 + 2);
                int v = Integer.parseInt(z, 16);
                temp[i] = (byte) v;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("alex", "^^^^^:" + ex.toString());
            temp = new byte[1];
        }
        return temp;
    }

    public static byte[] concat(byte[] a, byte[] b) {
        // Sized before the try, so a null argument throws NullPointerException to the caller.
        byte[] c = new byte[a.length + b.length];
        try {
            System.arraycopy(a, 0, c, 0, a.length);
            System.arraycopy(b, 0, c, a.length, b.length);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.d(tag, "^^^^^:" + ex.toString());
        }
        return c;
    }

    public static byte xorChecksum(byte[] bytes) {
        // Empty input gives 0; null is caught and also gives 0.
        byte cs = 0;
        try {
            for (byte tmp : bytes) {
                cs ^= tmp;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("alex", "^^^^^:" + ex.toString());
        }
        return cs;
    }

    /**
     * Normalised to 12 hex digits, hence 6 bytes: "1234567890" becomes 00 12 34 56 78 90.
     */
    public static byte[] padHexToBytes(String str) {
        if (str.length() < 12) {
            int a = 12 - str.length();
            for (int i = 0; i < a; i++) {
                str = "0" + str;
            }
        } else if (str.length() > 12) {
            str = str.substring(0, 12);
        }
        return packHexBytes(str);
    }

    public static byte[] packHexBytes(String str) {
        byte[] bytes;
        try {
            int length = str.length();
            // An odd length gets a leading '0', so "ABC" packs as 0x0A, 0xBC; an empty string
            // gives an empty array.
            if (length % 2 != 0) {
                str = "0" + str;
                length = str.length();
            }
            bytes = new byte[length];
            if (length >= 2) bytes = new byte[length / 2];
            byte[] buf = str.getBytes();
            for (int i = 0; i < str.length() / 2; i++) {
                int bh = buf[i * 2];
                // Digits map to 0-9 and lowercase letters to 10 upward from 'a'; anything else is
                // offset from 'A' like an uppercase letter.
                if (buf[i * 2] >= 0x30 && buf[i * 2] <= 0x39) {
                    bh = buf[i * 2] - 0x30;
                } else if (buf[i * 2] >= 0x61 && buf[i * 2] <= 0x7a) {
                    bh = buf[i * 2] - 0x61 + 10;
                } else {
                    bh = buf[i * 2] - 0x41 + 10;
                }
                int bl = buf[i * 2 + 1];
                if (buf[i * 2 + 1] >= 0x30 && buf[i * 2 + 1] <= 0x39) {
                    bl = buf[i * 2 + 1] - 0x30;
                } else if (buf[i * 2 + 1] >= 0x61 && buf[i * 2 + 1] <= 0x7a) {
                    bl = buf[i * 2 + 1] - 0x61 + 10;
                } else {
                    bl = buf[i * 2 + 1] - 0x41 + 10;
                }

                // "9A" gives (9 << 4) + 10 = 0x9A.
                bytes[i] = (byte) ((bl + (bh << 4)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("alex", "^^^^^:" + ex.toString());
            bytes = new byte[6];
        }

        return bytes;
    }
}
