/*
 * Binder interface with one call that carries the app-close time from AppActivity to AppService.
 * Stub is the receiving side and unpacks transactions in onTransact; Proxy is the calling side and
 * writes each call into a Parcel. asInterface chooses between the two.
 */
package com.garlavel.iceprincess3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyAidlInterface extends IInterface {

    abstract class Stub extends Binder implements IMyAidlInterface {

        /**
         * Written as the interface token by Proxy and checked by enforceInterface, so both sides
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.garlavel.iceprincess3.IMyAidlInterface";
        static final int TRANSACTION_setAppCloseTimestamp = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMyAidlInterface asInterface(IBinder binder) {

            if (binder == null) {
                return null;
            }
            // attachInterface in the constructor makes a same-process binder return the Stub here,
            // so calls skip Parcels; other binders get a Proxy.
            IInterface iIface = binder.queryLocalInterface(DESCRIPTOR);
            if (iIface != null && iIface instanceof IMyAidlInterface) {
                return (IMyAidlInterface) iIface;
            }
            return new IMyAidlInterface.Stub.Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setAppCloseTimestamp:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the long in the same order Proxy wrote it; writeNoException pairs with
                    // readException on the calling side.
                    long timestamp = data.readLong();
                    this.setAppCloseTimestamp(timestamp);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMyAidlInterface {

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

            public void setAppCloseTimestamp(long timestamp) throws RemoteException{

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(timestamp);
                    // Flags 0 make this a two-way call that waits for the reply; the finally block
                    // recycles both Parcels even when it throws.
                    mRemote.transact(Stub.TRANSACTION_setAppCloseTimestamp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    public void setAppCloseTimestamp(long timestamp) throws RemoteException;
}
