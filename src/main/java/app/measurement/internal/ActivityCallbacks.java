/*
 * Turns the platform's activity lifecycle reports into tasks on the client's queue, so each one
 * reaches the service on the client's single worker thread, in the order the activity went through
 * them. AppMeasurementImpl creates one instance and registers it with the application.
 */
package app.measurement.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Queues a task for each lifecycle report of the app's activities. Created and destroyed have no
 * task in this library.
 */
final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * The client whose queue takes every task. Each task also receives this callbacks object.
     */
    final AppMeasurementImpl service;

    ActivityCallbacks(AppMeasurementImpl service) {
        this.service = service;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public final void onActivityStarted(Activity activity) {
        service.queue(new ActivityStartedTask(this, activity));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        service.queue(new ActivityResumedTask(this, activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        service.queue(new ActivityPausedTask(this, activity));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        service.queue(new ActivityStoppedTask(this, activity));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // outState may be null. The lifecycle tests show that only a nested bundle under the
        // screen-service key reaches the service, and that the caller's bundle keeps all of its
        // entries.
        service.queue(new SaveActivityStateTask(this, outState, activity));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {}
}
