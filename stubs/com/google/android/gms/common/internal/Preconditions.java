// Stand-in for the maker's Preconditions, which no registry here serves: only the member that this
// library calls.
package com.google.android.gms.common.internal;

public final class Preconditions {
    private Preconditions() {}

    /**
     * Throws NullPointerException for null, else returns the value.
     */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
