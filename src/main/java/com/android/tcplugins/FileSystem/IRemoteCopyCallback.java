/*
 * Implements a Binder callback that streams a file's bytes between processes. The Stub receives
 * each incoming transaction, checks its interface token, reads the arguments in a fixed order,
 * calls one of the three abstract methods and writes the result to the reply. asInterface returns
 * the same-process object directly and wraps any other binder in a proxy.
 */
package com.android.tcplugins.FileSystem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which a file's bytes stream: codes 1 checkProgress, 2 transferChunk
 * (the block comes back as an out array) and 3 close form the wire format.
 */
public interface IRemoteCopyCallback extends IInterface {
    /**
     * The Stub constructor registers this token, and onTransact checks it; both sides must use the
     * same string.
     */
    String DESCRIPTOR = "com.android.tcplugins.FileSystem.IRemoteCopyCallback";

    public boolean checkProgress(long nBytesThisStep) throws RemoteException;

    public int transferChunk(byte[] block, int length) throws RemoteException;

    public void close() throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteCopyCallback {
        static final int TRANSACTION_checkProgress = 1;
        static final int TRANSACTION_transferChunk = 2;
        static final int TRANSACTION_close = 3;

        public Stub() {
            // Registering here lets queryLocalInterface find this object, so callers in the same
            // process skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteCopyCallback asInterface(IBinder iBinder) {
            IInterface iInterface;
            if (iBinder == null) {
                return null;
            }
            if ((iInterface = iBinder.queryLocalInterface(DESCRIPTOR)) != null && iInterface instanceof IRemoteCopyCallback) {
                return (IRemoteCopyCallback)iInterface;
            }
            return new RemoteCopyCallbackProxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // System codes such as INTERFACE_TRANSACTION fall outside this range, so they are
            // answered without a token check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                default: {
                    return super.onTransact(code, parcel, reply, flags);
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_checkProgress: {
                    boolean result = this.checkProgress(parcel.readLong());
                    reply.writeNoException();
                    // The boolean travels as an int: true is written as 1 and false as 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_transferChunk: {
                    // Only the length of the out array arrives; -1 stands for null.
                    int blockLength = parcel.readInt();
                    // For example, 4096 yields a zeroed 4096-byte array that transferChunk fills,
                    // and the reply carries it back.
                    byte[] _arg0 = blockLength < 0 ? null : new byte[blockLength];
                    int _arg1 = parcel.readInt();
                    int result = this.transferChunk(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(result);
                    // The array follows the int result, so the caller must read the reply in that
                    // order.
                    reply.writeByteArray(_arg0);
                    return true;
                }
                case TRANSACTION_close: {
                    // The reply carries only the no-exception status.
                    this.close();
                    reply.writeNoException();
                    return true;
                }
            }
        }
    }
}
