/*
 * Receiving side of IBundleCallback: decodes the single callback transaction and passes its Bundle
 * to onBundle.
 */
package app.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;

public abstract class BundleCallbackStub extends RemoteStubBase implements IBundleCallback {
    public BundleCallbackStub() {
        super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
    }

    @Override
    protected final boolean handleTransact(int code, Parcel data, Parcel reply, int flags) {
        // Only code 1 is understood; other codes return false, so the binder layer treats them as
        // unhandled.
        if (code == 1) {
            Bundle bundle = ParcelUtils.readTyped(data, Bundle.CREATOR);
            ParcelUtils.assertFullyRead(data);
            this.onBundle(bundle);
            // A no-exception header is written so the calling proxy's readException() returns
            // normally.
            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
