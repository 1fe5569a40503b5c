// Stand-in for Agera's Supplier: something that hands out a value on demand.
package com.google.android.agera;

import android.support.annotation.NonNull;

public interface Supplier<T> {
    @NonNull
    T get();
}
