/*
 * Defines a Binder callback contract through which a music player reports loop stops, play-state
 * changes, file changes, completion and errors to a listener that may live in another process. The
 * listener side extends Stub, whose onTransact unpacks each incoming parcel and calls the matching
 * method. The caller side gets a Proxy from asInterface, which packs the arguments into a parcel,
 * sends it and reads back the status and any boolean result. Both sides must use the same
 * descriptor, the same transaction codes and the same write/read order for each call.
 */
package com.minolix.aodplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MusicConnectListener extends IInterface {
	void onLoopStop(int curIndex, String curPath) throws RemoteException;
	void onPlayStateChanged(int playerState) throws RemoteException;
	void onFileChanged(String curMusicId3Id) throws RemoteException;
	/**
	 * Unlike the other callbacks, onCompletion and onError return a boolean, which travels back to
	 * the caller in the reply parcel.
	 */
	boolean onCompletion() throws RemoteException;
	boolean onError(int arg1, int arg2) throws RemoteException;
    public static abstract class Stub extends Binder implements MusicConnectListener {
        /**
         * The Proxy writes this token at the head of every request and onTransact checks it, so
         * both processes must carry the identical string.
         */
        private static final String DESCRIPTOR = "com.minolix.aodplayer.MusicConnectListener";
        /**
         * These codes are the keys of the onTransact switch; the Proxy sends the same constants,
         * so a value changed on one side only would call the wrong method.
         */
        static final int TRANSACTION_onPlayStateChanged = 1;
        static final int TRANSACTION_onFileChanged = 2;
        static final int TRANSACTION_onCompletion = 3;
        static final int TRANSACTION_onError = 4;
        static final int TRANSACTION_onLoopStop = 5;


        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface find this object
            // when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Returns null for a null binder, the local object itself when it is in this process (so
         * calls skip parceling), and otherwise a Proxy that forwards each call over Binder.
         */
        public static MusicConnectListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof MusicConnectListener) {
                return (MusicConnectListener) iin;
            }
            return new MusicConnectListener.Stub.Proxy(obj);
        }
        
        public IBinder asBinder() {
            return this;
        }
        
        /**
         * Each case reads its arguments in exactly the order the matching Proxy method wrote them;
         * unknown codes go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPlayStateChanged: {
                    // Rejects a parcel whose leading token is not DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    int state =	data.readInt();
                    this.onPlayStateChanged(state);
                    // The status must come before any result, because the Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFileChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String msg = data.readString();
                    this.onFileChanged(msg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean onCompletion = this.onCompletion();
                    reply.writeNoException();

                    // The boolean is sent as an int, 1 for true and 0 for false, because the Proxy
                    // reads it back with readInt.
                    int temp1 = onCompletion ? 1 : 0;
                    reply.writeInt(temp1);

                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg1 = data.readInt();
                    int arg2 = data.readInt();
                    boolean onError = this.onError(arg1, arg2);
                    reply.writeNoException();

                    int temp1 = onError ? 1 : 0;
                    reply.writeInt(temp1);

                    return true;
                }
                case TRANSACTION_onLoopStop: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int index comes first and the path second, the same order onLoopStop in
                    // the Proxy writes them.
                    int arg1 = data.readInt();
                    String msg = data.readString();
                    this.onLoopStop(arg1,msg);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements MusicConnectListener {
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
			@Override
			public void onPlayStateChanged(int playerState) throws RemoteException {
                // Both parcels come from the pool, and the finally block returns them even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerState);
                    // Flags 0 means a blocking call, so the caller waits until the listener's
                    // method has run and its reply has arrived.
                    mRemote.transact(Stub.TRANSACTION_onPlayStateChanged, _data, _reply, 0);
                    // Rethrows here any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}
			@Override
			public void onFileChanged(String curMusicId3Id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(curMusicId3Id);
                    mRemote.transact(Stub.TRANSACTION_onFileChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

			@Override
            public boolean onCompletion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onCompletion, _data, _reply, 0);
                    _reply.readException();
                    int temp = _reply.readInt();

                    // Only 0 maps to false; any other value, such as the 1 onTransact writes for
                    // true, gives true.
                    if(temp == 0)
                        return false;
                    else
                        return true;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onError(int arg1, int arg2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(arg1);
                    _data.writeInt(arg2);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                    int temp = _reply.readInt();

                    if(temp == 0)
                        return false;
                    else
                        return true;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLoopStop(int arg1, String arg2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(arg1);
                    _data.writeString(arg2);
                    mRemote.transact(Stub.TRANSACTION_onLoopStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

		}
    }
}
