/*
 * Queries user properties from the service on a worker thread; the answer reaches the caller
 * through the BundleResultHolder that a waiting thread reads.
 */
package app.measurement.internal;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class GetUserPropertiesTask extends ServiceTask {
    final AppMeasurementImpl service;

    final String packageName;

    final String eventName;

    final boolean flag;

    final BundleResultHolder callback;

    GetUserPropertiesTask(AppMeasurementImpl service, String packageName, String eventName, boolean flag, BundleResultHolder callback) {
        super(service, true);
        this.service = service;
        this.packageName = packageName;
        this.eventName = eventName;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    final void execute() throws RemoteException {
        // All four values are forwarded unchanged; the flag's meaning is left to the service.
        Preconditions.checkNotNull(AppMeasurementImpl.getService(this.service))
            .getUserProperties(packageName, eventName, flag, callback);
    }

    @Override
    protected final void onFinish() {
        // Delivers null so a thread blocked in awaitBundle returns straight away when the task is
        // skipped or its call fails.
        callback.onBundle(null);
    }
}
