/*
 * Defines the Binder callback through which the other side can ask for a text answer with
 * promptInput, or hand over an Intent with a request code and get an int back with handleIntent.
 * Stub decodes each incoming transaction, checks the token, rebuilds the arguments in the sender's
 * order and calls the implementing subclass; asInterface returns the local object in the same
 * process and a proxy otherwise. Default answers null and 0.
 */
package com.android.tcplugins.FileSystem;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRemoteDialogCallback extends IInterface {
    /**
     * Interface token checked on every call in the user range; the sender must write this exact
     * string first.
     */
    String DESCRIPTOR = "com.android.tcplugins.FileSystem.IRemoteDialogCallback";

    public String promptInput(int type, String text, String value) throws RemoteException;

    public int handleIntent(Intent intent, int requestCode) throws RemoteException;

    class _Parcel {
        /**
         * Reads the 1 or 0 marker written before the Intent and, on 1, rebuilds it with
         * Intent.CREATOR; on 0 the implementation receives a null Intent.
         */
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Sending-side counterpart of readParcelable, writing the same 1 or 0 marker before the
         * object.
         */
        static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    public static abstract class Stub extends Binder implements IRemoteDialogCallback {
        /**
         * promptInput takes code 1, FIRST_CALL_TRANSACTION, and handleIntent code 2; both must
         * match the codes the proxy sends.
         */
        static final int TRANSACTION_promptInput = 1;
        static final int TRANSACTION_handleIntent = 2;

        public Stub() {
            // Lets queryLocalInterface find this object, so in-process callers bypass the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteDialogCallback asInterface(IBinder iBinder) {
            IInterface iInterface;
            if (iBinder == null) {
                return null;
            }
            // Same-process case: the binder is the implementation itself and is returned without
            // wrapping.
            if ((iInterface = iBinder.queryLocalInterface(DESCRIPTOR)) != null && iInterface instanceof IRemoteDialogCallback) {
                return (IRemoteDialogCallback)iInterface;
            }
            return new RemoteDialogCallbackProxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            String text;
            // Calls in the user transaction range carry the interface token
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // The leading token is compared with DESCRIPTOR before any argument is read; a
                // mismatch throws SecurityException.
                parcel.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                default: {
                    return super.onTransact(code, parcel, reply, flags);
                }
                case TRANSACTION_handleIntent: {
                    Intent _arg0 = (Intent) _Parcel.readParcelable(parcel, Intent.CREATOR);
                    // The request code follows the Intent's framed data, so the marker and the
                    // Intent must be consumed first.
                    int requestCode = parcel.readInt();
                    int result = this.handleIntent(_arg0, requestCode);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    // Interface descriptor query
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_promptInput: {
                    // Arguments are read as int, then two strings, matching the declared parameter
                    // order.
                    int _arg0 = parcel.readInt();
                    String _arg1 = parcel.readString();
                    String _arg2 = parcel.readString();
                    text = this.promptInput(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // A null answer is written as a null string, and the caller receives null.
                    reply.writeString(text);
                    return true;
                }
            }
        }
    }

    /**
     * Inert implementation: promptInput yields null, handleIntent 0, and asBinder null.
     */
    public static class Default implements IRemoteDialogCallback {
        @Override
        public String promptInput(int type, String text, String value) throws RemoteException {
            return null;
        }

        @Override
        public int handleIntent(Intent intent, int requestCode) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
