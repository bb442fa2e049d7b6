/*
 * Sends an internal event log call to the service on a worker thread. It carries the event's name,
 * origin, parameter bundle and two flags.
 */
package app.measurement.internal;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class LogEventInternalTask extends ServiceTask {
    final AppMeasurementImpl service;

    /**
     * Boxed so that null can mean "no timestamp given".
     */
    final Long timestamp;

    final String eventName;

    final String origin;

    final Bundle params;

    final boolean persist;

    final boolean flag;

    LogEventInternalTask(AppMeasurementImpl service, Long timestamp, String eventName, String origin, Bundle params, boolean persist, boolean flag) {
        super(service, true);
        this.service = service;
        this.timestamp = timestamp;
        this.eventName = eventName;
        this.origin = origin;
        this.params = params;
        this.persist = persist;
        this.flag = flag;
    }

    @Override
    final void execute() throws RemoteException {
        // Without an explicit timestamp the task's creation time is used.
        long time = timestamp == null ? startTimeMillis : timestamp.longValue();

        // For example, a null timestamp with a task built at 1000 sends 1000, while a given 500 is
        // sent unchanged.
        Preconditions.checkNotNull(AppMeasurementImpl.getService(this.service))
            .logEventInternal(this.eventName, this.origin, this.params, this.persist, this.flag, time);
    }
}
