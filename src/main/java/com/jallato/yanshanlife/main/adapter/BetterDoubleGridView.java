/*
 * Wraps DoubleGridView's setters in methods that return this, so a caller can fill the three grids
 * and set the done listener in one chained expression. build() returns the same instance typed as
 * View and does no extra setup.
 */
package com.jallato.yanshanlife.main.adapter;

import android.content.Context;
import android.view.View;

import com.baiiu.filter.interfaces.OnFilterDoneListener;

import java.util.List;

/**
 * DoubleGridView filled through a chained builder, ending with build().
 */
public class BetterDoubleGridView extends DoubleGridView {

    public BetterDoubleGridView(Context context) {
        super(context);
    }

    public BetterDoubleGridView setmTopGridData(List<String> list) {
        setTopGridData(list);
        return this;
    }

    public BetterDoubleGridView setmCenterGridData(List<String> list) {
        setCenterGridData(list);
        return this;
    }

    public BetterDoubleGridView setmBottomGridList(List<String> list) {
        setBottomGridList(list);
        return this;
    }

    /**
     * The covariant return type keeps the chain typed as BetterDoubleGridView after the listener
     * is set.
     */
    @Override
    public BetterDoubleGridView setOnFilterDoneListener(OnFilterDoneListener listener) {
        super.setOnFilterDoneListener(listener);
        return this;
    }

    public View build() {
        return this;
    }
}
