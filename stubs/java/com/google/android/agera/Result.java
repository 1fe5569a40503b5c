// Stand-in for Agera's Result: holds the outcome of an operation.
package com.google.android.agera;

public final class Result<T> {
    private final T value;

    private Result(T value) {
        this.value = value;
    }

    public static <T> Result<T> present(T value) {
        return new Result<>(value);
    }

    public T get() {
        return value;
    }
}
