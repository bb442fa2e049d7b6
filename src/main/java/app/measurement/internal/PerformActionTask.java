/*
 * Sends an action bundle to the service with the task's wall-clock start time and routes the reply
 * into a BundleResultHolder.
 */
package app.measurement.internal;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class PerformActionTask extends ServiceTask {
    final AppMeasurementImpl service;

    final Bundle bundle;

    final BundleResultHolder callback;

    PerformActionTask(AppMeasurementImpl service, Bundle bundle, BundleResultHolder callback) {
        super(service, true);
        this.service = service;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(AppMeasurementImpl.getService(this.service))
            .performAction(bundle, callback, startTimeMillis);
    }

    @Override
    protected final void onFinish() {
        // Completing with null releases a waiter immediately when the task is skipped or fails.
        callback.onBundle(null);
    }
}
