/*
 * Logs a single value to the service on a worker thread. Failures are reported with failOnError
 * off.
 */
package app.measurement.internal;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

final class LogEventTask extends ServiceTask {
    final AppMeasurementImpl service;

    final String name;

    final Object value;

    // Only the name and the first value are kept; the other arguments are ignored.
    LogEventTask(AppMeasurementImpl service, boolean persist, int priority, String name, Object value, Object extra, Object extra2) {
        // false is handed to ServiceTask as failOnError, so a failure is reported through
        // logException with that setting.
        super(service, false);
        this.service = service;
        this.name = name;
        this.value = value;
    }

    @Override
    final void execute() throws RemoteException {
        // The priority is fixed at Log.WARN and both extra slots get wrapped nulls, whatever the
        // caller passed in.
        Preconditions.checkNotNull(AppMeasurementImpl.getService(this.service)).logEvent(
            Log.WARN,
            name,
            ObjectWrapper.wrap(value),
            ObjectWrapper.wrap(null),
            ObjectWrapper.wrap(null));
    }
}
