/*
 * Robolectric tests of AppMeasurementImpl against StandInMeasurementService, sometimes behind a
 * wrapping binder. refusing records each transaction code and throws for chosen ones, which drives
 * failed starts and failed error reports. Gate blocks every transaction until its latch opens, so
 * calls pile up in the queue while the clock moves, and the tests can check which time each task
 * captured. Each test ends its non-returning calls with a waiting call before reading the
 * service's recorded lists.
 */
package app.measurement.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import app.measurement.service.StandInMeasurementService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The client as the app creates it, on the stand-in service. A call that returns
 * something waits for all that was queued before it, since tasks run in order.
 */
@RunWith(RobolectricTestRunner.class)
public final class AppMeasurementImplTest {
    /**
     * Every client built here registers its lifecycle callbacks on this application, so activities
     * built in a test report to that test's client.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit makes a new instance for each test, so the recorded lists start empty.
     */
    private final StandInMeasurementService service = new StandInMeasurementService();

    @Test
    public void startInitializesTheService() {
        AppMeasurementImpl client = new AppMeasurementImpl(app, service);
        // Used only to wait until the start task has run. Its answer is ignored.
        client.getUserProperties(null, null, false);
        // The service unwraps the ObjectWrapper, so the recorded context is the application
        // itself.
        assertEquals(Arrays.asList(app), service.starts);
    }

    @Test
    public void failedStartSkipsCallsAndReleasesWaitersAtOnce() {
        List<Integer> codes = new ArrayList<>();
        // Code 1, which the service reads as initialize, is refused, so the start fails and shuts
        // the client down.
        AppMeasurementImpl client = new AppMeasurementImpl(app, refusing(codes, 1));
        client.logEventInternal("purchase", "app", null, false, false, null);
        long before = System.currentTimeMillis();
        // The skipped task must release the waiter itself. Returning in under half of
        // TIMEOUT_MILLIS, that is 2500 ms, shows that the timeout did not do it.
        assertNull(client.getUserProperties(null, null, false));
        assertTrue(System.currentTimeMillis() - before < AppMeasurementImpl.TIMEOUT_MILLIS / 2);
        // Only the refused start was transacted. The start does not report its own failure, and
        // the skipped tasks send nothing.
        assertEquals(Arrays.asList(1), codes);
    }

    @Test
    public void logEventSendsTheQueueTimeOrTheGivenTimestamp() throws InterruptedException {
        // The start transaction blocks the worker thread in the gate, so every later task waits
        // behind it.
        Gate gate = new Gate(service);
        AppMeasurementImpl client = new AppMeasurementImpl(app, gate);
        Bundle params = new Bundle();
        params.putString("item", "book");
        long before = System.currentTimeMillis();
        client.logEventInternal("purchase", "app", params, true, false, null);
        client.logEventInternal("level_up", "game", null, false, true, 0L);
        long after = System.currentTimeMillis();
        // Sleeping 20 ms before opening means a timestamp taken when the task ran would be later
        // than after, and the range check would catch it.
        Thread.sleep(20);
        gate.open.countDown();
        client.getUserProperties(null, null, false);

        Bundle first = service.events.get(0);
        assertEquals("purchase", first.getString("name"));
        assertEquals("app", first.getString("origin"));
        assertEquals("book", first.getBundle("params").getString("item"));
        assertTrue(first.getBoolean("persist"));
        assertFalse(first.getBoolean("flag"));
        assertTrue(first.getLong("timestamp") >= before && first.getLong("timestamp") <= after);
        Bundle second = service.events.get(1);
        assertEquals("game", second.getString("origin"));
        assertTrue(second.getBoolean("flag"));
        // The explicit 0 must arrive unchanged and not be swapped for the queue time.
        assertEquals(0L, second.getLong("timestamp"));
    }

