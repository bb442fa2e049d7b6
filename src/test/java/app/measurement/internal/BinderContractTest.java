/*
 * Tests the binder layer without the client. They cover how AppMeasurementStub.asInterface chooses
 * between null, a local stub and a proxy, and that the proxy writes arguments in the order
 * StandInMeasurementService reads them and ends in the service's exception type. They also cover
 * how BundleResultHolder accepts a callback transaction, checks its token and code, and hands the
 * bundle to a waiter or returns null on timeout. send lays out a callback parcel the same way the
 * service does when it answers.
 */
package app.measurement.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.measurement.service.StandInMeasurementService;

import com.google.android.gms.dynamic.IObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Binding, the proxy's calls, and results coming back through a callback.
 */
@RunWith(RobolectricTestRunner.class)
public final class BinderContractTest {
    /**
     * The interface token that each delivery to a holder must carry.
     */
    private static final String RECEIVER = "com.google.android.gms.measurement.api.internal.IBundleReceiver";

    @Test
    public void asInterfaceGivesNullTheLocalStubOrAProxy() {
        // A null binder gives null rather than a proxy.
        assertNull(AppMeasurementStub.asInterface(null));
        AppMeasurementStub local = new LocalService();
        // A local stub comes back as the same object, so in-process calls never parcel their
        // arguments.
        assertSame(local, AppMeasurementStub.asInterface(local));
        // A plain Binder has no local interface attached, so it is wrapped in a proxy.
        assertTrue(AppMeasurementStub.asInterface(new Binder()) instanceof AppMeasurementProxy);
    }

    @Test
    public void proxySendsArgumentsInOrderAndThrowsTheServiceError() throws RemoteException {
        StandInMeasurementService service = new StandInMeasurementService();
        IAppMeasurementService proxy = AppMeasurementStub.asInterface(service);
        // If any argument were written out of order, the service would misread it or fail its
        // fully-read check.
        proxy.logEventInternal("purchase", "app", null, true, false, 42L);
        assertEquals("purchase", service.events.get(0).getString("name"));
        assertEquals(42L, service.events.get(0).getLong("timestamp"));

        // The empty name makes the service throw, and the proxy call ends in that same exception
        // type.
        assertThrows(IllegalArgumentException.class, () -> proxy.logEventInternal("", "app", null, false, false, 1L));
    }

    @Test
    public void callbackHandsTheBundleToTheWaitingCaller() throws RemoteException {
        BundleResultHolder holder = new BundleResultHolder();
        Bundle answer = new Bundle();
        answer.putString("r", "id-1");
        // Code 1 under the receiver token is the delivery transaction, the same one the service
        // uses when it answers.
        Parcel reply = send(holder, 1, RECEIVER, answer);
        // Would throw if the holder had written an exception into the reply. Here it did not.
        reply.readException();
        // Zero would wait without limit, so this returns only because the result is already there.
        assertEquals("id-1", holder.awaitString(0));
    }

    @Test
    public void callbackRefusesAWrongTokenAndLeavesOtherCodes() throws RemoteException {
        BundleResultHolder holder = new BundleResultHolder();
        // A wrong token is written into the reply as a SecurityException and is not thrown from
        // transact.
        Parcel reply = send(holder, 1, "other.Token", new Bundle());
        assertThrows(SecurityException.class, reply::readException);

        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(RECEIVER);
        // An unknown code returns false and delivers nothing, so the await below times out with
        // null after 10 ms.
        assertFalse(holder.transact(2, data, Parcel.obtain(), 0));
        assertNull(holder.awaitBundle(10));
    }

    @Test
    public void holderTimesOutWithNullAndRefusesAWrongType() {
        // Nothing was delivered, so the await gives null after 20 ms.
        assertNull(new BundleResultHolder().awaitBundle(20));

        BundleResultHolder holder = new BundleResultHolder();
        Bundle answer = new Bundle();
        answer.putInt("r", 7);
        // Delivers a bundle without any transaction.
        holder.onBundle(answer);
        // awaitString reads r as a String, so an int stored there fails with ClassCastException
        // instead of giving null or the int's text.
        assertThrows(ClassCastException.class, () -> holder.awaitString(0));
    }

    /**
     * Writes the token and then the bundle as a typed value. The reply is returned unread so each
     * test decides how to check it.
     */
    private static Parcel send(BundleResultHolder holder, int code, String token, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(token);
        ParcelUtils.writeTyped(data, bundle);
        Parcel reply = Parcel.obtain();
        // The returned boolean is ignored here. The wrong-code test calls transact itself to check
        // it.
        holder.transact(code, data, reply, 0);
        return reply;
    }

    // An in-process service, which asInterface must hand back without a proxy.
    private static final class LocalService extends AppMeasurementStub {
        /**
         * Every method is empty because the test only checks that asInterface returns this same
         * object, and it never calls any of them.
         */
        public void getConditionalUserProperties(String name, String origin, IBundleCallback callback) {}
        public void getUserProperties(String packageName, String eventName, boolean flag, IBundleCallback callback) {}
        public void setDefaultEventParameters(Bundle bundle, long time) {}
        public void setCurrentScreen(IObjectWrapper wrapper, String name, String origin, long timestamp) {}
        public void onActivityPaused(IObjectWrapper wrapper, long time) {}
        public void setUserProperty(String name, String origin, IObjectWrapper wrapper, boolean flag, long timestamp) {}
        public void getSessionId(IBundleCallback callback) {}
        public void performAction(Bundle bundle, IBundleCallback callback, long time) {}
        public void onActivityDestroyed(IObjectWrapper wrapper, long time) {}
        public void logEvent(int priority, String name, IObjectWrapper value, IObjectWrapper extra, IObjectWrapper extra2) {}
        public void setMeasurementEnabled(Bundle bundle, long time) {}
        public void unregisterEventListener(IBundleCallback callback) {}
        public void onActivitySaveInstanceState(IObjectWrapper wrapper, Bundle bundle, long time) {}
        public void getMaxUserProperties(IBundleCallback callback) {}
        public void initialize(IObjectWrapper wrapper, InitializationParams params, long time) {}
        public void onActivityCreated(IObjectWrapper wrapper, IBundleCallback callback, long time) {}
        public void resetData(String name, long timestamp) {}
        public void onActivityStarted(IObjectWrapper wrapper, long time) {}
        public void setMinimumSessionDuration(String name, long timestamp) {}
        public void getCachedAppInstanceId(String name, IBundleCallback callback) {}
        public void onActivityResumed(IObjectWrapper wrapper, long time) {}
        public void logEventInternal(String name, String origin, Bundle bundle, boolean persist, boolean flag, long time) {}
        public void getAppInstanceId(IBundleCallback callback) {}
        public void onActivityStopped(IObjectWrapper wrapper, long time) {}
        public void setEventInterceptor(IBundleCallback callback) {}
        public void clearConditionalUserProperty(String name, String origin, Bundle bundle) {}
    }
}
