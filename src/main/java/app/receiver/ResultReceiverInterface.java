/*
 * Binder contract that carries a result code and an optional Bundle under the interface descriptor
 * used in this file. Stub is the receiving side: it registers itself under the descriptor and
 * decodes incoming transactions into a LocalReceiver.send call. Proxy only wraps a remote binder
 * so that it can be passed along again.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultReceiverInterface extends IInterface {
    public static abstract class Stub extends Binder implements ResultReceiverInterface {
        /**
         * ResultReceiver's parcel constructor reads this value.
         */
        public static final int DEFAULT_CODE = 0;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Transaction 1 carries the result. It is decoded as an int result code, then an int
            // flag where any nonzero value means a Bundle follows and 0 means null. For example,
            // data of 7, 0 delivers result 7 with no bundle.
            if (code == 1) {
                data.enforceInterface("android.support.v4.os.IResultReceiver");
                int resultCode = data.readInt();
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data)
                        : null;
                ((ResultReceiver.LocalReceiver) this).send(resultCode, bundle);
                return true;
            } else {
                // Codes other than 1 and this one go to Binder's default handling; this code is
                // answered with the descriptor string in the reply.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                }
            }
        }

        /**
         * Registering the descriptor lets queryLocalInterface on this binder return the stub
         * itself, which the ResultReceiver parcel constructor checks before falling back to a
         * Proxy.
         */
        public Stub() {
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Holds a binder from another side; asBinder returns it unchanged, so writing a proxied
         * ResultReceiver passes the same remote binder on.
         */
        public static class Proxy implements ResultReceiverInterface {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
