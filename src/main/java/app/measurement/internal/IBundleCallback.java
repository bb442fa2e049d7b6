/*
 * Callback through which the service hands a Bundle result back.
 */
package app.measurement.internal;

import android.os.Bundle;
import android.os.IInterface;

public interface IBundleCallback extends IInterface {
    void onBundle(Bundle bundle);
}
