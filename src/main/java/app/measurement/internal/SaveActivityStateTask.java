/*
 * Reports an activity's saved-instance-state event to the service on a worker thread. Only the
 * measurement screen entry of the saved bundle is passed along, as an inner Bundle.
 */
package app.measurement.internal;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

final class SaveActivityStateTask extends ServiceTask {
    final ActivityCallbacks owner;

    final Bundle bundle;

    final Activity activity;

    SaveActivityStateTask(ActivityCallbacks owner, Bundle bundle, Activity activity) {
        super(owner.service, true);
        this.owner = owner;
        this.bundle = bundle;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        // For example, a bundle holding the screen entry as a Bundle and another key x is sent
        // with the screen entry alone; a screen entry that is not a Bundle gives an empty Bundle;
        // a null bundle is sent as null.
        Bundle state;

        // Only the screen service bundle is passed on.
        if (bundle != null) {
            // A new Bundle is built, so the caller's bundle is never changed here.
            state = new Bundle();
            if (bundle.containsKey("com.google.app_measurement.screen_service")) {
                Object screen = bundle.get("com.google.app_measurement.screen_service");
                if (screen instanceof Bundle) {
                    state.putBundle("com.google.app_measurement.screen_service", (Bundle) screen);
                }
            }
        } else {
            state = null;
        }

        // The filtered copy is sent with the elapsed-realtime time of task creation.
        Preconditions.checkNotNull(AppMeasurementImpl.getService(owner.service))
            .onActivitySaveInstanceState(ObjectWrapper.wrap(activity), state, startElapsedMillis);
    }
}
