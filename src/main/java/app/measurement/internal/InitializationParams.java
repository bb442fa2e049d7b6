/*
 * Argument type for initialize. writeToParcel writes nothing and createFromParcel reads nothing,
 * so a typed write of it is only the presence int. Any field added here must be written and read
 * in the same order, or a reader that calls assertFullyRead will fail.
 */
package app.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sent with initialize. The start sets nothing in it, so it crosses the binder as an empty value.
 */
public final class InitializationParams implements Parcelable {
    public static final Parcelable.Creator<InitializationParams> CREATOR = new Parcelable.Creator<InitializationParams>() {
        @Override
        public InitializationParams createFromParcel(Parcel parcel) {
            // Ignores the parcel. This is correct only while writeToParcel writes nothing.
            return new InitializationParams();
        }

        @Override
        public InitializationParams[] newArray(int size) {
            return new InitializationParams[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {}
}
