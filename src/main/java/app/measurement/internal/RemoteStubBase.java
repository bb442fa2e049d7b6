/*
 * Common base for binder stubs: it registers itself under a descriptor and checks the interface
 * token of each incoming call. It then dispatches the call by code to handleTransact.
 */
package app.measurement.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStubBase extends Binder implements IInterface {
    protected RemoteStubBase(String descriptor) {
        // Attaching this object lets queryLocalInterface find it in the same process, so
        // asInterface can skip the proxy.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above IBinder.LAST_CALL_TRANSACTION are system transactions.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // The system handler is tried first; codes it does not handle still fall through to
            // handleTransact.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Rejects calls whose token does not match this stub's descriptor; it also moves the
            // read position past the token.
            data.enforceInterface(getInterfaceDescriptor());
        }

        return handleTransact(code, data, reply, flags);
    }

    /**
     * Subclasses such as BundleCallbackStub override this to decode their own codes.
     */
    protected boolean handleTransact(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }
}
