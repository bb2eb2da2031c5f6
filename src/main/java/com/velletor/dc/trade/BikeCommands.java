/*
 * Builds the byte commands sent to a bike. Two exchanges come in halves: the first call returns a
 * headed packet and saves its body in a static key, and the second returns more bytes plus an XOR
 * checksum over that key and the new bytes. buildOpenBikeCommand must run before
 * buildOpenBikeConfirm, and buildGetBikeCommand before buildGetBikeLocCommand; otherwise the key
 * is null and ByteUtils.concat throws NullPointerException. Each first-half call overwrites its
 * key.
 */
package com.velletor.dc.trade;

import com.velletor.dc.MyApplication;
import com.velletor.dc.dialog.LocationHolder;
import com.velletor.dc.dialog.Logger;

public class BikeCommands {
    private static final String tag = BikeCommands.class.getSimpleName();
    /**
     * Bodies of the last first halves, without the three header bytes.
     */
    private static byte[] openKey, bikeKey;

    public static byte[] statusCommand() {
        return new byte[]{0x67, 0x74, 0x00, (byte) 0x81, (byte) 0x81};
    }

    public static byte[] buildGetBikeCommand(double longitude) {
        byte[] data0 = {0x67, 0x74, 0x13};
        byte[] data1 = {(byte) 0x81};
        byte[] lonBytes = new byte[10];
        for (int i = 0; i < lonBytes.length; i++) {
            lonBytes[i] = 0;
        }
        // Always exactly 10 ASCII bytes, e.g. 113.5 becomes "00000113.5"; with the 3 header bytes
        // and 0x81 the packet is 14 bytes.
        byte[] buf = ByteUtils.doubleToPaddedBytes(longitude, 10);
        System.arraycopy(buf, 0, lonBytes, 0, buf.length);
        byte[] data10 = ByteUtils.concat(data1, lonBytes);
        byte[] data = ByteUtils.concat(data0, data10);
        String hex = ByteUtils.bytesToHex(data);

        Logger.d(tag, "@@@@@@getBike1:" + hex);
        bikeKey = ByteUtils.concat(data1, lonBytes);
        return data;
    }

    public static byte[] buildOpenBikeCommand(int timestamp, String tradeId, String keys, int mode) {
        byte[] data0 = {0x67, 0x74, 0x18};
        byte[] data1 = {(byte) 0x82, ByteUtils.intToByte(mode)};
        byte[] data2 = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        // Padded or cut to 12 hex digits, so 6 bytes; the seventh byte of data2 stays zero.
        byte[] buf = ByteUtils.padHexToBytes(MyApplication.userInfo.getAccountid());
        System.arraycopy(buf, 0, data2, 0, buf.length);
        // timestamp bytes in reversed order
        byte[] data3 = {0, 0, 0, 0};
        byte[] buf1 = ByteUtils.intToBytes(timestamp, 4);
        // For example, 0x01020304 goes out as 04 03 02 01.
        data3[0] = buf1[3];
        data3[1] = buf1[2];
        data3[2] = buf1[1];
        data3[3] = buf1[0];
        byte[] data21 = ByteUtils.concat(data1, data2);
        byte[] data3_0 = ByteUtils.concat(data21, data3);
        byte[] data = ByteUtils.concat(data0, data3_0);
        String hex = ByteUtils.bytesToHex(data);

        Logger.d(tag, "@@@@@@openBike1:" + hex);
        // The 13 bytes after the header (0x82, mode, 7 id bytes, 4 timestamp bytes) become
        // openKey; the whole packet is 16 bytes.
        openKey = data3_0;
        return data;
    }

    public static byte[] buildOpenBikeConfirm(String authCode) {
        byte[] data1 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] buf2 = ByteUtils.parseHexBytes(authCode);
        // authCode must decode to at least 12 bytes, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(buf2, 0, data1, 0, 12);

        byte[] data3_0 = ByteUtils.concat(openKey, data1);
        // The checksum covers openKey and the auth bytes, but only those 12 bytes and the checksum
        // are returned, with no header.
        byte xor3 = ByteUtils.xorChecksum(data3_0);
        byte[] data3 = {xor3};

        byte[] data = ByteUtils.concat(data1, data3);
        String hex = ByteUtils.bytesToHex(data);

        Logger.d(tag, "@@@@@@openBike2:" + hex);
        return data;
    }

    public static byte[] buildDelRecordCommand(String bikeTradeNo, String transType) {
        byte[] data0 = {0x67, 0x74, 0x0d};
        byte[] data1 = {(byte) 0x86};
        byte[] buf12 = ByteUtils.parseHexBytes(bikeTradeNo);
        byte[] data10 = ByteUtils.concat(data1, buf12);
        // The header is not checksummed: trade number "0A0B" gives 0x86 ^ 0x0A ^ 0x0B = 0x87.
        byte checksum = ByteUtils.xorChecksum(data10);
        byte[] data2 = {checksum};
        byte[] data = ByteUtils.concat(ByteUtils.concat(data0, data10), data2);
        String hex = ByteUtils.bytesToHex(data);

        Logger.d(tag, "@@@@@@delBikeRecord:" + hex);
        return data;
    }

    public static byte[] buildGetBikeLocCommand() {
        byte[] latBytes = new byte[9];
        for (int i = 0; i < latBytes.length; i++) {
            latBytes[i] = 0;
        }
        byte[] buf = ByteUtils.doubleToPaddedBytes(LocationHolder.location.getLatitude(), 9);
        System.arraycopy(buf, 0, latBytes, 0, buf.length);

        // Covers the saved 11-byte bikeKey plus the 9 latitude bytes; only the latitude bytes and
        // the checksum are returned.
        byte data2_c = ByteUtils.xorChecksum(ByteUtils.concat(bikeKey, latBytes));
        byte[] data2 = {data2_c};

        byte[] data = ByteUtils.concat(latBytes, data2);
        String hex = ByteUtils.bytesToHex(data);

        Logger.d(tag, "@@@@@@getBike2:" + hex);
        return data;
    }

    public static byte[] buildLockCommand() {
        return new byte[]{0x67, 0x74, 0x00, (byte) 0x86, (byte) 0x86};
    }
}
