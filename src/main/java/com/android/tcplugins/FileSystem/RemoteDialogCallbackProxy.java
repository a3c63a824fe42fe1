/*
 * Caller side of the dialog callback over Binder. It forwards input prompts and intents to the
 * remote side and returns its answers.
 */
package com.android.tcplugins.FileSystem;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side binder proxy. Codes 1 promptInput and 2 handleIntent, and the argument order, must
 * match the remote stub.
 */
class RemoteDialogCallbackProxy implements IRemoteDialogCallback
{
    private IBinder binder;
  
    @Override
    public String promptInput(int type, String prompt, String default_value)
            throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(type);
            data.writeString(prompt);
            data.writeString(default_value);
            binder.transact(IRemoteDialogCallback.Stub.TRANSACTION_promptInput, data, reply, 0);
            
            // Rethrows an exception raised on the remote side before the result is read.
            reply.readException();
            
            // The string the remote side returned for the prompt.
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
  
    @Override
    public int handleIntent(Intent intent, int id) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The intent is written through the interface's _Parcel helper with flags 0, before
            // the id, matching the stub's read order.
            IRemoteDialogCallback._Parcel.writeParcelable(data, intent, 0);
            data.writeInt(id);
            binder.transact(IRemoteDialogCallback.Stub.TRANSACTION_handleIntent, data, reply, 0);
            
            reply.readException();
            
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
  
    public String getInterfaceDescriptor()
    {
        return DESCRIPTOR;
    }
	  
    RemoteDialogCallbackProxy(IBinder binder)
    {
        this.binder = binder;
    }
    
    @Override
    public IBinder asBinder()
    {
        return binder;
    }
}
