/*
 * Client side of a Binder interface that fetches an OAID string from another process. asInterface
 * wraps an IBinder: an object in this process that already implements the interface is returned as
 * it is, and anything else gets a proxy. The proxy's getOAID writes the interface token, sends
 * transaction 3, then reads an exception status followed by the string.
 */
package oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidInterface extends IInterface {
    String getOAID() throws RemoteException;

    abstract class OaidStub extends Binder implements OaidInterface {
        public static OaidInterface asInterface(IBinder iBinder) {
            // A null binder gives a null interface, so callers must check the result.
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.qiku.id.IOAIDInterface");
            if (localInterface == null || !(localInterface instanceof OaidInterface)) {
                return new OaidProxy(iBinder);
            }
            return (OaidInterface) localInterface;
        }

        public static OaidInterface getDefaultImpl() {
            return OaidProxy.defaultImpl;
        }

        private static class OaidProxy implements OaidInterface {
            public static OaidInterface defaultImpl;
            private IBinder remote;

            OaidProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getOAID() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.qiku.id.IOAIDInterface");
                    // When transact returns false and a default implementation has been set, the
                    // call is delegated to it. Otherwise the reply parcel is read.
                    if (!this.remote.transact(3, obtain, obtain2, 0) && OaidStub.getDefaultImpl() != null) {
                        return OaidStub.getDefaultImpl().getOAID();
                    }
                    // Rethrows any exception reported by the remote side before the string is
                    // read.
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    // Both parcels go back to the pool even when the call throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
