// Stand-in for Agera's Repository: an observable holder of a value.
package com.google.android.agera;

public interface Repository<T> extends Observable, Supplier<T> {
}
