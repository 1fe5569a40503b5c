/*
 * Implements Agera's Supplier contract with a get() declared to yield a Result wrapping a Slide,
 * the slide-page entity.
 */
package com.jallato.yanshanlife.main.book;

import android.support.annotation.NonNull;

import com.google.android.agera.Result;
import com.google.android.agera.Supplier;
import com.jallato.yanshanlife.main.entity.Slide;

public class BooksSupplier implements Supplier<Result<Slide>> {
    @NonNull
    @Override
    public Result<Slide> get() {
        return null;
    }
}
