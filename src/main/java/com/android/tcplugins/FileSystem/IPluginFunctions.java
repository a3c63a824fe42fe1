/*
 * Declares the Binder contract between a file-system plugin service and its client: listing,
 * creating and deleting entries, uploads, downloads, moves, commands, icons, notes and callback
 * registration. Incoming calls reach Stub.onTransact, which checks the interface token, reads each
 * argument in the fixed order the sender wrote it, calls the abstract method a subclass
 * implements, and writes an exception marker followed by the result. Stub.asInterface gives a
 * caller either the local object itself or a proxy that does the matching marshalling on the
 * sending side. _Parcel frames a nullable Parcelable with a presence flag, and Default answers
 * every call with false, 0 or null.
 */
package com.android.tcplugins.FileSystem;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IPluginFunctions extends IInterface
{
    /**
     * Interface token: Stub registers it with attachInterface, and onTransact rejects calls whose
     * leading token differs, so the sender and the receiver must use this exact string.
     */
    String DESCRIPTOR = "com.android.tcplugins.FileSystem.IPluginFunctions";

    boolean deleteFile(String path) throws RemoteException;

    boolean removeDirectory(String path) throws RemoteException;

    /**
     * The reply is written with writeTypedList, so every element the implementation returns must
     * be Parcelable; a null list goes out as a length of -1.
     */
    @SuppressWarnings("rawtypes")
    List listDirectory(String path) throws RemoteException;

    boolean makeDirectory(String path) throws RemoteException;

    int getCapabilities() throws RemoteException;

    /**
     * The values array is sent back after the returned int, so entries the implementation changes
     * in place reach the caller.
     */
    int uploadFile(String path, String[] values, int flags, long offset, long totalSize) throws RemoteException;

    int moveFile(String source, String target, boolean move, boolean overwrite, long offset, long totalSize) throws RemoteException;

    /**
     * Returns nothing, so the reply carries only the exception marker.
     */
    void applyConfigChange(String path, int firstValue, int secondValue) throws RemoteException;

    int getFile(String source, String target, int flags) throws RemoteException;

    /**
     * The paths array is written back after the result, as with uploadFile.
     */
    int executeCommand(String[] paths, String command) throws RemoteException;

    Bitmap getIcon(String path) throws RemoteException;

    String getRealPath(String path) throws RemoteException;

    void setAborted(String path, boolean aborted) throws RemoteException;

    /**
     * Both callbacks cross the process boundary as binders and are rewrapped with their own
     * Stub.asInterface on arrival, so either may be null if the sender passed none.
     */
    void setCallbacks(IRemoteProgressCallback iRemoteProgressCallback, IRemoteDialogCallback iRemoteDialogCallback) throws RemoteException;

    String disconnect(String path) throws RemoteException;

    /**
     * The result is returned as a strong binder, so the caller can call it later or hand it back
     * to getFileWithProgress.
     */
    IRemoteCopyCallback createCopyCallback(String path) throws RemoteException;

    int getFileWithProgress(IRemoteCopyCallback iRemoteCopyCallback, String path, int flags, long offset, long totalSize) throws RemoteException;

    String getNote(String path, String text) throws RemoteException;

    /**
     * Framing for a nullable Parcelable: an int 1 followed by the object's own data, or a lone int
     * 0 for null.
     */
    class _Parcel {
        static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            // On a 0 marker nothing more is consumed, so the next read starts right after the
            // marker.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Used for the getIcon reply; flags is passed through to writeToParcel unchanged.
         */
        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    /**
     * Receiving side: a service extends Stub, implements the interface methods and exposes this
     * binder; each incoming transaction is decoded in onTransact and dispatched to those methods.
     */
    public static abstract class Stub extends Binder
            implements IPluginFunctions {
        /**
         * Codes start at 1, the value of FIRST_CALL_TRANSACTION, so all eighteen fall in the range
         * where onTransact enforces the token. Each must equal the code the sender uses for the
         * same method, or a call lands on the wrong method and misreads its arguments.
         */
        static final int TRANSACTION_getCapabilities = 1;
        static final int TRANSACTION_listDirectory = 2;
        static final int TRANSACTION_makeDirectory = 3;
        static final int TRANSACTION_deleteFile = 4;
        static final int TRANSACTION_removeDirectory = 5;
        static final int TRANSACTION_uploadFile = 6;
        static final int TRANSACTION_getFile = 7;
        static final int TRANSACTION_moveFile = 8;
        static final int TRANSACTION_executeCommand = 9;
        static final int TRANSACTION_getIcon = 10;
        static final int TRANSACTION_getRealPath = 11;
        static final int TRANSACTION_setAborted = 12;
        static final int TRANSACTION_setCallbacks = 13;
        static final int TRANSACTION_disconnect = 14;
        static final int TRANSACTION_applyConfigChange = 15;
        static final int TRANSACTION_createCopyCallback = 16;
        static final int TRANSACTION_getFileWithProgress = 17;
        static final int TRANSACTION_getNote = 18;

        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface return it, which
            // is what lets asInterface skip the proxy in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPluginFunctions asInterface(IBinder iBinder) {
            IInterface iInterface;
            // A null binder yields a null interface rather than a proxy around nothing.
            if (iBinder == null) {
                return null;
            }
            // In the same process the binder is this Stub itself, so calls go straight to the
            // implementation without parceling; the instanceof test rejects an object registered
            // under the same descriptor that doesn't implement this interface.
            if ((iInterface = iBinder.queryLocalInterface(DESCRIPTOR)) != null && iInterface instanceof IPluginFunctions) {
                return (IPluginFunctions)iInterface;
            }
            // Otherwise the binder lives in another process and is wrapped in a proxy that
            // marshals each call.
            return new PluginFunctionsProxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads arguments in exactly the order the sender wrote them, calls the
         * implementation, then writes writeNoException before the result; if the implementation
         * throws, no result is written here.
         */
        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // Shared holder for the String results of getNote, disconnect and getRealPath.
            String text;
            // Calls in the user transaction range carry the interface token
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // A missing or different token throws before any argument is read.
                parcel.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                default:
                {
                    // Codes not handled here, Binder's own system codes among them, go to the base
                    // class, which returns false for a code it doesn't know.
                    return super.onTransact(code, parcel, reply, flags);
                }
                // INTERFACE_TRANSACTION lies outside the checked range, so it carries no token.
                case INTERFACE_TRANSACTION:
                {
                    // Interface descriptor query
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getNote:
                {
                    // Either string may be null, since readString gives null back when the sender
                    // wrote a null string.
                    String _arg0 = parcel.readString();
                    String _arg1 = parcel.readString();
                    text = this.getNote(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                }
                case TRANSACTION_getFileWithProgress:
                {
                    // A null binder gives a null callback, which is passed to the implementation
                    // as is.
                    IRemoteCopyCallback _arg0 = IRemoteCopyCallback.Stub.asInterface(parcel.readStrongBinder());
                    String _arg1 = parcel.readString();
                    int _arg2 = parcel.readInt();
                    long _arg3 = parcel.readLong();
                    long _arg4 = parcel.readLong();
                    int result = this.getFileWithProgress(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_createCopyCallback:
                {
                    String _arg0 = parcel.readString();
                    IRemoteCopyCallback _result = this.createCopyCallback(_arg0);
                    reply.writeNoException();
                    // The caller receives the result's binder and rewraps it; a null result is
                    // written as a null binder.
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_applyConfigChange:
                {
                    String _arg0 = parcel.readString();
                    int _arg1 = parcel.readInt();
                    int _arg2 = parcel.readInt();
                    this.applyConfigChange(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect:
                {
                    String _arg0 = parcel.readString();
                    text = this.disconnect(_arg0);
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                }
                case TRANSACTION_setCallbacks:
                {
                    IRemoteProgressCallback _arg0 = IRemoteProgressCallback.Stub.asInterface(parcel.readStrongBinder());
                    IRemoteDialogCallback _arg1 = IRemoteDialogCallback.Stub.asInterface(parcel.readStrongBinder());
                    this.setCallbacks(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAborted:
                {
                    String _arg0 = parcel.readString();
                    // Booleans travel as ints, and any nonzero value counts as true.
                    boolean _arg1 = parcel.readInt() != 0;
                    this.setAborted(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRealPath:
                {
                    String _arg0 = parcel.readString();
                    text = this.getRealPath(_arg0);
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                }
                case TRANSACTION_getIcon:
                {
                    String _arg0 = parcel.readString();
                    Bitmap _result = this.getIcon(_arg0);
                    reply.writeNoException();
                    // A null thumbnail writes only the 0 marker.
                    _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_executeCommand:
                {
                    // createStringArray returns null when the sender wrote a null array, and that
                    // same reference is what gets written back below.
                    String[] _arg0 = parcel.createStringArray();
                    String _arg1 = parcel.readString();
                    int result = this.executeCommand(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(result);
                    // Written after the result, so the caller reads the int first and then copies
                    // the returned entries into its own array.
                    reply.writeStringArray(_arg0);
                    return true;
                }
                case TRANSACTION_moveFile:
                {
                    String _arg0 = parcel.readString();
                    String _arg1 = parcel.readString();
                    // Both flags are read as ints in the order move, then overwrite; swapping them
                    // on either side silently exchanges their meaning.
                    boolean _arg2 = parcel.readInt() != 0;
                    boolean _arg3 = parcel.readInt() != 0;
                    long _arg4 = parcel.readLong();
                    long _arg5 = parcel.readLong();
                    int result = this.moveFile(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getFile:
                {
                    String _arg0 = parcel.readString();
                    String _arg1 = parcel.readString();
                    int _arg2 = parcel.readInt();
                    int result = this.getFile(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_uploadFile:
                {
                    String _arg0 = parcel.readString();
                    String[] _arg1 = parcel.createStringArray();
                    int _arg2 = parcel.readInt();
                    long _arg3 = parcel.readLong();
                    long _arg4 = parcel.readLong();
                    int result = this.uploadFile(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(result);
                    // The array goes back after the result, mirroring executeCommand, so the
                    // implementation can report values through it.
                    reply.writeStringArray(_arg1);
                    return true;
                }
                case TRANSACTION_removeDirectory:
                {
                    String _arg0 = parcel.readString();
                    boolean result = this.removeDirectory(_arg0);
                    reply.writeNoException();
                    // Booleans go back as 1 or 0, for the reader to compare against zero.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_deleteFile:
                {
                    String _arg0 = parcel.readString();
                    boolean result = this.deleteFile(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_makeDirectory:
                {
                    String _arg0 = parcel.readString();
                    boolean result = this.makeDirectory(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_listDirectory:
                {
                    String _arg0 = parcel.readString();
                    List list = this.listDirectory(_arg0);
                    reply.writeNoException();
                    // writeTypedList writes the size and then each element behind its own presence
                    // marker, so null entries survive the trip.
                    reply.writeTypedList(list);
                    return true;
                }
                // Case 1 has no body, so it leaves the switch and reaches the getCapabilities call
                // below. Every other code returns inside the switch.
                case TRANSACTION_getCapabilities:
            }
            int result = this.getCapabilities();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }
    }

    /**
     * Fallback implementation: every call does nothing and returns false, 0 or null, which lets
     * code hold a usable object when no real plugin is attached.
     */
    public static class Default implements IPluginFunctions {
        @Override
        public boolean deleteFile(String path) throws RemoteException {
            return false;
        }

        @Override
        public boolean removeDirectory(String path) throws RemoteException {
            return false;
        }

        @Override
        public List listDirectory(String path) throws RemoteException {
            return null;
        }

        @Override
        public boolean makeDirectory(String path) throws RemoteException {
            return false;
        }

        @Override
        public int getCapabilities() throws RemoteException {
            return 0;
        }

        @Override
        public int uploadFile(String path, String[] values, int flags, long offset, long totalSize) throws RemoteException {
            return 0;
        }

        @Override
        public int moveFile(String source, String target, boolean move, boolean overwrite, long offset, long totalSize) throws RemoteException {
            return 0;
        }

        @Override
        public void applyConfigChange(String path, int firstValue, int secondValue) throws RemoteException {
        }

        @Override
        public int getFile(String source, String target, int flags) throws RemoteException {
            return 0;
        }

        @Override
        public int executeCommand(String[] paths, String command) throws RemoteException {
            return 0;
        }

        @Override
        public Bitmap getIcon(String path) throws RemoteException {
            return null;
        }

        @Override
        public String getRealPath(String path) throws RemoteException {
            return null;
        }

        @Override
        public void setAborted(String path, boolean aborted) throws RemoteException {
        }

        @Override
        public void setCallbacks(IRemoteProgressCallback iRemoteProgressCallback, IRemoteDialogCallback iRemoteDialogCallback) throws RemoteException {
        }

        @Override
        public String disconnect(String path) throws RemoteException {
            return null;
        }

        @Override
        public IRemoteCopyCallback createCopyCallback(String path) throws RemoteException {
            return null;
        }

        @Override
        public int getFileWithProgress(IRemoteCopyCallback iRemoteCopyCallback, String path, int flags, long offset, long totalSize) throws RemoteException {
            return 0;
        }

        @Override
        public String getNote(String path, String text) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            // Returning null means a Default instance has no binder of its own to send to another
            // process.
            return null;
        }
    }
}
