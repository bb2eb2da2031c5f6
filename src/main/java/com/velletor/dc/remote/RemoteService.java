package com.velletor.dc.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for the remote service. Stub runs on the service side and Proxy on the calling
 * side, and both must agree on the descriptor, the transaction codes and the argument order.
 */
public interface RemoteService extends IInterface {

    abstract class Stub extends Binder implements RemoteService {
        /**
         * Proxy writes this token into every call and Stub checks it with enforceInterface, so
         * both ends must use the identical string. Changing it on one side only makes every call
         * fail.
         */
        private static final String DESCRIPTOR = "com.velletor.dc.ble.interfaces.IRemoteService";

        /**
         * Registering this object under the descriptor lets queryLocalInterface find it, so
         * callers in the same process get it directly instead of through a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local Stub is returned as is, with no parceling. Any other
         * binder is wrapped in a new Proxy on each call.
         */
        public static RemoteService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin != null && iin instanceof RemoteService) ? ((RemoteService) iin) : new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case must read its arguments in exactly the order the matching Proxy method
            // writes them. A mismatch silently shifts values between parameters.
            switch (code) {
                // Answered without enforceInterface, because this query asks for the descriptor
                // itself.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startScan:
                    data.enforceInterface(DESCRIPTOR);
                    startScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setAutoRecord:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints. Proxy sends 1 or 0, and any nonzero value is read
                    // here as true.
                    setAutoRecord(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setDebug:
                    data.enforceInterface(DESCRIPTOR);
                    setDebug(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setNotify:
                    data.enforceInterface(DESCRIPTOR);
                    setNotify(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopScan:
                    data.enforceInterface(DESCRIPTOR);
                    stopScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_disconnect:
                    data.enforceInterface(DESCRIPTOR);
                    disconnect();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reset:
                    data.enforceInterface(DESCRIPTOR);
                    reset();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendMessage:
                    data.enforceInterface(DESCRIPTOR);
                    sendMessage(data.readString());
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
                case TRANSACTION_release:
                    data.enforceInterface(DESCRIPTOR);
                    release();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendPacket:
                    data.enforceInterface(DESCRIPTOR);
                    // Read order is int, string, string, int, matching the writes in
                    // Proxy.sendPacket.
                    sendPacket(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setState:
                    data.enforceInterface(DESCRIPTOR);
                    setState(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to the Binder default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Caller-side implementation. Every method marshals the token and arguments, then makes a
         * blocking call, since flag 0 is not one-way. It then rethrows any exception the service
         * side wrote into the reply.
         */
        private static class Proxy implements RemoteService {
            private IBinder remote;

            Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startScan, data, reply, 0);
                    // Rethrows an exception recorded by the service side, so remote failures
                    // surface here as exceptions.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAutoRecord(final boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    remote.transact(TRANSACTION_setAutoRecord, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDebug(final boolean debug) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(debug ? 1 : 0);
                    remote.transact(TRANSACTION_setDebug, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setNotify(final boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    remote.transact(TRANSACTION_setNotify, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopScan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disconnect, data, reply, 0);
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
            public void sendMessage(final String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_sendMessage, data, reply, 0);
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
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendPacket(final int type, final String phoneNumber, final String pkt, final int method) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(phoneNumber);
                    // The packet string follows the phone number. Stub reads them back in this
                    // same order.
                    data.writeString(pkt);
                    data.writeInt(method);
                    remote.transact(TRANSACTION_sendPacket, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setState(final int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    remote.transact(TRANSACTION_setState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION. Renumbering or inserting one changes the
         * wire codes, and caller and service must be built from the same table.
         */
        private static final int TRANSACTION_startScan = IBinder.FIRST_CALL_TRANSACTION + 0;
        private static final int TRANSACTION_setAutoRecord = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_setDebug = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_setNotify = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 5;
        private static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 6;
        private static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 7;
        private static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 8;
        private static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 9;
        private static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 10;
        private static final int TRANSACTION_sendPacket = IBinder.FIRST_CALL_TRANSACTION + 11;
        private static final int TRANSACTION_setState = IBinder.FIRST_CALL_TRANSACTION + 12;
    }

    void startScan() throws RemoteException;

    void setAutoRecord(boolean enable) throws RemoteException;

    void setDebug(boolean debug) throws RemoteException;

    void setNotify(boolean enable) throws RemoteException;

    void stopScan() throws RemoteException;

    void disconnect() throws RemoteException;

    void reset() throws RemoteException;

    void sendMessage(String msg) throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void release() throws RemoteException;

    void sendPacket(int type, String phoneNumber, String pkt, int method) throws RemoteException;

    void setState(int state) throws RemoteException;

}
