/*
 * Defines a cross-process interface for asking a background service for its version, port, open
 * state, upgrade progress and a play address for a given source address. Stub is extended on the
 * service side and turns incoming transactions into calls on itself. Proxy is used on the caller
 * side and turns each call into a parcel sent through the remote binder. asInterface chooses
 * between the two, and both sides must agree on the descriptor and on the numbered transaction
 * codes.
 */
package com.lansario.scloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method may throw RemoteException when called through Proxy, because the service process
 * can die or fail during the call.
 */
public interface ISceBinder extends IInterface {
    String getServiceVersion() throws RemoteException;

    long getServicePort() throws RemoteException;

    boolean isOpen() throws RemoteException;

    String getPlayUrl(String lionshellUrl) throws RemoteException;

    int getUpgradePercent() throws RemoteException;

    public static abstract class Stub extends Binder implements ISceBinder {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface on
         * receipt; also returned for interface queries.
         */
        private static final String DESCRIPTOR = "com.lansario.scloud.ISceBinder";

        /**
         * Codes start at 1, the first user transaction code, and Proxy sends these same constants,
         * so renumbering one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_getServiceVersion = 1;

        static final int TRANSACTION_getServicePort = 2;

        static final int TRANSACTION_isOpen = 3;

        static final int TRANSACTION_getPlayUrl = 4;

        static final int TRANSACTION_getUpgradePercent = 5;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in the same
            // process return it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the stub itself when the service runs in this
         * process, so no parcels are used, and otherwise wraps the binder in a new Proxy.
         */
        public static ISceBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISceBinder))) {
                return ((ISceBinder) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers a descriptor query without checking a token, because the caller sends
                // none for this code.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getServiceVersion: {
                    // Throws SecurityException if the caller's token is not this descriptor, so a
                    // parcel meant for another interface is never decoded here.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getServiceVersion();
                    // The no-exception header must come before the result, because Proxy's
                    // readException consumes it before reading the value.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getServicePort: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getServicePort();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_isOpen: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isOpen();
                    reply.writeNoException();
                    // Parcels have no boolean slot, so true travels as 1 and false as 0; Proxy
                    // treats any nonzero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getPlayUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Reads the single argument in the same position Proxy wrote it, directly
                    // after the token.
                    _arg0 = data.readString();
                    String _result = this.getPlayUrl(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getUpgradePercent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getUpgradePercent();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not handled here, such as the binder's built-in ones, fall through to the
            // default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.lansario.scloud.ISceBinder {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public String getServiceVersion() throws RemoteException {
                // Both parcels come from a shared pool and must be returned with recycle once the
                // reply has been read.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking two-way call, so the reply is filled when
                    // transact returns.
                    mRemote.transact(TRANSACTION_getServiceVersion, _data, _reply, 0);
                    // Rethrows any exception the service side recorded instead of the no-exception
                    // header, before the result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Recycling in finally returns the parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public long getServicePort() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getServicePort, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean isOpen() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isOpen, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getPlayUrl(String lionshellUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument is written after the token, in the order onTransact reads it
                    // back.
                    _data.writeString(lionshellUrl);
                    mRemote.transact(TRANSACTION_getPlayUrl, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public int getUpgradePercent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getUpgradePercent, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
