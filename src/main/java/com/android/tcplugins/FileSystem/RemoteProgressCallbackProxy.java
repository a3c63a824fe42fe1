/*
 * Sends the three progress calls to a callback in another process. Each public method goes through
 * call, which writes the token and then the first argument: an int, or a string for
 * setTransferNames. call then writes the second string, sends the parcel synchronously and
 * rethrows any remote exception.
 */
package com.android.tcplugins.FileSystem;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side binder proxy. Codes 1 logMessage, 2 setTransferNames and 3 notifyEvent, and the
 * argument order, must match the remote stub.
 */
class RemoteProgressCallbackProxy implements IRemoteProgressCallback
{
    private IBinder binder;

    RemoteProgressCallbackProxy(IBinder binder)
    {
        this.binder = binder;
    }

    private void call(int code, int number, String first, String second) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Only setTransferNames starts with a string; the other two codes start with an int,
            // which is what the stub reads first for them.
            if (code == IRemoteProgressCallback.Stub.TRANSACTION_setTransferNames) {
                data.writeString(first);
            } else {
                data.writeInt(number);
            }
            data.writeString(second);
            binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void logMessage(int type, String text) throws RemoteException
    {
        // The null first string is never written for this code, since logMessage's first argument
        // travels as an int.
        call(IRemoteProgressCallback.Stub.TRANSACTION_logMessage, type, null, text);
    }

    @Override
    public void setTransferNames(String source, String target) throws RemoteException
    {
        call(IRemoteProgressCallback.Stub.TRANSACTION_setTransferNames, 0, source, target);
    }

    @Override
    public void notifyEvent(int event, String text) throws RemoteException
    {
        call(IRemoteProgressCallback.Stub.TRANSACTION_notifyEvent, event, null, text);
    }

    @Override
    public IBinder asBinder()
    {
        return binder;
    }
}
