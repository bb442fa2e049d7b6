/*
 * One-shot Bundle mailbox that lets a thread wait for an asynchronous service answer. A task
 * passes the holder to the service as its callback; the service, or the task's onFinish on skip or
 * failure, calls onBundle. A waiter blocked in awaitBundle is then released under the result lock.
 */
package app.measurement.internal;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleResultHolder extends BundleCallbackStub {
    /**
     * Set once a bundle, even null, has arrived, so a later awaitBundle returns at once without
     * waiting; guarded by the result monitor.
     */
    private boolean ready;

    private final AtomicReference<Bundle> result = new AtomicReference<>();

    // Reads the value stored under the key "r" and casts it to the given type.
    public static final Object castBundleValue(Bundle bundle, Class type) {
        // Returns null when the bundle is null or has no value under "r"; a value of the wrong
        // type is logged and rethrown.
        Object value = null;
        if (bundle != null) {
            Object object = bundle.get("r");
            if (object != null) {
                try {
                    value = type.cast(object);
                } catch (ClassCastException ex) {
                    Log.w(
                        "AM",
                        String.format(
                            "Unexpected object type. Expected, Received: %s, %s",
                            type.getCanonicalName(),
                            object.getClass().getCanonicalName()),
                        ex);
                    throw ex;
                }
            }
        }

        return value;
    }

    /**
     * Returns the stored bundle, or null after a timeout with no answer or when interrupted; a
     * timeout of 0 waits with no limit.
     */
    public final Bundle awaitBundle(long timeoutMillis) {
        synchronized (result) {
            if (!ready) {
                try {
                    result.wait(timeoutMillis);
                } catch (InterruptedException ex) {
                    return null;
                }
            }

            return result.get();
        }
    }

    public final String awaitString(long timeoutMillis) {
        // Throws ClassCastException if the stored "r" value is not a String.
        return (String) castBundleValue(awaitBundle(timeoutMillis), String.class);
    }

    @Override
    public final void onBundle(Bundle bundle) {
        synchronized (result) {
            try {
                result.set(bundle);
                ready = true;
            } finally {
                // notify in finally wakes the waiter even if storing the result throws; one notify
                // is enough because a single waiter is expected.
                result.notify();
            }
        }
    }
}
