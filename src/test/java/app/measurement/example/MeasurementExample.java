/*
 * Runs the client end to end under Robolectric against StandInMeasurementService and prints each
 * step. Calls that return nothing are followed by a call that waits for an answer, so every
 * earlier task has reached the service before its lists are printed. The second half registers an
 * interceptor, drives an activity through its lifecycle, and sends an empty event name, which the
 * service refuses. The last prints therefore show lifecycle reports and the resulting error event.
 */
package app.measurement.example;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.measurement.internal.AppMeasurementImpl;
import app.measurement.internal.AppMeasurementStub;
import app.measurement.internal.BundleResultHolder;
import app.measurement.service.StandInMeasurementService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's side: creates the client on the stand-in service, calls each job and prints what came
 * back and what the service received. Run it with mvn -B test -Dtest=MeasurementExample.
 */
@RunWith(RobolectricTestRunner.class)
public final class MeasurementExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        StandInMeasurementService service = new StandInMeasurementService();
        // Prints the proxy class, because the service is a plain Binder with no local interface
        // attached.
        System.out.println("bind: " + AppMeasurementStub.asInterface(service).getClass().getSimpleName());

        AppMeasurementImpl client = new AppMeasurementImpl(app, service);
        Bundle params = new Bundle();
        params.putString("item", "book");
        client.logEventInternal("purchase", "app", params, true, false, null);
        // A timestamp of 0 is sent as given and is not replaced by the queue time.
        client.logEventInternal("level_up", "app", null, false, true, 0L);
        client.setUserProperty("plan", "app", "gold", false);
        // A Long value, which the service keeps as a long rather than as text.
        client.setUserProperty("visits", "app", 3L, false);
        // Blocks until the service answers, which also guarantees that the events and sets above
        // were delivered before the lists are printed.
        System.out.println("user properties: " + describe(client.getUserProperties("app", null, false)));
        System.out.println("started with: " + service.starts + " at " + service.startTimes);
        System.out.println("events: " + service.events.stream().map(MeasurementExample::describe).toList());
        System.out.println("user property calls: " + service.userPropertyCalls.stream().map(MeasurementExample::describe).toList());
        // The service makes up one id on first request and returns that same id afterwards.
        System.out.println("app instance id: " + client.getCachedAppInstanceId("app"));
        Bundle action = new Bundle();
        action.putString("a", "1");
        action.putString("b", "2");
        System.out.println("action answer: " + describe(client.performAction(action)));

        BundleResultHolder interceptor = new BundleResultHolder();
        client.setEventInterceptor(interceptor);
        client.logEventInternal("search", "app", null, false, false, null);
        // Waits up to 5000 ms for the search event to be forwarded to the holder.
        System.out.println("intercepted: " + describe(interceptor.awaitBundle(5000)));
        client.unregisterEventListener(interceptor);

        Bundle saved = new Bundle();
        // setup creates, starts and resumes the activity. pause, stop and saveInstanceState then
        // each queue a task through the registered callbacks.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().saveInstanceState(saved);
        // The empty name is refused, and the failure is reported as an error event.
        client.logEventInternal("", "app", null, false, false, null);
        // Two waits: the first runs after the refused event has queued its error report, and the
        // second runs after that report, so errors is filled before printing.
        client.getUserProperties("app", null, false);
        client.getUserProperties("app", null, false);
        System.out.println("lifecycle: " + service.lifecycle.stream().map(MeasurementExample::describe).toList());
        System.out.println("error events: " + service.errors.stream().map(MeasurementExample::describe).toList());
    }

    private static String describe(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Adds the separator only once something follows the opening brace, and prints nested
            // bundles recursively.
            text.append(text.length() > 1 ? ", " : "").append(key).append('=')
                .append(value instanceof Bundle ? describe((Bundle) value) : value);
        }
        return text.append('}').toString();
    }
}
