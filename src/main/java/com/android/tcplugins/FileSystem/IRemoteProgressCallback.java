/*
 * Declares the three progress calls that the plug-in makes to the host, and the Binder plumbing
 * that carries them. A caller in another process gets a RemoteProgressCallbackProxy from
 * Stub.asInterface. The proxy writes the interface token and the arguments into a parcel. The
 * host's Stub subclass receives that parcel in onTransact, checks the token, reads the arguments
 * in the same order and calls its own logMessage, setTransferNames or notifyEvent. When caller and
 * host share a process, asInterface returns the Stub itself, so calls skip the parcel entirely.
 */
package com.android.tcplugins.FileSystem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that tells the host what the plug-in does: codes 1 logMessage, 2 setTransferNames
 * and 3 notifyEvent, and the argument order, form the wire format.
 */
public interface IRemoteProgressCallback extends IInterface {
    String DESCRIPTOR = "com.android.tcplugins.FileSystem.IRemoteProgressCallback";

    public void logMessage(int type, String text) throws RemoteException;

    public void setTransferNames(String source, String target) throws RemoteException;

    public void notifyEvent(int event, String text) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteProgressCallback {
        static final int TRANSACTION_logMessage = 1;
        static final int TRANSACTION_setTransferNames = 2;
        static final int TRANSACTION_notifyEvent = 3;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface find this object
            // when caller and callee share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteProgressCallback asInterface(IBinder iBinder) {
            IInterface iInterface;
            if (iBinder == null) {
                return null;
            }
            if ((iInterface = iBinder.queryLocalInterface(DESCRIPTOR)) != null && iInterface instanceof IRemoteProgressCallback) {
                return (IRemoteProgressCallback)iInterface;
            }
            return new RemoteProgressCallbackProxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Only codes in the user range carry an interface token, so system codes such as
                // INTERFACE_TRANSACTION pass without this check.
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
                case TRANSACTION_logMessage: {
                    // The int is read before the string, in the order the proxy writes them. The
                    // parcel has no field names, so swapping the reads would garble both values.
                    int _arg0 = parcel.readInt();
                    this.logMessage(_arg0, parcel.readString());
                    // The proxy's readException expects this empty exception header before it
                    // returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTransferNames: {
                    String _arg0 = parcel.readString();
                    this.setTransferNames(_arg0, parcel.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyEvent: {
                    int _arg0 = parcel.readInt();
                    this.notifyEvent(_arg0, parcel.readString());
                    reply.writeNoException();
                    return true;
                }
            }
        }
    }
}
