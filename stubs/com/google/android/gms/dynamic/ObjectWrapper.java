// Stand-in for the maker's ObjectWrapper, which no registry here serves: a binder that holds one
// object, with unwrap as the way back to it on the receiving side in the same process.
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;

public final class ObjectWrapper extends Binder implements IObjectWrapper {
    private final Object wrapped;

    private ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static IObjectWrapper wrap(Object object) {
        return new ObjectWrapper(object);
    }

    /**
     * Gives the wrapped object of a binder read from a parcel, or null for any other binder.
     */
    public static Object unwrap(IBinder binder) {
        // The library's unwrap takes an IObjectWrapper and throws IllegalArgumentException where
        // this returns null.
        return binder instanceof ObjectWrapper ? ((ObjectWrapper) binder).wrapped : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
