// Stand-in for the measurement service, which runs in another program and is not rebuilt here: a
// plain Binder, not attached under the service's descriptor, so the client reaches it through
// AppMeasurementProxy. It reads every call the client sends in the proxy's order, keeps what it got
// and answers the callbacks from what it holds.
package app.measurement.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import app.measurement.internal.InitializationParams;
import app.measurement.internal.ParcelUtils;
import app.measurement.internal.RemoteProxyBase;

import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class StandInMeasurementService extends Binder {
    static final String DESCRIPTOR = "com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService";

    static final String RECEIVER = "com.google.android.gms.measurement.api.internal.IBundleReceiver";

    // The wrapped context of each initialize, and its time.
    public final List<Object> starts = new ArrayList<>();

    public final List<Long> startTimes = new ArrayList<>();

    // Each as a bundle: name, origin, params, persist, flag, timestamp.
    public final List<Bundle> events = new ArrayList<>();

    // Each call as a bundle: name, origin, value, flag, timestamp.
    public final List<Bundle> userPropertyCalls = new ArrayList<>();

    // The user properties it holds, by name.
    public final Bundle userProperties = new Bundle();

    // Each as a bundle: report (started, resumed, paused, stopped, saved), time and, when saved, state.
    public final List<Bundle> lifecycle = new ArrayList<>();

    // Each error event as a bundle: priority, name, value (the reported object as text).
    public final List<Bundle> errors = new ArrayList<>();

    private String appInstanceId;

    private IBinder interceptor;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 1:
                starts.add(ObjectWrapper.unwrap(data.readStrongBinder()));
                ParcelUtils.readTyped(data, InitializationParams.CREATOR);
                startTimes.add(data.readLong());
                break;
            case 2:
                Bundle event = new Bundle();
                event.putString("name", requireName(data.readString()));
                event.putString("origin", data.readString());
                event.putBundle("params", ParcelUtils.readTyped(data, Bundle.CREATOR));
                event.putBoolean("persist", data.readInt() != 0);
                event.putBoolean("flag", data.readInt() != 0);
                event.putLong("timestamp", data.readLong());
                events.add(event);
                if (interceptor != null) {
                    answer(interceptor, event);
                }
                break;
            case 4:
                Bundle call = new Bundle();
                String name = requireName(data.readString());
                call.putString("name", name);
                call.putString("origin", data.readString());
                Object value = ObjectWrapper.unwrap(data.readStrongBinder());
                putValue(call, "value", value);
                call.putBoolean("flag", data.readInt() != 0);
                call.putLong("timestamp", data.readLong());
                userPropertyCalls.add(call);
                putValue(userProperties, name, value);
                break;
            case 5:
                data.readString();
                data.readString();
                data.readInt();
                answer(data.readStrongBinder(), new Bundle(userProperties));
                break;
            case 6:
                data.readString();
                if (appInstanceId == null) {
                    appInstanceId = UUID.randomUUID().toString();
                }
                Bundle id = new Bundle();
                id.putString("r", appInstanceId);
                answer(data.readStrongBinder(), id);
                break;
            case 16:
                interceptor = data.readStrongBinder();
                break;
            case 17:
                if (data.readStrongBinder() == interceptor) {
                    interceptor = null;
                }
                break;
            case 25:
                report(data, "started", false);
                break;
            case 26:
                report(data, "paused", false);
                break;
            case 27:
                report(data, "saved", true);
                break;
            case 29:
                report(data, "resumed", false);
                break;
            case 30:
                report(data, "stopped", false);
                break;
            case 32:
                Bundle action = ParcelUtils.readTyped(data, Bundle.CREATOR);
                IBinder callback = data.readStrongBinder();
                data.readLong();
                // Answers how many entries the action carried.
                Bundle result = new Bundle();
                result.putInt("r", action == null ? 0 : action.size());
                answer(callback, result);
                break;
            case 33:
                Bundle error = new Bundle();
                error.putInt("priority", data.readInt());
                error.putString("name", data.readString());
                error.putString("value", String.valueOf(ObjectWrapper.unwrap(data.readStrongBinder())));
                data.readStrongBinder();
                data.readStrongBinder();
                errors.add(error);
                break;
            default:
                return super.onTransact(code, data, reply, flags);
        }
        ParcelUtils.assertFullyRead(data);
        reply.writeNoException();
        return true;
    }

    private static String requireName(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("A name is required");
        }
        return name;
    }

    private static void putValue(Bundle bundle, String key, Object value) {
        if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else {
            bundle.putString(key, value == null ? null : value.toString());
        }
    }

    private void report(Parcel data, String name, boolean withState) {
        Bundle report = new Bundle();
        report.putString("report", name);
        data.readStrongBinder();
        if (withState) {
            report.putBundle("state", ParcelUtils.readTyped(data, Bundle.CREATOR));
        }
        report.putLong("time", data.readLong());
        lifecycle.add(report);
    }

    // Sends the bundle to a callback's binder, as transaction 1 under the receiver's token.
    private static void answer(IBinder callback, Bundle bundle) throws RemoteException {
        new RemoteProxyBase(callback, RECEIVER) {
            void send() throws RemoteException {
                Parcel data = createRequestParcel();
                ParcelUtils.writeTyped(data, bundle);
                transact(1, data);
            }
        }.send();
    }
}
