/*
 * Stand-in for the bike's BLE lock, a device. It is named "bike:<id>" (the id is the bike number and, split into
 * pairs, its address), hands out a 4-byte key, keeps the renting account and one stored trade record, and speaks
 * the lock's frames (67 74 LEN CMD DATA XOR(CMD+DATA)) on characteristic fff6. It is the GATT callback of the
 * app's link: it forwards every callback to the app's own, reads each frame the app writes (joining two-part
 * writes, dropping a frame whose checksum is wrong) and answers as the lock does, through the app's
 * onCharacteristicChanged. Android / Java APIs only; the test side hands it the gatt, characteristic and callback.
 */
package com.velletor.dc.stub;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Arrays;

public class LockStub extends BluetoothGattCallback {
    public final String id;
    /** The open result the lock reports in 'B': 0 opens, -1..-6 are the lock's error codes. */
    public volatile int openResult;
    private final byte[] key = {0x5A, 0x3C, 0x0F, 0x21};
    private byte[] owner;   // account of the last open, 6 bytes BCD
    private byte[] tradeNo; // trade number of the last open, 13 bytes
    private byte[] record;  // the stored 75-byte trade record, or null
    private boolean open;
    private byte[] frame = new byte[0];
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic ch;
    private BluetoothGattCallback app;

    public LockStub(String id) {
        this.id = id;
    }

    public String name() {
        return "bike:" + id;
    }

    public String address() {
        return id.replaceAll("(..)(?!$)", "$1:");
    }

    public boolean isOpen() {
        return open;
    }

    public boolean hasRecord() {
        return record != null;
    }

    /** The rider locks the bike: an open lock stores the return record of the trade. */
    public void lock() {
        if (open) {
            open = false;
            record = record(0x01);
        }
    }

    /** A new link: the app's gatt, the fff6 characteristic and the app's callback, which this one wraps. */
    public void attach(BluetoothGatt gatt, BluetoothGattCharacteristic ch, BluetoothGattCallback app) {
        this.gatt = gatt;
        this.ch = ch;
        this.app = app;
        frame = new byte[0];
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        app.onDescriptorWrite(g, d, status);
    }

    /** The part is taken before the app's callback, which may write the second part of the frame itself. */
    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        frame = concat(frame, c.getValue());
        app.onCharacteristicWrite(g, c, status);
        if (frame.length >= 5 && frame.length >= 5 + (frame[2] & 0xff)) {
            byte[] f = frame;
            frame = new byte[0];
            answer(f);
        }
    }

    private void answer(byte[] f) {
        int len = f[2] & 0xff;
        byte[] body = Arrays.copyOfRange(f, 3, 4 + len);
        if (f[0] != 0x67 || f[1] != 0x74 || xor(body, 0, body.length) != f[4 + len]) {
            return;
        }
        switch (body[0] & 0xff) {
            case 0x81: { // status query (or location): status 0 and the key
                byte[] a = new byte[16];
                a[0] = 0x67;
                a[1] = 0x74;
                a[2] = 11;
                a[3] = 'A';
                System.arraycopy(key, 0, a, 8, 4);
                a[15] = xor(a, 3, 15);
                notifyApp(a);
                break;
            }
            case 0x82: // open: mode, account (6 BCD), 00, time (4), keys (12)
                if (openResult == 0) {
                    owner = Arrays.copyOfRange(body, 2, 8);
                    tradeNo = concat(Arrays.copyOfRange(key, 0, 4),
                            String.format("%09d", (System.nanoTime() / 1000) % 1000000000L).getBytes());
                    open = true;
                    record = record(0x00);
                }
                notifyApp(new byte[]{0x67, 0x74, 1, 'B', (byte) openResult, (byte) ('B' ^ openResult)});
                break;
            case 0x86: // record request, or the delete of the record whose trade number follows
                if (len == 13 && record != null && Arrays.equals(Arrays.copyOfRange(body, 1, 14), tradeNo)) {
                    record = null;
                }
                if (record == null || len == 13) {
                    notifyApp(new byte[]{0x67, 0x74, 0, 'F', 'F'});
                } else {
                    for (int i = 0; i < record.length; i += 20) {
                        notifyApp(Arrays.copyOfRange(record, i, Math.min(record.length, i + 20)));
                    }
                }
                break;
        }
    }

    /** gt, LEN 70, 'F', owner, trade no, time (LE), type, 24 zero bytes, mackey (16), index, cap (3), vol (2), XOR. */
    private byte[] record(int type) {
        byte[] r = new byte[75];
        r[0] = 0x67;
        r[1] = 0x74;
        r[2] = 70;
        r[3] = 'F';
        System.arraycopy(owner, 0, r, 4, 6);
        System.arraycopy(tradeNo, 0, r, 10, 13);
        int time = (int) (System.currentTimeMillis() / 1000);
        for (int i = 0; i < 4; i++) r[23 + i] = (byte) (time >> (8 * i));
        r[27] = (byte) type;
        for (int i = 0; i < 16; i++) r[52 + i] = key[i % 4];
        r[68] = 1;
        r[72] = 0x04; // 12.34 V
        r[73] = (byte) 0xD2;
        r[74] = xor(r, 3, 74);
        return r;
    }

    private void notifyApp(byte[] value) {
        ch.setValue(value);
        app.onCharacteristicChanged(gatt, ch);
    }

    private static byte xor(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) x ^= b[i];
        return x;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
