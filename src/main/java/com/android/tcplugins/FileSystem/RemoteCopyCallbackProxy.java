package com.android.tcplugins.FileSystem;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Caller side of the copy callback over Binder. Each method writes the interface token and its
 * arguments into a Parcel and transacts with the stub code. It rethrows any remote exception via
 * readException, then reads the result. The write and read order in each method must match the
 * remote stub.
 */
class RemoteCopyCallbackProxy implements IRemoteCopyCallback
{
    private IBinder binder;
  
    @Override
    public int transferChunk(byte[] block, int length) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Only the array's length is sent, not its bytes: -1 for null, else block.length. The
            // remote side sees how large a buffer to fill.
            if (block == null)
                data.writeInt(-1);
            else
                data.writeInt(block.length);
            
            data.writeInt(length);
            binder.transact(IRemoteCopyCallback.Stub.TRANSACTION_transferChunk, data, reply, 0);
            
            // readException must come before any result read, so a remote failure surfaces as an
            // exception instead of a bad value.
            reply.readException();
            
            int result = reply.readInt();
            // The returned bytes are read into the caller's block. The array length in the reply
            // must match block.length, and with a null block the read can't fill anything.
            reply.readByteArray(block);
            
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
  
    @Override
    public boolean checkProgress(long nBytesThisStep) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeLong(nBytesThisStep);
            binder.transact(IRemoteCopyCallback.Stub.TRANSACTION_checkProgress, data, reply, 0);
            
            reply.readException();
            
            // The remote side returns an int; any value other than 0 means true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
  
    public String getInterfaceDescriptor()
    {
        return DESCRIPTOR;
    }
	  
    RemoteCopyCallbackProxy(IBinder binder)
    {
        this.binder = binder;
    }
    
    @Override
    public IBinder asBinder()
    {
        return binder;
    }

    /**
     * Sends only the interface token with the close code and returns no data. It still calls
     * readException so a remote failure is rethrown.
     */
    @Override
    public void close() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(IRemoteCopyCallback.Stub.TRANSACTION_close, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
