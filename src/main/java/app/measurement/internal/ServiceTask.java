/*
 * Base for queued service calls. The constructor fixes both clock readings when the task is built.
 * run() later skips the work if the service is shut down, otherwise calls execute() and reports
 * any exception. onFinish is the hook for both the skipped and the failed path.
 */
package app.measurement.internal;

import android.os.RemoteException;

abstract class ServiceTask implements Runnable {
    final AppMeasurementImpl service;

    final long startTimeMillis;

    final long startElapsedMillis;

    /**
     * Passed to logException when execute() throws.
     */
    final boolean failOnError;

    ServiceTask(AppMeasurementImpl service, boolean failOnError) {
        this.service = service;
        // Both readings are taken at construction, so a delay in the queue does not shift the
        // times sent to the service.
        startTimeMillis = this.service.clock.currentTimeMillis();
        startElapsedMillis = service.clock.elapsedRealtime();
        this.failOnError = failOnError;
    }

    abstract void execute() throws RemoteException;

    @Override
    public final void run() {
        // A shut-down service runs onFinish without calling execute, so waiters are still
        // released.
        if (AppMeasurementImpl.isShutdown(service)) {
            onFinish();
        } else {
            try {
                execute();
            } catch (Exception e) {
                AppMeasurementImpl.logException(service, e, false, failOnError);
                // onFinish runs only on the skip and failure paths; on success the service's own
                // callback completes the result.
                onFinish();
            }
        }
    }

    // Called when the task is skipped or its call fails.
    protected void onFinish() {}
}
