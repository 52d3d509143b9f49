/*
 * Binder interface with two one-string calls, built the way AIDL-generated code is. A caller
 * passes any IBinder to Stub.asInterface and gets back either the local implementation or a
 * RemoteProxy. The proxy writes the interface token and the string into a Parcel and sends it
 * under transaction code 1 or 2. The Stub's onTransact checks the token, reads the string and
 * calls the matching abstract method, so codes and descriptor must stay identical on both sides.
 */
package com.zenralia.sdk.pay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAIDLService extends IInterface {

     abstract class Stub extends Binder implements IAIDLService {

        public Stub() {
             // Registering the descriptor lets queryLocalInterface find this object when the
             // binder is used inside the same process.
             this.attachInterface(this, "com.zenralia.sdk.pay.service.IAIDLService");
        }

         public static IAIDLService asInterface(IBinder obj) {
            if (obj == null) {
                 return null;
             }
             IInterface iin = obj.queryLocalInterface("com.zenralia.sdk.pay.service.IAIDLService");
             // In-process callers get the object itself and skip parceling; binders from other
             // processes are wrapped in a proxy.
             return ((iin != null) && (iin instanceof IAIDLService))
                 ? (IAIDLService) iin
                 : new RemoteProxy(obj);
         }

         public IBinder asBinder() {
            return this;
        }

         public boolean onTransact(int code, Parcel data, Parcel reply,
                 int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.zenralia.sdk.pay.service.IAIDLService");
                    return true;
                }

                case 1: {
                    // Throws SecurityException if the caller did not write the same interface
                    // token first.
                    data.enforceInterface("com.zenralia.sdk.pay.service.IAIDLService");
                    String name = data.readString();
                    this.registerCallback(name);
                    reply.writeNoException();
                    return true;
                }
                 
                case 2: {
                    data.enforceInterface("com.zenralia.sdk.pay.service.IAIDLService");
                    String name = data.readString();
                    this.loginCallback(name);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than 1, 2 and the interface query go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

         private static final class RemoteProxy implements IAIDLService {
            private final IBinder remote;

             RemoteProxy(IBinder $remote) {
                this.remote = $remote;
            }

             public final IBinder asBinder() {
                return this.remote;
            }

            public final void registerCallback(String name) throws RemoteException {
                Parcel $data = Parcel.obtain();
                Parcel $reply = Parcel.obtain();
                try {
                     $data.writeInterfaceToken("com.zenralia.sdk.pay.service.IAIDLService");
                     $data.writeString(name);
                     this.remote.transact(1, $data, $reply, 0);
                     // Rethrows here an exception the remote side wrote into the reply; after
                     // writeNoException it returns normally.
                     $reply.readException();
                 } finally {
                     // Both parcels go back to the pool even when transact throws.
                     $reply.recycle();
                     $data.recycle();
                 }
            }

			@Override
			public final void loginCallback(String name) throws RemoteException {
				Parcel $data = Parcel.obtain();
                Parcel $reply = Parcel.obtain();
                try {
                     $data.writeInterfaceToken("com.zenralia.sdk.pay.service.IAIDLService");
                     $data.writeString(name);
                     this.remote.transact(2, $data, $reply, 0);
                     $reply.readException();
                 } finally {
                     $reply.recycle();
                     $data.recycle();
                 }
			}

        }
    }

     public abstract void registerCallback(String name) throws RemoteException;
    
     public abstract void loginCallback(String name) throws RemoteException;
}
