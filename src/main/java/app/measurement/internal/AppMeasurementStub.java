/*
 * Binder stub base for the measurement service, plus the factory that turns a raw IBinder into an
 * IAppMeasurementService. asInterface hands back the local object when the binder lives in this
 * process and wraps it in an AppMeasurementProxy otherwise.
 */
package app.measurement.internal;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AppMeasurementStub extends RemoteStubBase implements IAppMeasurementService {
    public static IAppMeasurementService asInterface(IBinder binder) {
        // A null binder gives null instead of a proxy.
        if (binder == null) {
            return null;
        }

        // This finds an object only when a stub in this process attached itself with the same
        // descriptor; then calls skip parceling.
        IInterface local = binder.queryLocalInterface("com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService");
        if (local instanceof IAppMeasurementService) {
            return (IAppMeasurementService) local;
        } else {
            return new AppMeasurementProxy(binder);
        }
    }

    protected AppMeasurementStub() {
        super("com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService");
    }
}