    @Test
    public void userPropertyIsSentAndAnsweredBack() {
        AppMeasurementImpl client = new AppMeasurementImpl(app, service);
        long before = System.currentTimeMillis();
        client.setUserProperty("plan", "app", "gold", true);
        Bundle properties = client.getUserProperties("app", null, false);

        Bundle call = service.userPropertyCalls.get(0);
        assertEquals("plan", call.getString("name"));
        assertEquals("app", call.getString("origin"));
        assertEquals("gold", call.getString("value"));
        assertTrue(call.getBoolean("flag"));
        assertTrue(call.getLong("timestamp") >= before);
        // The service stores the value under the property name and answers getUserProperties with
        // a copy of those values.
        assertEquals("gold", properties.getString("plan"));
    }

    @Test
    public void cachedAppInstanceIdAndActionComeBack() {
        AppMeasurementImpl client = new AppMeasurementImpl(app, service);
        assertNotNull(client.getCachedAppInstanceId("app"));

        Bundle action = new Bundle();
        action.putString("a", "1");
        action.putString("b", "2");
        // r is 2 because the service answers with the entry count of the action bundle.
        assertEquals(2, client.performAction(action).getInt("r"));
    }

    @Test
    public void interceptorGetsEventsUntilUnregistered() {
        AppMeasurementImpl client = new AppMeasurementImpl(app, service);
        BundleResultHolder interceptor = new BundleResultHolder();
        client.setEventInterceptor(interceptor);
        client.logEventInternal("search", "app", null, false, false, null);
        assertEquals("search", interceptor.awaitBundle(AppMeasurementImpl.TIMEOUT_MILLIS).getString("name"));

        client.unregisterEventListener(interceptor);
        client.logEventInternal("later", "app", null, false, false, null);
        // Waits so that both the unregister and the later event have run before counting.
        client.getUserProperties(null, null, false);
        // Both events were recorded, but only search was forwarded, because later came after the
        // unregister.
        assertEquals(2, service.events.size());
        // Zero would wait without limit if nothing were held, so returning shows the holder still
        // keeps search and was not overwritten by later.
        assertEquals("search", interceptor.awaitBundle(0).getString("name"));
    }

