/*
 * Binder contract of the measurement service, implemented by AppMeasurementProxy on the client and
 * by subclasses of AppMeasurementStub. All methods return void. Calls that produce data take an
 * IBundleCallback and answer through it, and objects such as activities travel as IObjectWrapper
 * binders. Every method may throw RemoteException when the transaction fails.
 */
package app.measurement.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IAppMeasurementService extends IInterface {
    /**
     * The properties arrive later through bundleCallback.onBundle.
     */
    void getConditionalUserProperties(String name, String origin, IBundleCallback bundleCallback) throws RemoteException;

    void getUserProperties(String packageName, String eventName, boolean flag, IBundleCallback bundleCallback) throws RemoteException;

    void setDefaultEventParameters(Bundle bundle, long time) throws RemoteException;

    void setCurrentScreen(IObjectWrapper wrapper, String name, String origin, long timestamp) throws RemoteException;

    /**
     * The tasks in this package pass the wrapped Activity and an elapsed-realtime reading; the
     * other lifecycle methods get the same.
     */
    void onActivityPaused(IObjectWrapper wrapper, long time) throws RemoteException;

    /**
     * ServiceTask callers pass wall-clock milliseconds as the timestamp.
     */
    void setUserProperty(String name, String origin, IObjectWrapper wrapper, boolean flag, long timestamp) throws RemoteException;

    void getSessionId(IBundleCallback bundleCallback) throws RemoteException;

    void performAction(Bundle bundle, IBundleCallback bundleCallback, long time) throws RemoteException;

    void onActivityDestroyed(IObjectWrapper wrapper, long time) throws RemoteException;

    /**
     * The three object arguments are wrappers, so callers must wrap even null values.
     */
    void logEvent(int priority, String name, IObjectWrapper value, IObjectWrapper extra, IObjectWrapper extra2) throws RemoteException;

    void setMeasurementEnabled(Bundle bundle, long time) throws RemoteException;

    void unregisterEventListener(IBundleCallback bundleCallback) throws RemoteException;

    /**
     * The bundle may be null when the activity had no saved state.
     */
    void onActivitySaveInstanceState(IObjectWrapper wrapper, Bundle bundle, long time) throws RemoteException;

    void getMaxUserProperties(IBundleCallback bundleCallback) throws RemoteException;

    /**
     * The time argument uses the same layout as the other calls, after the wrapper and params.
     */
    void initialize(IObjectWrapper wrapper, InitializationParams initializationParams, long time) throws RemoteException;

    void onActivityCreated(IObjectWrapper wrapper, IBundleCallback bundleCallback, long time) throws RemoteException;

    void resetData(String name, long timestamp) throws RemoteException;

    void onActivityStarted(IObjectWrapper wrapper, long time) throws RemoteException;

    void setMinimumSessionDuration(String name, long timestamp) throws RemoteException;

    /**
     * The id is delivered to bundleCallback, not returned.
     */
    void getCachedAppInstanceId(String name, IBundleCallback bundleCallback) throws RemoteException;

    void onActivityResumed(IObjectWrapper wrapper, long time) throws RemoteException;

    /**
     * The time comes from the caller or falls back to the task's wall-clock start time.
     */
    void logEventInternal(String name, String origin, Bundle bundle, boolean persist, boolean flag, long time) throws RemoteException;

    void getAppInstanceId(IBundleCallback bundleCallback) throws RemoteException;

    void onActivityStopped(IObjectWrapper wrapper, long time) throws RemoteException;

    /**
     * The callback registered here is the one later removed through unregisterEventListener.
     */
    void setEventInterceptor(IBundleCallback bundleCallback) throws RemoteException;

    void clearConditionalUserProperty(String name, String origin, Bundle bundle) throws RemoteException;
}
