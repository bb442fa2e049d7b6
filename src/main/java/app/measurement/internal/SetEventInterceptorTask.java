/*
 * Registers a BundleResultHolder as the service's event interceptor on a worker thread, and
 * completes it with null if the task is skipped or fails.
 */
package app.measurement.internal;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class SetEventInterceptorTask extends ServiceTask {
    final AppMeasurementImpl service;

    final BundleResultHolder callback;

    SetEventInterceptorTask(AppMeasurementImpl service, BundleResultHolder callback) {
        super(service, true);
        this.service = service;
        this.callback = callback;
    }

    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(AppMeasurementImpl.getService(service)).setEventInterceptor(callback);
    }

    @Override
    protected final void onFinish() {
        callback.onBundle(null);
    }
}