    @Test
    public void lifecycleReportsCarryTheElapsedReadingOfTheirQueueing() {
        Gate gate = new Gate(service);
        AppMeasurementImpl client = new AppMeasurementImpl(app, gate);
        // create runs before the loop, and the created report has no task, so only the five later
        // steps report.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        long[] times = new long[5];
        Runnable[] steps = {controller::start, controller::resume, controller::pause, controller::stop,
            () -> controller.saveInstanceState(new Bundle())};
        for (int i = 0; i < steps.length; i++) {
            // Reads Robolectric's clock just before the step queues its task.
            times[i] = SystemClock.elapsedRealtime();
            steps[i].run();
            // Advancing 50 ms after each step makes every expected time distinct. A task that read
            // the clock when it ran, after the gate opens, would show a later value.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        }
        gate.open.countDown();
        client.getUserProperties(null, null, false);

        String[] reports = {"started", "resumed", "paused", "stopped", "saved"};
        assertEquals(reports.length, service.lifecycle.size());
        for (int i = 0; i < reports.length; i++) {
            assertEquals(reports[i], service.lifecycle.get(i).getString("report"));
            // Each report carries exactly its queue-time reading. For example, the fifth is the
            // first reading plus 200 ms.
            assertEquals(times[i], service.lifecycle.get(i).getLong("time"));
        }
    }

    @Test
    public void savedStatePassesOnlyABundleScreenEntry() {
        AppMeasurementImpl client = new AppMeasurementImpl(app, service);
        // A second callbacks object, called directly so the test can choose the bundles. The
        // activity is only built, so the client's registered callbacks do not fire.
        ActivityCallbacks callbacks = new ActivityCallbacks(client);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Bundle screen = new Bundle();
        screen.putString("screen", "home");
        Bundle withScreen = new Bundle();
        withScreen.putBundle("com.google.app_measurement.screen_service", screen);
        withScreen.putString("other", "x");
        Bundle textScreen = new Bundle();
        textScreen.putString("com.google.app_measurement.screen_service", "home");
        callbacks.onActivitySaveInstanceState(activity, null);
        callbacks.onActivitySaveInstanceState(activity, textScreen);
        callbacks.onActivitySaveInstanceState(activity, withScreen);
        client.getUserProperties(null, null, false);

        // A null outState gives a null state.
        assertNull(service.lifecycle.get(0).getBundle("state"));
        // A screen entry that is not a bundle gives an empty state, not a null one.
        assertTrue(service.lifecycle.get(1).getBundle("state").isEmpty());
        Bundle passed = service.lifecycle.get(2).getBundle("state");
        // Only the screen entry passes, and other is dropped.
        assertEquals(1, passed.size());
        assertEquals("home", passed.getBundle("com.google.app_measurement.screen_service").getString("screen"));
        // The caller's bundle still has both entries, so the filtering leaves it untouched.
        assertEquals("x", withScreen.getString("other"));
        assertEquals(2, withScreen.size());
    }

    @Test
    public void refusedCallIsLoggedAndReportedAsAnErrorEvent() {
        AppMeasurementImpl client = new AppMeasurementImpl(app, service);
        // The service throws IllegalArgumentException for an empty name, and the task reports the
        // failure as an error event.
        client.logEventInternal("", "app", null, false, false, null);
        // The first wait runs after the refused event has queued its report, and the second runs
        // after the report itself.
        client.getUserProperties(null, null, false);
        client.getUserProperties(null, null, false);

        assertEquals(1, service.errors.size());
        // The service records the reported exception as text, which begins with its class name.
        assertTrue(service.errors.get(0).getString("value").startsWith(IllegalArgumentException.class.getName()));
        assertTrue(ShadowLog.getLogsForTag("AM").stream().anyMatch(log -> log.throwable instanceof IllegalArgumentException));
    }

    @Test
    public void failedErrorReportIsNotReportedAgainAndTheWaiterGetsNull() {
        List<Integer> codes = new ArrayList<>();
        // Refuses code 5, which the service handles as the user-properties request, and code 33,
        // which it handles as an error event.
        AppMeasurementImpl client = new AppMeasurementImpl(app, refusing(codes, 5, 33));
        // The refused request still releases its waiter, with null.
        assertNull(client.getUserProperties(null, null, false));
        // The refused report was queued before the waiter was released; a report of that report
        // would be queued before the second answered call runs.
        assertNotNull(client.getCachedAppInstanceId("app"));
        assertNotNull(client.getCachedAppInstanceId("app"));
        // The order is: start, refused request, refused report, then the two id calls. Code 33
        // appears once, so the failed report was not reported again.
        assertEquals(Arrays.asList(1, 5, 33, 6, 6), codes);
    }

    // A service that records each code, refuses the given codes and hands the others to the stand-in.
    private Binder refusing(List<Integer> codes, Integer... refused) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                codes.add(code);
                // Refused codes throw from onTransact. The tests expect the client's task to see
                // this as a failed call.
                if (Arrays.asList(refused).contains(code)) {
                    throw new IllegalStateException("refused");
                }
                // Other codes go to the service with the same parcels, so it reads and answers
                // them as usual.
                return service.transact(code, data, reply, flags);
            }
        };
    }

    // Holds every call until opened, so that the clocks move between queueing and running.
    private static final class Gate extends Binder {
        /**
         * The test counts this down once. Until then every transaction, the start included, blocks
         * the worker thread.
         */
        final CountDownLatch open = new CountDownLatch(1);

        final IBinder target;

        Gate(IBinder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                open.await();
            } catch (InterruptedException e) {
                // An interruption becomes an unchecked exception, so the call fails instead of
                // passing the closed gate.
                throw new IllegalStateException(e);
            }
            return target.transact(code, data, reply, flags);
        }
    }
}
