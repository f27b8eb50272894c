/*
 * Checks that a ResultReceiver built from a parcel keeps the same binder when it is written to a
 * parcel and read back, and that a raw oneway transaction on that binder reaches onResult with its
 * code and bundle.
 */
package app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {

    @Test
    public void parceledReceiverKeepsItsBinderAndGetsResultsSentThroughIt() throws Exception {
        // The parcel holds only a null binder, read from position 0, so the receiver starts with
        // nothing to forward results to.
        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        empty.setDataPosition(0);
        Bundle[] got = new Bundle[1];
        int[] code = new int[1];
        ResultReceiver receiver = new ResultReceiver(empty) {
            @Override
            public void onResult(int value, Bundle bundle) {
                code[0] = value;
                got[0] = bundle;
            }
        };

        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        IBinder binder = ResultReceiver.CREATOR.createFromParcel(parcel).receiver.asBinder();
        assertSame(receiver.receiver.asBinder(), binder);

        Bundle result = new Bundle();
        result.putString("seat", "12A");
        Parcel data = Parcel.obtain();
        // The data follows the layout of generated stubs: interface token, result code 7, then 1
        // marking a non-null bundle ahead of the bundle itself. Transaction code 1 is
        // IBinder.FIRST_CALL_TRANSACTION.
        data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
        data.writeInt(7);
        data.writeInt(1);
        result.writeToParcel(data, 0);
        binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
        assertEquals(7, code[0]);
        assertEquals("12A", got[0].getString("seat"));
    }
}
