/*
 * Recognises incoming packets by exact length and a marker character at index 3; the packet-type
 * checks return false for null rather than throwing.
 */
package com.velletor.dc.trade;

/**
 * Utility class for checking types of byte packets.
 */
public class PacketChecks {
    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static boolean isTypeAPacket(byte[] bytes) {
        return bytes != null && bytes.length == 0x10 && bytes[3] == 'A';
    }

    public static boolean isTypeBPacket(byte[] bytes) {
        return bytes != null && bytes.length == 6 && bytes[3] == 'B';
    }

    public static boolean isStatusPacket(byte[] bytes) {
        // Requires more than 4 bytes, so indexes 0 to 3 are in range.
        return bytes != null && bytes.length > 4 && bytes[0] == 'g' && bytes[1] == 't' && bytes[3] == 'F';
    }
}
