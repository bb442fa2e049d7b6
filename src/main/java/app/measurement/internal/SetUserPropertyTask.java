/*
 * Sets one user property on the service from a worker thread, using the task's wall-clock creation
 * time as the timestamp.
 */
package app.measurement.internal;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

final class SetUserPropertyTask extends ServiceTask {
    final AppMeasurementImpl service;

    final String name;

    final String origin;

    final Object value;

    final boolean flag;

    SetUserPropertyTask(AppMeasurementImpl service, String name, String origin, Object value, boolean flag) {
        super(service, true);
        this.service = service;
        this.name = name;
        this.origin = origin;
        this.value = value;
        this.flag = flag;
    }

    @Override
    final void execute() throws RemoteException {
        // The value is wrapped, so any object type reaches the service unchanged.
        Preconditions.checkNotNull(AppMeasurementImpl.getService(service)).setUserProperty(name, origin, ObjectWrapper.wrap(value), flag, startTimeMillis);
    }
}
