/*
 * Checks OaidInterface's binder stub against a local Binder. The fake answers transaction code 3
 * with a string, and getOAID has to return it unchanged through the proxy. A null binder has to
 * give a null interface.
 */
package oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OaidInterfaceTest {
    @Test
    public void getOaidReadsTheIdentifierOverTheBinder() throws Exception {
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Any other transaction code is refused by returning false.
                if (code != 3) {
                    return false;
                }
                // The request must carry this interface token or enforceInterface throws.
                data.enforceInterface("com.qiku.id.IOAIDInterface");
                reply.writeNoException();
                reply.writeString("oaid-5f2c");
                return true;
            }
        };
        assertEquals("oaid-5f2c", OaidInterface.OaidStub.asInterface(service).getOAID());
        assertNull(OaidInterface.OaidStub.asInterface(null));
    }
}
