/*
 * Removes the listener identified by a BundleResultHolder from the service on a worker thread.
 */
package app.measurement.internal;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class UnregisterEventListenerTask extends ServiceTask {
    final AppMeasurementImpl service;

    final BundleResultHolder callback;

    UnregisterEventListenerTask(AppMeasurementImpl service, BundleResultHolder callback) {
        super(service, true);
        this.service = service;
        this.callback = callback;
    }

    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(AppMeasurementImpl.getService(service)).unregisterEventListener(callback);
    }

    @Override
    protected final void onFinish() {
        // Completes the holder with null so no waiter stays blocked when the task is skipped or
        // fails.
        callback.onBundle(null);
    }
}
