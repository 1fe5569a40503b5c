// Stand-in for Agera's Result: the outcome of an operation (only its type is used).
package com.google.android.agera;

public final class Result<T> {
}
