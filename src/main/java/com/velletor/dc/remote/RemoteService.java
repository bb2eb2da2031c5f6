/*
 * Defines a Binder interface of thirteen void calls for controlling a service across processes.
 * Stub runs in the service: it decodes each incoming transaction by code, checks the interface
 * token, reads the arguments in a fixed order and calls the matching abstract method. Proxy runs
 * in the client: it writes the token and arguments into a Parcel, sends the code, waits for the
 * reply, then rethrows any exception the service reported. asInterface chooses between the two,
 * and both sides must agree on DESCRIPTOR, the transaction codes and the argument order.
 */
package com.velletor.dc.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method may throw RemoteException, which a Proxy call raises when the transaction to the
 * other process fails.
 */
public interface RemoteService extends IInterface {

    /**
     * A service implementation extends Stub and supplies the thirteen methods. Stub itself only
     * routes incoming transactions to them and answers asBinder with itself.
     */
    abstract class Stub extends Binder implements RemoteService {
        /**
         * This string is written as the first item of every request and checked by the Stub, so
         * both ends must use exactly this value. Changing it makes calls from clients built with
         * the old value fail the check.
         */
        private static final String DESCRIPTOR = "com.velletor.dc.ble.interfaces.IRemoteService";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it, as
            // asInterface calls it, returns the object itself instead of null.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a binder received from a connection into a RemoteService the caller can use.
         * The caller does not need to know whether the service is in its own process.
         */
        public static RemoteService asInterface(IBinder obj) {
            // A null binder gives null, so callers must check the result before use.
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the Stub itself is returned, and calls run directly with no
            // Parcel work. Otherwise a new Proxy wraps the binder, and every call crosses the
            // Binder.
            return (iin != null && iin instanceof RemoteService) ? ((RemoteService) iin) : new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets a caller ask which interface this binder implements; the answer is
                // DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_shutdown:
                    // Reads the token the Proxy wrote first and throws SecurityException if it
                    // differs from DESCRIPTOR. This also moves the read position past the token
                    // before the arguments are read.
                    data.enforceInterface(DESCRIPTOR);
                    shutdown();
                    // Marks the reply as successful so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setDisconnectAfterRecord:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any non-zero value is
                    // read as true.
                    setDisconnectAfterRecord(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setStopOnClose:
                    data.enforceInterface(DESCRIPTOR);
                    setStopOnClose(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setNearbyScanStopped:
                    data.enforceInterface(DESCRIPTOR);
                    setNearbyScanStopped(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resumeUpload:
                    data.enforceInterface(DESCRIPTOR);
                    resumeUpload();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_checkBle:
                    data.enforceInterface(DESCRIPTOR);
                    checkBle();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reset:
                    data.enforceInterface(DESCRIPTOR);
                    reset();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setTargetBike:
                    data.enforceInterface(DESCRIPTOR);
                    // The string may be null if the Proxy was given a null bikeNo, since
                    // writeString accepts null.
                    setTargetBike(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pause:
                    data.enforceInterface(DESCRIPTOR);
                    pause();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resume:
                    data.enforceInterface(DESCRIPTOR);
                    resume();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestRecord:
                    data.enforceInterface(DESCRIPTOR);
                    requestRecord();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendOpenBike:
                    data.enforceInterface(DESCRIPTOR);
                    // Read order is int, string, string, int, matching the writes in
                    // Proxy.sendOpenBike.
                    sendOpenBike(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_selectDevice:
                    data.enforceInterface(DESCRIPTOR);
                    // The index is passed on unchanged; any range check is left to the
                    // implementation.
                    selectDevice(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's own onTransact, which handles its built-in
                    // codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements RemoteService {
            private IBinder remote;

            Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this object, because Proxy is not itself
                // a Binder.
                return remote;
            }

            @Override
            public void shutdown() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_shutdown, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDisconnectAfterRecord(final boolean disconnect) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the flag as 1 or 0 to match the Stub's non-zero test.
                    data.writeInt(disconnect ? 1 : 0);
                    remote.transact(TRANSACTION_setDisconnectAfterRecord, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setStopOnClose(final boolean stop) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same 1-or-0 encoding as setDisconnectAfterRecord.
                    data.writeInt(stop ? 1 : 0);
                    remote.transact(TRANSACTION_setStopOnClose, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setNearbyScanStopped(final boolean stopped) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stopped ? 1 : 0);
                    remote.transact(TRANSACTION_setNearbyScanStopped, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resumeUpload() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_resumeUpload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkBle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_checkBle, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTargetBike(final String bikeNo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(bikeNo);
                    remote.transact(TRANSACTION_setTargetBike, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_resume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestRecord() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_requestRecord, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendOpenBike(final int serverTime, final String tradeId, final String keys, final int encryptionKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // serverTime goes first. The four values must stay in this order because the
                    // Stub reads them by position, with no field names.
                    data.writeInt(serverTime);
                    data.writeString(tradeId);
                    // The keys follow the trade id. Stub reads them back in this same order.
                    data.writeString(keys);
                    // encryptionKey is written last, as an int, matching the final readInt on the
                    // Stub side.
                    data.writeInt(encryptionKey);
                    remote.transact(TRANSACTION_sendOpenBike, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void selectDevice(final int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The index is written as a plain int, with no bounds check on this side.
                    data.writeInt(index);
                    remote.transact(TRANSACTION_selectDevice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1, so shutdown is 1 and selectDevice is
         * 1 + 12 = 13. Stub and Proxy both use these numbers, so renumbering or reordering them
         * breaks calls between builds that disagree.
         */
        private static final int TRANSACTION_shutdown = IBinder.FIRST_CALL_TRANSACTION + 0;
        private static final int TRANSACTION_setDisconnectAfterRecord = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_setStopOnClose = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_setNearbyScanStopped = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_resumeUpload = IBinder.FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_checkBle = IBinder.FIRST_CALL_TRANSACTION + 5;
        private static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 6;
        private static final int TRANSACTION_setTargetBike = IBinder.FIRST_CALL_TRANSACTION + 7;
        private static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 8;
        private static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 9;
        private static final int TRANSACTION_requestRecord = IBinder.FIRST_CALL_TRANSACTION + 10;
        private static final int TRANSACTION_sendOpenBike = IBinder.FIRST_CALL_TRANSACTION + 11;
        private static final int TRANSACTION_selectDevice = IBinder.FIRST_CALL_TRANSACTION + 12;
    }

    void shutdown() throws RemoteException;

    void setDisconnectAfterRecord(boolean disconnect) throws RemoteException;

    void setStopOnClose(boolean stop) throws RemoteException;

    void setNearbyScanStopped(boolean stopped) throws RemoteException;

    void resumeUpload() throws RemoteException;

    void checkBle() throws RemoteException;

    void reset() throws RemoteException;

    void setTargetBike(String bikeNo) throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void requestRecord() throws RemoteException;

    /**
     * Arguments are marshalled in exactly this order: two ints around two strings.
     */
    void sendOpenBike(int serverTime, String tradeId, String keys, int encryptionKey) throws RemoteException;

    void selectDevice(int index) throws RemoteException;

}
