// Stand-in for the maker's IObjectWrapper, which no registry here serves: an object handed across
// the binder as a strong interface.
package com.google.android.gms.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {}
