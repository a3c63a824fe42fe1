/*
 * Carries each IPluginFunctions call across a binder into another process. Every method builds a
 * parcel with obtainData, which writes the interface token and, in its one-argument form, the
 * path. The method then appends its own arguments in the order the stub reads them. call sends the
 * parcel synchronously and checks the reply's exception header; callVoid, callInt, callString and
 * callIntWithArray then read the typed result. call always recycles the data parcel, and the reply
 * is recycled by whichever helper or method reads it.
 */
package com.android.tcplugins.FileSystem;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client-side binder proxy. Codes 1 to 18, and the argument order, must match
 * IPluginFunctions.Stub.onTransact.
 */
class PluginFunctionsProxy implements IPluginFunctions
{
    /**
     * The remote object. asBinder also returns it, so passing this proxy on in another parcel
     * sends the original binder.
     */
    private IBinder binder;

    PluginFunctionsProxy(IBinder binder)
    {
        this.binder = binder;
    }

    private Parcel obtainData()
    {
        Parcel data = Parcel.obtain();
        // The stub's enforceInterface compares this token with its descriptor before reading any
        // argument.
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /**
     * Sends data under code and recycles it. The reply comes back after its exception header;
     * the caller reads and recycles it.
     */
    private Parcel call(int code, Parcel data) throws RemoteException
    {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes the call synchronous, blocking until the reply arrives.
            binder.transact(code, data, reply, 0);
            // readException rethrows the remote side's exception here, so a result is read only
            // after a successful call.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            // On failure no caller receives the reply, so it is recycled here.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private void callVoid(int code, Parcel data) throws RemoteException
    {
        // A void call's reply holds only its exception header, which call has already checked, so
        // the reply is recycled unread.
        call(code, data).recycle();
    }

    private int callInt(int code, Parcel data) throws RemoteException
    {
        Parcel reply = call(code, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private String callString(int code, Parcel data) throws RemoteException
    {
        Parcel reply = call(code, data);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    /** The array follows the int result and is copied back into values as the callee left it. */
    private int callIntWithArray(int code, Parcel data, String[] values) throws RemoteException
    {
        Parcel reply = call(code, data);
        try {
            int result = reply.readInt();
            // A null array went out as null, so nothing is read back. Otherwise readStringArray
            // expects the reply's array to be as long as values and overwrites its elements; this
            // is how the callee returns strings through the caller's array.
            if (values != null)
                reply.readStringArray(values);
            return result;
        } finally {
            reply.recycle();
        }
    }

    private Parcel obtainData(String path)
    {
        Parcel data = obtainData();
        data.writeString(path);
        return data;
    }

    @Override
    public int getCapabilities() throws RemoteException
    {
        return callInt(Stub.TRANSACTION_getCapabilities, obtainData());
    }

    @Override
    @SuppressWarnings("rawtypes")
    public List listDirectory(String path) throws RemoteException
    {
        // Each entry is rebuilt through PluginItem.CREATOR, so its fields must arrive in
        // writeToParcel's order.
        Parcel reply = call(Stub.TRANSACTION_listDirectory, obtainData(path));
        try {
            // Length -1 gives null, as the stub writes a null list.
            return reply.createTypedArrayList(PluginItem.CREATOR);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean makeDirectory(String path) throws RemoteException
    {
        // The stub sends the boolean as an int, and any nonzero value counts as true.
        return callInt(Stub.TRANSACTION_makeDirectory, obtainData(path)) != 0;
    }

    @Override
    public boolean deleteFile(String path) throws RemoteException
    {
        return callInt(Stub.TRANSACTION_deleteFile, obtainData(path)) != 0;
    }

    @Override
    public boolean removeDirectory(String path) throws RemoteException
    {
        return callInt(Stub.TRANSACTION_removeDirectory, obtainData(path)) != 0;
    }

    @Override
    public int uploadFile(String path, String[] values, int flags, long offset, long totalSize) throws RemoteException
    {
        Parcel data = obtainData(path);
        // The array goes out before the numbers and comes back through callIntWithArray, so the
        // caller sees any entries the callee changed.
        data.writeStringArray(values);
        data.writeInt(flags);
        data.writeLong(offset);
        data.writeLong(totalSize);
        return callIntWithArray(Stub.TRANSACTION_uploadFile, data, values);
    }

    @Override
    public int getFile(String source, String target, int flags) throws RemoteException
    {
        Parcel data = obtainData(source);
        data.writeString(target);
        data.writeInt(flags);
        return callInt(Stub.TRANSACTION_getFile, data);
    }

    @Override
    public int moveFile(String source, String target, boolean move, boolean overwrite, long offset, long totalSize) throws RemoteException
    {
        Parcel data = obtainData(source);
        data.writeString(target);
        // Booleans travel as the ints 1 or 0.
        data.writeInt(move ? 1 : 0);
        data.writeInt(overwrite ? 1 : 0);
        data.writeLong(offset);
        data.writeLong(totalSize);
        return callInt(Stub.TRANSACTION_moveFile, data);
    }

    @Override
    public int executeCommand(String[] paths, String command) throws RemoteException
    {
        // This call has no path argument, so the paths array follows the token directly.
        Parcel data = obtainData();
        data.writeStringArray(paths);
        data.writeString(command);
        return callIntWithArray(Stub.TRANSACTION_executeCommand, data, paths);
    }

    @Override
    public Bitmap getIcon(String path) throws RemoteException
    {
        Parcel reply = call(Stub.TRANSACTION_getIcon, obtainData(path));
        try {
            // A 0 marker gives null.
            return (Bitmap) IPluginFunctions._Parcel.readParcelable(reply, Bitmap.CREATOR);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public String getRealPath(String path) throws RemoteException
    {
        return callString(Stub.TRANSACTION_getRealPath, obtainData(path));
    }

    @Override
    public void setAborted(String path, boolean aborted) throws RemoteException
    {
        Parcel data = obtainData(path);
        data.writeInt(aborted ? 1 : 0);
        callVoid(Stub.TRANSACTION_setAborted, data);
    }

    @Override
    public void setCallbacks(IRemoteProgressCallback iRemoteProgressCallback, IRemoteDialogCallback iRemoteDialogCallback) throws RemoteException
    {
        Parcel data = obtainData();
        // A null callback travels as a null binder.
        data.writeStrongInterface(iRemoteProgressCallback);
        data.writeStrongInterface(iRemoteDialogCallback);
        callVoid(Stub.TRANSACTION_setCallbacks, data);
    }

    @Override
    public String disconnect(String path) throws RemoteException
    {
        return callString(Stub.TRANSACTION_disconnect, obtainData(path));
    }

    @Override
    public void applyConfigChange(String path, int firstValue, int secondValue) throws RemoteException
    {
        Parcel data = obtainData(path);
        data.writeInt(firstValue);
        data.writeInt(secondValue);
        callVoid(Stub.TRANSACTION_applyConfigChange, data);
    }

    @Override
    public IRemoteCopyCallback createCopyCallback(String path) throws RemoteException
    {
        Parcel reply = call(Stub.TRANSACTION_createCopyCallback, obtainData(path));
        try {
            // The callback comes back as a binder rather than as data, so calls on the result
            // reach the object that the remote side created.
            return IRemoteCopyCallback.Stub.asInterface(reply.readStrongBinder());
        } finally {
            reply.recycle();
        }
    }

    @Override
    public int getFileWithProgress(IRemoteCopyCallback iRemoteCopyCallback, String path, int flags, long offset, long totalSize) throws RemoteException
    {
        Parcel data = obtainData();
        // Here the callback comes before the path, so obtainData(path) cannot be used; the stub
        // reads the binder first.
        data.writeStrongInterface(iRemoteCopyCallback);
        data.writeString(path);
        data.writeInt(flags);
        data.writeLong(offset);
        data.writeLong(totalSize);
        return callInt(Stub.TRANSACTION_getFileWithProgress, data);
    }

    @Override
    public String getNote(String path, String text) throws RemoteException
    {
        Parcel data = obtainData(path);
        data.writeString(text);
        return callString(Stub.TRANSACTION_getNote, data);
    }

    public String getInterfaceDescriptor()
    {
        return DESCRIPTOR;
    }

    @Override
    public IBinder asBinder()
    {
        return binder;
    }
}
