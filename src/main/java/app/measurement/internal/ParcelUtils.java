/*
 * Static helpers that keep the client's and the service's parcel layout identical. Interfaces
 * travel as strong binders, booleans as ints, and nullable parcelables behind a presence int. A
 * final check rejects a parcel with bytes left over.
 */
package app.measurement.internal;

import android.os.BadParcelableException;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel helpers shared by the proxy and the stubs. A typed value is a presence int, 1 or 0,
 * followed by the parcelable when present.
 */
public final class ParcelUtils {
    private ParcelUtils() {}

    public static void writeStrongInterface(Parcel parcel, IInterface value) {
        // A null interface is written as a null binder, so the reader gets null back.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        // Takes an int slot, so the reader must read an int and compare it with 0.
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeTyped(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static <T> T readTyped(Parcel parcel, Parcelable.Creator<T> creator) {
        // Only an int of exactly 0 means null. Any other value is taken as present and parsed with
        // the creator.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    // Data left unread means the two sides disagree on the arguments.
    public static void assertFullyRead(Parcel parcel) {
        // dataAvail counts the bytes after the current position, so call this only after the last
        // read. For example, one long left unread gives 8.
        int unread = parcel.dataAvail();
        if (unread > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + unread);
        }
    }
}
