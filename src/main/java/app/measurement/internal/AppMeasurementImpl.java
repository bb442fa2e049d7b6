/*
 * Client for the measurement service. The constructor turns the binder into an
 * IAppMeasurementService, queues initialize as the first task on a single daemon thread, and
 * registers lifecycle callbacks. Every public call then wraps its arguments in a task on that same
 * queue. Calls that return a value give the task a BundleResultHolder and block the caller for up
 * to TIMEOUT_MILLIS while the service answers into it. The service reference and the shutdown
 * flag, which is set when the start fails, are exposed to the package through static getters.
 */
package app.measurement.internal;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The client. Every call is queued as a task and runs in order on one background thread, the start
 * first. A failed start shuts the client down, and later tasks are then skipped.
 */
public final class AppMeasurementImpl {
    // How long a call that returns something waits for the service's answer.
    static final long TIMEOUT_MILLIS = 5000;

    /**
     * Groups the two clock readings. The wall clock stamps initialize. elapsedRealtime counts from
     * boot and does not jump when the wall clock is changed.
     */
    static final class Clock {
        final long currentTimeMillis() {
            return System.currentTimeMillis();
        }

        final long elapsedRealtime() {
            return SystemClock.elapsedRealtime();
        }
    }

    final Clock clock = new Clock();

    final IAppMeasurementService service;

    /**
     * Tasks never overlap and run in the order they were queued. The daemon flag means a task that
     * is pending or blocked on the binder does not keep the JVM alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "measurement");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Volatile because logException writes it on the worker thread and isShutdown may read it from
     * any thread.
     */
    private volatile boolean shutdown;

    public AppMeasurementImpl(Context context, IBinder binder) {
        // Resolved before the start task is queued, so every task sees the same interface. A null
        // binder gives null, which the start's checkNotNull turns into a failed start.
        service = AppMeasurementStub.asInterface(binder);
        // Queued on the executor directly, not through queue(). It is the first thing the thread
        // runs, ahead of any call the app makes after construction.
        executor.execute(() -> {
            try {
                Preconditions.checkNotNull(service)
                    .initialize(ObjectWrapper.wrap(context), new InitializationParams(), clock.currentTimeMillis());
            } catch (Exception e) {
                // failOnError is false here, so a failed start is only logged and never reported
                // to the service it could not reach.
                logException(this, e, true, false);
            }
        });
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityCallbacks(this));
    }

    static IAppMeasurementService getService(AppMeasurementImpl impl) {
        return impl.service;
    }

    static boolean isShutdown(AppMeasurementImpl impl) {
        return impl.shutdown;
    }

    /**
     * A failed start shuts the client down. A failed task with failOnError is also reported to the
     * service as an error event, whose own failure is only logged.
     */
    static void logException(AppMeasurementImpl impl, Exception e, boolean startFailed, boolean failOnError) {
        if (startFailed) {
            impl.shutdown = true;
        }
        // Both messages use the tag AM. The tests look up logged failures under that tag.
        Log.w("AM", startFailed ? "Failed to start the measurement client" : "Measurement call failed", e);
        if (failOnError) {
            // The report goes to the back of the queue, so tasks queued before the failure still
            // run first. The test that refuses transaction codes 5 and 33 relies on this order.
            impl.queue(new LogEventTask(impl, true, Log.WARN, "Measurement call failed", e, null, null));
        }
    }

    /**
     * Calls, lifecycle reports and error reports all pass through this one executor, which is what
     * keeps them in order.
     */
    final void queue(ServiceTask task) {
        executor.execute(task);
    }

    // A null timestamp selects the time the call was queued.
    public final void logEventInternal(String name, String origin, Bundle params, boolean persist, boolean flag, Long timestamp) {
        // The task captures its queue time. The Gate test holds the service, sleeps, and checks
        // that the timestamp falls between readings taken around the calls.
        queue(new LogEventInternalTask(this, timestamp, name, origin, params, persist, flag));
    }

    public final void setUserProperty(String name, String origin, Object value, boolean flag) {
        // There is no timestamp parameter, so the task supplies one. The tests check that it is no
        // earlier than the call.
        queue(new SetUserPropertyTask(this, name, origin, value, flag));
    }

    public final Bundle getUserProperties(String packageName, String eventName, boolean flag) {
        BundleResultHolder callback = new BundleResultHolder();
        queue(new GetUserPropertiesTask(this, packageName, eventName, flag, callback));
        // Returns null if TIMEOUT_MILLIS pass with no answer. Because tasks run in order, an
        // answer also means that everything queued earlier has been sent.
        return callback.awaitBundle(TIMEOUT_MILLIS);
    }

    public final String getCachedAppInstanceId(String name) {
        BundleResultHolder callback = new BundleResultHolder();
        queue(new GetCachedAppInstanceIdTask(this, name, callback));
        // Throws ClassCastException if the answer holds a non-String under r, as the contract test
        // shows with an int.
        return callback.awaitString(TIMEOUT_MILLIS);
    }

    public final Bundle performAction(Bundle bundle) {
        BundleResultHolder callback = new BundleResultHolder();
        queue(new PerformActionTask(this, bundle, callback));
        // Gives whatever bundle the service sends back, or null after the timeout.
        return callback.awaitBundle(TIMEOUT_MILLIS);
    }

    public final void setEventInterceptor(BundleResultHolder callback) {
        // Returns at once. The app waits on the holder itself, which keeps a delivered bundle, so
        // a later await with zero still returns it.
        queue(new SetEventInterceptorTask(this, callback));
    }

    public final void unregisterEventListener(BundleResultHolder callback) {
        // Pass the same holder instance that was registered. StandInMeasurementService compares
        // binders, so with a different holder the interceptor stays in place.
        queue(new UnregisterEventListenerTask(this, callback));
    }
}
