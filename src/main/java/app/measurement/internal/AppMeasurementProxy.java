/*
 * Client-side binder proxy that turns each IAppMeasurementService call into one synchronous
 * transaction. Every method takes a fresh parcel from createRequestParcel(), which already holds
 * the interface token. It writes the arguments in a fixed order and hands the parcel to transact()
 * with a per-method code. The receiving side decodes by code and reads fields in the same order,
 * so a method's code and write order must not change alone. Results never come back as return
 * values; methods that expect data pass an IBundleCallback binder that the service calls later.
 */
package app.measurement.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class AppMeasurementProxy extends RemoteProxyBase implements IAppMeasurementService {
    AppMeasurementProxy(IBinder binder) {
        // The descriptor must equal the one the remote stub registered, or its enforceInterface
        // check rejects every call.
        super(binder, "com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService");
    }

    @Override
    public final void getConditionalUserProperties(String name, String origin, IBundleCallback bundleCallback) throws RemoteException {
        // Two strings are followed by the callback binder; the answer arrives later through
        // bundleCallback.onBundle, not through the reply parcel.
        Parcel parcel = createRequestParcel();
        parcel.writeString(name);
        parcel.writeString(origin);
        ParcelUtils.writeStrongInterface(parcel, bundleCallback);
        transact(10, parcel);
    }

    @Override
    public final void getUserProperties(String packageName, String eventName, boolean flag, IBundleCallback bundleCallback) throws RemoteException {
        Parcel parcel = createRequestParcel();
        parcel.writeString(packageName);
        parcel.writeString(eventName);
        // The boolean sits between the strings and the callback, so it must be written exactly
        // here for the remote side to decode the fields.
        ParcelUtils.writeBoolean(parcel, flag);
        ParcelUtils.writeStrongInterface(parcel, bundleCallback);
        transact(5, parcel);
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle, long time) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // The bundle goes through writeTyped and then the time, so the remote reads a typed object
        // before the long.
        ParcelUtils.writeTyped(parcel, bundle);
        parcel.writeLong(time);
        transact(8, parcel);
    }

    @Override
    public final void setCurrentScreen(IObjectWrapper wrapper, String name, String origin, long timestamp) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // The wrapper binder comes first, then both strings, then the timestamp; the code is 15.
        ParcelUtils.writeStrongInterface(parcel, wrapper);
        parcel.writeString(name);
        parcel.writeString(origin);
        parcel.writeLong(timestamp);
        transact(15, parcel);
    }

    @Override
    public final void onActivityPaused(IObjectWrapper wrapper, long time) throws RemoteException {
        // Lifecycle calls share one layout: the activity wrapper, then a long time; only the code
        // differs, 26 here.
        Parcel parcel = createRequestParcel();
        ParcelUtils.writeStrongInterface(parcel, wrapper);
        parcel.writeLong(time);
        transact(26, parcel);
    }

    @Override
    public final void setUserProperty(String name, String origin, IObjectWrapper wrapper, boolean flag, long timestamp) throws RemoteException {
        Parcel parcel = createRequestParcel();
        parcel.writeString(name);
        parcel.writeString(origin);
        // The value travels as an IObjectWrapper binder rather than as parcelled data, so any
        // object type can be passed.
        ParcelUtils.writeStrongInterface(parcel, wrapper);
        ParcelUtils.writeBoolean(parcel, flag);
        parcel.writeLong(timestamp);
        transact(4, parcel);
    }

    @Override
    public final void getSessionId(IBundleCallback bundleCallback) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Only the callback is sent; the session id comes back through it as a Bundle.
        ParcelUtils.writeStrongInterface(parcel, bundleCallback);
        transact(21, parcel);
    }

    @Override
    public final void performAction(Bundle bundle, IBundleCallback bundleCallback, long time) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // The bundle, then the callback, then the time; PerformActionTask supplies its wall-clock
        // start time as that long.
        ParcelUtils.writeTyped(parcel, bundle);
        ParcelUtils.writeStrongInterface(parcel, bundleCallback);
        parcel.writeLong(time);
        transact(32, parcel);
    }

    @Override
    public final void onActivityDestroyed(IObjectWrapper wrapper, long time) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Same wrapper-plus-time layout as the other lifecycle calls, with code 28.
        ParcelUtils.writeStrongInterface(parcel, wrapper);
        parcel.writeLong(time);
        transact(28, parcel);
    }

    @Override
    public final void logEvent(int priority, String name, IObjectWrapper value, IObjectWrapper extra, IObjectWrapper extra2) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // The int goes first, then the name and three wrapper binders; LogEventTask always sends
        // Log.WARN and null-wrapped extras.
        parcel.writeInt(priority);
        parcel.writeString(name);
        ParcelUtils.writeStrongInterface(parcel, value);
        ParcelUtils.writeStrongInterface(parcel, extra);
        ParcelUtils.writeStrongInterface(parcel, extra2);
        transact(33, parcel);
    }

    @Override
    public final void setMeasurementEnabled(Bundle bundle, long time) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Bundle then time, sent with code 44.
        ParcelUtils.writeTyped(parcel, bundle);
        parcel.writeLong(time);
        transact(44, parcel);
    }

    @Override
    public final void unregisterEventListener(IBundleCallback bundleCallback) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // The callback binder alone identifies which listener to remove, so the same object that
        // was registered must be passed.
        ParcelUtils.writeStrongInterface(parcel, bundleCallback);
        transact(17, parcel);
    }

    @Override
    public final void onActivitySaveInstanceState(IObjectWrapper wrapper, Bundle bundle, long time) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Wrapper, then the saved-state bundle, then the time; SaveActivityStateTask may pass a
        // null bundle here.
        ParcelUtils.writeStrongInterface(parcel, wrapper);
        ParcelUtils.writeTyped(parcel, bundle);
        parcel.writeLong(time);
        transact(27, parcel);
    }

    @Override
    public final void getMaxUserProperties(IBundleCallback bundleCallback) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Only the callback is sent; the limit comes back through it.
        ParcelUtils.writeStrongInterface(parcel, bundleCallback);
        transact(22, parcel);
    }

    @Override
    public final void initialize(IObjectWrapper wrapper, InitializationParams initializationParams, long time) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // The wrapper binder comes first, then the typed InitializationParams and the time, under
        // code 1.
        ParcelUtils.writeStrongInterface(parcel, wrapper);
        ParcelUtils.writeTyped(parcel, initializationParams);
        parcel.writeLong(time);
        transact(1, parcel);
    }

    @Override
    public final void onActivityCreated(IObjectWrapper wrapper, IBundleCallback bundleCallback, long time) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Two binders are written back to back: the activity wrapper first, then the callback.
        ParcelUtils.writeStrongInterface(parcel, wrapper);
        ParcelUtils.writeStrongInterface(parcel, bundleCallback);
        parcel.writeLong(time);
        transact(31, parcel);
    }

    @Override
    public final void resetData(String name, long timestamp) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // A string then a long, under code 23; setMinimumSessionDuration shares this layout with
        // code 24.
        parcel.writeString(name);
        parcel.writeLong(timestamp);
        transact(23, parcel);
    }

    @Override
    public final void onActivityStarted(IObjectWrapper wrapper, long time) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Wrapper then time, code 25; ActivityStartedTask passes its elapsed-realtime start.
        ParcelUtils.writeStrongInterface(parcel, wrapper);
        parcel.writeLong(time);
        transact(25, parcel);
    }

    @Override
    public final void setMinimumSessionDuration(String name, long timestamp) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Same string-then-long layout as resetData, told apart only by code 24.
        parcel.writeString(name);
        parcel.writeLong(timestamp);
        transact(24, parcel);
    }

    @Override
    public final void getCachedAppInstanceId(String name, IBundleCallback bundleCallback) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // The name precedes the callback; GetCachedAppInstanceIdTask's holder receives the answer.
        parcel.writeString(name);
        ParcelUtils.writeStrongInterface(parcel, bundleCallback);
        transact(6, parcel);
    }

    @Override
    public final void onActivityResumed(IObjectWrapper wrapper, long time) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Wrapper then time, code 29.
        ParcelUtils.writeStrongInterface(parcel, wrapper);
        parcel.writeLong(time);
        transact(29, parcel);
    }

    @Override
    public final void logEventInternal(String name, String origin, Bundle bundle, boolean persist, boolean flag, long timestamp) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Six fields in order: two strings, a typed bundle, two booleans and the timestamp; the
        // remote reads them back the same way.
        parcel.writeString(name);
        parcel.writeString(origin);
        ParcelUtils.writeTyped(parcel, bundle);
        ParcelUtils.writeBoolean(parcel, persist);
        ParcelUtils.writeBoolean(parcel, flag);
        parcel.writeLong(timestamp);
        transact(2, parcel);
    }

    @Override
    public final void getAppInstanceId(IBundleCallback bundleCallback) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Only the callback is sent, under code 19.
        ParcelUtils.writeStrongInterface(parcel, bundleCallback);
        transact(19, parcel);
    }

    @Override
    public final void onActivityStopped(IObjectWrapper wrapper, long time) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Wrapper then time, code 30.
        ParcelUtils.writeStrongInterface(parcel, wrapper);
        parcel.writeLong(time);
        transact(30, parcel);
    }

    @Override
    public final void setEventInterceptor(IBundleCallback bundleCallback) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // The callback binder is the interceptor itself; it is written alone under code 16.
        ParcelUtils.writeStrongInterface(parcel, bundleCallback);
        transact(16, parcel);
    }

    @Override
    public final void clearConditionalUserProperty(String name, String origin, Bundle bundle) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // Two strings and a typed bundle, with no time, under code 9.
        parcel.writeString(name);
        parcel.writeString(origin);
        ParcelUtils.writeTyped(parcel, bundle);
        transact(9, parcel);
    }
}
