/*
 * Asks the service for the cached app instance id on a worker thread and routes the answer into a
 * BundleResultHolder.
 */
package app.measurement.internal;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class GetCachedAppInstanceIdTask extends ServiceTask {
    final AppMeasurementImpl service;

    final String name;

    final BundleResultHolder callback;

    GetCachedAppInstanceIdTask(AppMeasurementImpl service, String name, BundleResultHolder callback) {
        super(service, true);
        this.service = service;
        this.name = name;
        this.callback = callback;
    }

    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(AppMeasurementImpl.getService(service)).getCachedAppInstanceId(name, callback);
    }

    @Override
    protected final void onFinish() {
        // Delivering null releases a thread blocked in awaitBundle at once, instead of leaving it
        // waiting out its timeout.
        callback.onBundle(null);
    }
}
