/*
 * Parcelable result channel built on a Binder: writing it to a parcel sends a binder, and reading
 * it back yields a receiver that reaches that binder. In the process that made it, incoming
 * results arrive through LocalReceiver and are forwarded to onResult, which subclasses override.
 * The receiver field is filled either from the parcel or lazily on the first write, and the lock
 * on this keeps that lazy creation to a single instance.
 */
package app.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    /**
     * The in-process binder end; ResultReceiverInterface.Stub.onTransact casts itself to this type
     * and calls send.
     */
    public class LocalReceiver extends ResultReceiverInterface.Stub {
        // Hands a received result to the enclosing receiver.
        void send(int resultCode, Bundle resultData) {
            ResultReceiver.this.onResult(resultCode, resultData);
        }
    }

    /**
     * Null for an instance that has never been parcelled and was not read from a parcel; the first
     * writeToParcel sets it.
     */
    public ResultReceiverInterface receiver;

    /**
     * A null binder leaves receiver null. If the binder belongs to this process and
     * attachInterface registered the descriptor on it, the stub itself is used; otherwise the
     * binder is wrapped in a Proxy.
     */
    public ResultReceiver(Parcel parcel) {
        IBinder iBinder = parcel.readStrongBinder();
        int defaultCode = ResultReceiverInterface.Stub.DEFAULT_CODE;
        ResultReceiverInterface sub;
        if (iBinder == null) {
            sub = null;
        } else {
            IInterface iInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iInterface == null || !(iInterface instanceof ResultReceiverInterface)) {
                sub = new ResultReceiverInterface.Stub.Proxy(iBinder);
            } else {
                sub = (ResultReceiverInterface) iInterface;
            }
        }

        this.receiver = sub;
    }

    /**
     * No file descriptors are written, so the flags value is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is called when we receive the result. The default implementation
     * does nothing.
     *
     * @param value Arbitrary result code
     * @param bundle Any additional data
     */
    public void onResult(int value, Bundle bundle) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // Holding the lock means two threads writing the same receiver at once share one
        // LocalReceiver, so every parcel carries the same binder.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new ResultReceiver.LocalReceiver();
            }
            parcel.writeStrongBinder(this.receiver.asBinder());
        }
    }

    /**
     * Creates receivers through the parcel constructor, so each unparcelled instance wraps
     * whatever binder the writer sent.
     */
    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        public ResultReceiver[] newArray(int n) {
            return new ResultReceiver[n];
        }
    };
}
