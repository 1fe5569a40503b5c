/*
 * Base RecyclerView holder: the constructor inflates layoutResId for the parent root without
 * attaching it, keeps the context for subclasses and binds the annotated fields; subclasses fill
 * the row in bindData.
 */
package com.jallato.yanshanlife.base.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * RecyclerView holder that inflates its own row layout and binds its @BindView fields.
 */
public abstract class CommonHolder<T> extends RecyclerView.ViewHolder {

    private final Context context;

    public CommonHolder(Context context, ViewGroup root, int layoutResId) {
        super(LayoutInflater.from(context).inflate(layoutResId, root, false));
        this.context = context;
        // Runs after super, so itemView is already set.
        ButterKnife.bind(this, itemView);
    }

    public Context getContext() {
        return context;
    }

    public abstract void bindData(T t);
}
