/*
 * Forwards an activity start to the measurement service as a queued task; ServiceTask.run() calls
 * execute(), which looks up the remote service through the owner's AppMeasurementImpl.
 */
package app.measurement.internal;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

final class ActivityStartedTask extends ServiceTask {
    final ActivityCallbacks owner;

    final Activity activity;

    ActivityStartedTask(ActivityCallbacks owner, Activity activity) {
        super(owner.service, true);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        // Passes startElapsedMillis, the elapsed-realtime clock read when the task was built, not
        // when it runs.
        Preconditions.checkNotNull(AppMeasurementImpl.getService(this.owner.service))
            .onActivityStarted(ObjectWrapper.wrap(activity), startElapsedMillis);
    }
}
